// Stand-in for launching the app on a phone, which can't be had here: a plain main that runs the
// real AndroidLauncher inside Robolectric through Host, plays a tiny input script and prints what
// is on screen. -Dframes=N initial frames (default 200); -Dinput="frames N; tap X Y; down X Y;
// move X Y; up X Y; hold X Y N; key NAME; keydown NAME; keyup NAME; pause; resume; destroy; print".
package com.app.android;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HostRun {
	public static void main(String[] args) {
		Result result = new JUnitCore().run(Request.method(HostRun.class, "run"));
		result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
		System.out.flush();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		Host host = new Host();
		host.frames(Integer.getInteger("frames", 200));
		System.out.print(host.describe());
		try {
			for (String step : System.getProperty("input", "").split(";")) {
				String[] w = step.trim().split("\\s+");
				switch (w[0].toLowerCase()) {
				case "" -> { }
				case "frames" -> host.frames(Integer.parseInt(w[1]));
				case "tap" -> host.tap(f(w[1]), f(w[2]));
				case "down" -> host.press(f(w[1]), f(w[2]));
				case "move" -> host.move(f(w[1]), f(w[2]));
				case "up" -> host.release(f(w[1]), f(w[2]));
				case "hold" -> host.press(f(w[1]), f(w[2])).frames(Integer.parseInt(w[3])).release(f(w[1]), f(w[2]));
				case "key" -> host.key(Host.keyCode(w[1]));
				case "keydown" -> host.keyDown(Host.keyCode(w[1]));
				case "keyup" -> host.keyUp(Host.keyCode(w[1]));
				case "pause" -> host.pause();
				case "resume" -> host.resume();
				case "destroy" -> host.destroy();
				case "print" -> System.out.print("-- print at frame " + host.frame + "\n" + host.describe());
				default -> throw new IllegalArgumentException("unknown step: " + step);
				}
			}
		} catch (RuntimeException | Error e) {
			System.out.print("-- at the error, frame " + host.frame + "\n" + host.describe());
			throw e;
		}
	}

	static float f(String s) {
		return Float.parseFloat(s);
	}
}
