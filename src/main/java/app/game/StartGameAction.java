/*
 * Action that runs once when the ready label finishes fading and turns the prepared game scene
 * into live play.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Timer;

class StartGameAction extends Action {
	final GameApp screen;

	StartGameAction(GameApp screen) {
		this.screen = screen;
	}

	@Override
	public boolean act(float delta) {
		// The controls fade out after 1 s but are marked alive right away.
		screen.leftControl.addAction(sequence(delay(1), alpha(0, 0.2f)));
		screen.rightControl.addAction(sequence(delay(1), alpha(0, 0.2f)));
		screen.leftControl.alive = true;
		screen.rightControl.alive = true;
		screen.progressBg.addAction(alpha(1, 0.2f));
		screen.progressLine.addAction(alpha(1, 0.2f));
		screen.progressOver.addAction(alpha(1, 0.2f));
		for (int i = 0; i < screen.lifeIcons.size; i++)
			screen.lifeIcons.get(i).addAction(alpha(1, 0.2f));
		// Each start resets lives to 20 and pendingLevel to 12.
		screen.lives = 20;
		screen.pendingLevel = 12;
		screen.readyLabel.remove();
		screen.readyLabel = null;
		// Every timer is cancelled before scheduling, so a restart never leaves a second schedule
		// of the same task running.
		if (screen.pendingTask != null)
			screen.pendingTask.cancel();
		screen.gameTimer.cancel();
		screen.rocketTimer.cancel();
		screen.bombTimer.cancel();
		// gameTimer repeats every 1 s, rocketTimer every 0.3 s after 0.5 s, and bombTimer runs
		// once after 2 s.
		Timer.schedule(screen.gameTimer, 1, 1);
		Timer.schedule(screen.rocketTimer, 0.5f, 0.3f);
		Timer.schedule(screen.bombTimer, 2);
		return true;
	}
}
