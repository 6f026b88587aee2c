// Stand-in for the phone's EGL entry point, which can't be had here: Robolectric loads javax.*
// outside its sandbox, so android-all's EGLContext (backed by native EGLImpl) fails with
// UnsatisfiedLinkError. This same-named class comes first on the test class path and hands out
// the host's EGL10 proxy (com.app.android.HostGL), whose eglChooseConfig reports one config.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = com.app.android.HostGL.proxy(EGL10.class);

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
