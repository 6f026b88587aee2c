package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class RemoteObjectStub extends Binder implements RemoteObject {
	static final String DESCRIPTOR = "app.binder.RemoteObject";

	public RemoteObjectStub() {
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The local object when the binder lives in this process, otherwise a proxy over the binder.
	 */
	public static RemoteObject asInterface(IBinder binder) {
		if (binder == null)
			return null;
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		if (local instanceof RemoteObject)
			return (RemoteObject) local;
		return () -> binder;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
