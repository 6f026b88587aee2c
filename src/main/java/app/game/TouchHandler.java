/*
 * Routes scene2d input either to the running level or to the menu and game screens of GameApp.
 * Every callback first tries toLevel: when the screen name starts with "level" the event goes to
 * the level at levelIndex, tagged with its TouchType, and nothing else happens. Otherwise
 * touchDown and touchUp dim and restore the touched sprite and feed hold, touchUp calls press for
 * a completed tap, and the key callbacks map the arrow keys to hold and BACK to quit or a return
 * to the menu. hold writes the screen's moveLeft and moveRight flags, and press hands button names
 * to screen switches, sound, pause or the launcher.
 */
package app.game;

import com.app.android.AndroidLauncher;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import game.sprite.BaseSprite;

/**
 * Input of every screen. On level screens each callback goes to the level as its TouchType; on the
 * menu and game screens it drives the buttons, the controls and the keys.
 */
class TouchHandler extends InputListener {
	/**
	 * The GameApp whose screenName, flags and widgets every callback reads and writes.
	 */
	final GameApp screen;

	TouchHandler(GameApp screen) {
		this.screen = screen;
	}

	/**
	 * Returns true only when the event was handed to the level, so a caller falls back to its own
	 * handling on false. obj carries the extra argument: the other actor for enter and exit, the
	 * keycode for key events, and null for touches.
	 */
	boolean toLevel(TouchType type, InputEvent event, float x, float y, int pointer, Object obj) {
		if (!screen.screenName.startsWith("level"))
			return false;
		screen.levels.get(screen.levelIndex).onInputEvent(type, event, x, y, pointer, obj);
		return true;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		// A pressed alive sprite is dimmed to 0.9 as feedback, and hold starts steering if it is a
		// control. Returning true claims the touch, so scene2d sends the later touchUp to this
		// listener.
		if (!toLevel(TouchType.TouchDown, event, x, y, pointer, null)) {
			// The cast assumes every actor with this listener on a non-level screen is a
			// BaseSprite.
			BaseSprite target = (BaseSprite) event.getTarget();
			if (target.alive)
				target.brightness = 0.9f;
			hold(target.getName(), true);
		}
		return true;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		if (toLevel(TouchType.TouchUp, event, x, y, pointer, null))
			return;
		BaseSprite target = (BaseSprite) event.getTarget();
		// Brightness goes back to 1 even for a dead sprite, and hold is told false for any
		// release, so steering stops whether or not the pointer is still on the control.
		target.brightness = 1f;
		hold(target.getName(), false);
		// A button acts when it is released with the pointer still on it.
		if (target.alive && screen.stage.hit(event.getStageX(), event.getStageY(), true) == target)
			press(target.getName());
	}

	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		// Outside level screens, drags are ignored.
		toLevel(TouchType.TouchDragged, event, x, y, pointer, null);
	}

	@Override
	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
		// Enter and exit matter only to levels; elsewhere the result is dropped.
		toLevel(TouchType.Enter, event, x, y, pointer, fromActor);
	}

	@Override
	public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
		toLevel(TouchType.Exit, event, x, y, pointer, toActor);
	}

	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		// On the game screen, LEFT calls hold with "controlLeft" and RIGHT with "controlRight".
		// Any other key maps to "", which hold ignores. The key counts as handled on every screen.
		if (!toLevel(TouchType.KeyDown, event, 0, 0, 0, keycode) && screen.screenName.equals("game"))
			hold(keycode == Keys.LEFT ? "controlLeft" : keycode == Keys.RIGHT ? "controlRight" : "", true);
		return true;
	}

	@Override
	public boolean keyUp(InputEvent event, int keycode) {
		if (toLevel(TouchType.KeyUp, event, 0, 0, 0, keycode))
			return true;
		// BACK on the main screen goes through quit, so the rate prompt comes first. BACK on the
		// game screen returns to main. Any other key released on the game screen stops the
		// matching steering.
		if (keycode == Keys.BACK && screen.screenName.equals("main"))
			quit();
		else if (keycode == Keys.BACK && screen.screenName.equals("game"))
			screen.switchScreen("main");
		else if (screen.screenName.equals("game"))
			hold(keycode == Keys.LEFT ? "controlLeft" : keycode == Keys.RIGHT ? "controlRight" : "", false);
		return true;
	}

	/**
	 * The left and right controls steer only while they are alive; letting go always stops.
	 */
	void hold(String name, boolean down) {
		// Names other than the two controls leave both flags untouched.
		if (name.equals("controlLeft"))
			screen.moveLeft = down && screen.leftControl.alive;
		if (name.equals("controlRight"))
			screen.moveRight = down && screen.rightControl.alive;
	}

	void press(String name) {
		// The cast assumes the screen's marker is this Android launcher.
		AndroidLauncher launcher = (AndroidLauncher) screen.marker;
		if (name.equals("btnStart"))
			screen.switchScreen("game");
		else if (name.equals("btnPreview"))
			screen.switchScreen("level1");
		else if (name.equals("btnSound"))
			toggleSound();
		else if (name.equals("btnSign") && screen.signedIn)
			launcher.signOut();
		else if (name.equals("btnSign"))
			launcher.signIn();
		else if (name.equals("btnLeaders"))
			launcher.showLeaderboard();
		else if (name.equals("btnQuit"))
			quit();
		else if (name.equals("btnRate"))
			launcher.openStorePage();
		else if (name.equals("btnPause")) {
			// One toggle gives paused and exploding the same new value: when paused was false,
			// both become true and the pause group is shown.
			screen.paused = screen.exploding = !screen.paused;
			screen.pauseGroup.setVisible(screen.paused);
		}
	}

	void toggleSound() {
		// Flips the stored mute flag, which counts as false when it is not yet set. flush writes
		// it at once, so the choice outlives the app.
		boolean mute = !screen.prefs.getBoolean("mute", false);
		screen.prefs.putBoolean("mute", mute).flush();
		// Shows btnMute.png while sound is on and btnSound.png while muted.
		screen.soundButton.region = new TextureRegion(screen.assets.get(mute ? "btnSound.png" : "btnMute.png", Texture.class));
		// toggleDieSound is given whether sound is now on.
		screen.toggleDieSound(!mute);
		if (mute)
			screen.bgMusic.stop();
		else
			screen.playMusic();
	}

	// The first quit shows the rate prompt; once it exists, quitting leaves.
	void quit() {
		if (screen.rateGroup == null)
			screen.showRatePrompt();
		else
			Gdx.app.exit();
	}
}
