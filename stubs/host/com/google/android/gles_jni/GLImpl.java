// Stand-in for the phone's native GL binding, which can't be had here: android-all's EGL10
// constants build an EGLContextImpl, which builds a GLImpl whose static init needs native code
// (UnsatisfiedLinkError outside Robolectric's sandbox). This same-named class comes first on the
// test class path; no GL call ever goes through it (the host's GL is com.app.android.HostGL).
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

public class GLImpl implements GL {
	public GLImpl() {
	}
}
