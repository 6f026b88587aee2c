// Stand-in for the phone and its GL thread, which can't be had here: Robolectric runs the real
// AndroidLauncher activity; this class does what Android's GLSurfaceView thread does (surface
// created, surface changed 1080x1920, one onDrawFrame per frame) with the HostGL proxy as the
// GPU, and feeds touches and keys through the real view. Shared by HostRun and tests in src/test.
package com.app.android;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import app.game.GameApp;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Host {
	public static final int WIDTH = 1080, HEIGHT = 1920;
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher launcher;
	public final AndroidGraphics graphics;
	public final GL10 gl10 = HostGL.proxy(GL10.class);
	/** Frames drawn so far by frames(). */
	public int frame;
	boolean paused;

	public Host() {
		// Every track lasts an hour: ShadowMediaPlayer doubles its pending events on each loop of a
		// looping track, so a short looping track floods the main looper after a few seconds.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		launcher = controller.get();
		graphics = (AndroidGraphics) launcher.getGraphics();
		graphics.setGL20(HostGL.proxy(GL20.class));
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
	}

	public GameApp game() {
		return launcher.game;
	}

	/** One GL-thread draw, then 10 ms for the AssetManager and Timer threads; posted UI-thread work runs. */
	public Host frames(int n) {
		for (int i = 0; i < n; i++) {
			graphics.onDrawFrame(gl10);
			frame++;
			sleep(10);
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return this;
	}

	public Host press(float x, float y) {
		return touch(MotionEvent.ACTION_DOWN, x, y);
	}

	public Host move(float x, float y) {
		return touch(MotionEvent.ACTION_MOVE, x, y);
	}

	public Host release(float x, float y) {
		return touch(MotionEvent.ACTION_UP, x, y);
	}

	public Host tap(float x, float y) {
		return press(x, y).release(x, y);
	}

	/** A touch in screen pixels (1080x1920, y down), then a frame. */
	public Host touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		graphics.getView().dispatchTouchEvent(e);
		e.recycle();
		return frames(1);
	}

	public Host keyDown(int keyCode) {
		return keyEvent(KeyEvent.ACTION_DOWN, keyCode);
	}

	public Host keyUp(int keyCode) {
		return keyEvent(KeyEvent.ACTION_UP, keyCode);
	}

	public Host key(int keyCode) {
		return keyDown(keyCode).keyUp(keyCode);
	}

	Host keyEvent(int action, int keyCode) {
		long t = SystemClock.uptimeMillis();
		graphics.getView().dispatchKeyEvent(new KeyEvent(t, t, action, keyCode, 0));
		return frames(1);
	}

	/** Android KeyEvent name without KEYCODE_ (BACK, DPAD_LEFT, ENTER, ESCAPE); LEFT/RIGHT/UP/DOWN mean DPAD_*. */
	public static int keyCode(String name) {
		name = name.toUpperCase();
		if (name.matches("LEFT|RIGHT|UP|DOWN")) name = "DPAD_" + name;
		try {
			return KeyEvent.class.getField("KEYCODE_" + name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no key " + name);
		}
	}

	/**
	 * Runs a UI-thread lifecycle step while a helper thread keeps drawing frames, as the GL thread
	 * does on the phone: AndroidGraphics.pause()/destroy() wait for onDrawFrame to acknowledge.
	 */
	public Host duringFrames(Runnable uiStep) {
		AtomicBoolean done = new AtomicBoolean();
		Throwable[] failed = {null};
		Thread gl = new Thread(() -> {
			try {
				while (!done.get()) {
					graphics.onDrawFrame(gl10);
					sleep(10);
				}
			} catch (Throwable t) {
				failed[0] = t;
			}
		}, "HostGLThread");
		gl.start();
		try {
			uiStep.run();
		} finally {
			done.set(true);
			try {
				gl.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (failed[0] != null) throw new RuntimeException("on the GL thread", failed[0]);
		return this;
	}

	public Host pause() {
		paused = true;
		return duringFrames(controller::pause);
	}

	public Host resume() {
		paused = false;
		controller.resume();
		return frames(1);
	}

	/** Leaves the app as Android does after finish(): pause (if resumed), stop, destroy. */
	public Host destroy() {
		launcher.finish();
		return duringFrames(() -> {
			if (!paused) controller.pause();
			paused = true;
			controller.stop().destroy();
		});
	}

	/** Screen name, then each visible actor (named, or unnamed with a size) in stage coordinates, indented by depth. */
	public String describe() {
		StringBuilder sb = new StringBuilder("screen: ").append(field(game(), "screenName"));
		if (launcher.isFinishing()) sb.append(" (activity finishing)");
		sb.append('\n');
		for (Actor a : game().stage.getActors()) describe(a, "", sb);
		return sb.toString();
	}

	void describe(Actor a, String indent, StringBuilder sb) {
		if (!a.isVisible()) return;
		String name = a.getName() == null || a.getName().isEmpty() ? "(unnamed)" : a.getName();
		if (!name.equals("(unnamed)") || a.getWidth() * a.getHeight() > 0) {
			Vector2 p = a.localToStageCoordinates(new Vector2());
			sb.append(indent).append(name).append(' ').append(Math.round(p.x)).append(' ').append(Math.round(p.y))
					.append(' ').append(Math.round(a.getWidth())).append(' ').append(Math.round(a.getHeight()));
			if (a.getColor().a < 1) sb.append(String.format(" alpha=%.2f", a.getColor().a));
			sb.append('\n');
		}
		if (a instanceof Group g) for (Actor c : g.getChildren()) describe(c, indent + "  ", sb);
	}

	static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
