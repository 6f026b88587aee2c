package app.binder;

import android.os.IInterface;

/**
 * Binder interface with no calls of its own beyond asBinder.
 */
public interface RemoteObject extends IInterface {
}
