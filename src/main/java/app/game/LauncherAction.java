/*
 * One-shot action that casts screen.marker to AndroidLauncher, calls its onActionFinished, and
 * then finishes.
 */
package app.game;

import com.app.android.AndroidLauncher;
import com.badlogic.gdx.scenes.scene2d.Action;

class LauncherAction extends Action {
	final GameApp screen;

	LauncherAction(GameApp screen) {
		this.screen = screen;
	}

	@Override
	public boolean act(float delta) {
		((AndroidLauncher)screen.marker).onActionFinished();
		return true;
	}
}
