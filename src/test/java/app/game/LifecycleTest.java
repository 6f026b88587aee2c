/*
 * Checks that pausing the host silences game sound and background music and that resuming restores
 * both, on the menu, in a round and on the wave level. It also checks that destroying the host
 * destroys the launcher activity, whether the menu was reached or the game was still loading.
 */
package app.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.android.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

	static void pauseAndResume(Host host, GameApp game) {
		host.pause();
		assertFalse(game.soundEnabled);
		assertFalse(game.bgMusic.isPlaying());
		host.resume();
		assertTrue(game.soundEnabled);
		assertTrue(game.bgMusic.isPlaying());
	}

	@Test
	public void pauseStopsSoundResumeRestartsItOnEveryScreenAndLeavingDisposes() {
		Host host = Play.menu();
		GameApp game = host.game();
		pauseAndResume(host, game);
		Play.game(host);
		pauseAndResume(host, game);
		// BACK leaves the round, and the menu must be shown again before Preview can be tapped.
		host.key(Host.keyCode("BACK"));
		Play.menuShown(host);
		Play.level(host);
		pauseAndResume(host, game);
		host.destroy();
		assertTrue(host.launcher.isDestroyed());
	}

	@Test
	public void leavingWhileLoadingDisposes() {
		Host host = new Host();
		// An empty screen name means loading has not finished.
		assertTrue(host.game().screenName.isEmpty());
		host.destroy();
		assertTrue(host.launcher.isDestroyed());
	}
}
