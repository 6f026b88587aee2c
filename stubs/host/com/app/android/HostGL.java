// Stand-in for the phone's OpenGL ES driver (GL20, GL10) and EGL, which can't be had here: the
// renderer/GPU is not rebuilt. Every call is answered by this one proxy handler: GL_VERSION is
// "OpenGL ES 2.0", extensions "", shaders compile and programs link, glGen*/glCreate* give
// increasing ids, framebuffers are complete, eglChooseConfig finds one config; all else is
// 0/false/null.
package com.app.android;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public final class HostGL implements InvocationHandler {
	private static final HostGL HANDLER = new HostGL();
	private final AtomicInteger ids = new AtomicInteger();

	public static <T> T proxy(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, HANDLER));
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		String n = m.getName();
		switch (n) {
		case "glGetString": return (Integer) a[0] == 0x1F02 ? "OpenGL ES 2.0" : "";
		case "glCheckFramebufferStatus": return 0x8CD5; // GL_FRAMEBUFFER_COMPLETE
		case "eglChooseConfig": ((int[]) a[4])[0] = 1; return true;
		case "glGetShaderiv":
		case "glGetProgramiv": // GL_COMPILE_STATUS, GL_LINK_STATUS
			if ((Integer) a[1] == 0x8B81 || (Integer) a[1] == 0x8B82) ((IntBuffer) a[2]).put(((IntBuffer) a[2]).position(), 1);
			return null;
		case "hashCode": return System.identityHashCode(proxy);
		case "equals": return proxy == a[0];
		case "toString": return "HostGL";
		}
		if (n.startsWith("glGen") || n.startsWith("glCreate")) {
			if (m.getReturnType() == int.class) return ids.incrementAndGet();
			if (a.length >= 2 && a[1] instanceof IntBuffer b) for (int i = 0; i < (Integer) a[0]; i++) b.put(b.position() + i, ids.incrementAndGet());
			if (a.length >= 3 && a[1] instanceof int[] b) for (int i = 0; i < (Integer) a[0]; i++) b[(Integer) a[2] + i] = ids.incrementAndGet();
		}
		Class<?> r = m.getReturnType();
		return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
	}
}
