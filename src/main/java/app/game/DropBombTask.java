/*
 * Timer task that drops a bomb from one high enemy and then reschedules itself at a random delay.
 */
package app.game;

import com.badlogic.gdx.utils.Timer;

import app.game.factory.ActorFactory;
import game.sprite.BaseSprite;

class DropBombTask extends TargetTask {
	final GameApp screen;

	DropBombTask(GameApp screen, GameApp target) {
		super(target);
		this.screen = screen;
	}

	@Override
	public void run() {
		if (!screen.paused) {
			for (int i = 0; i < screen.enemies.size; i++) {
				// Only the first live enemy above y 960, in list order, drops a bomb; the break
				// limits each run to one bomb.
				if (screen.enemies.get(i).alive && screen.enemies.get(i).getY() > 960) {
					BaseSprite actor = ActorFactory.createActors(screen, "bomb", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
					actor.body.setTransform(screen.enemies.get(i).body.getPosition(), 0);
					actor.body.setLinearVelocity(0, -15);
					actor.setZIndex(screen.enemies.get(i).getZIndex());
					break;
				}
			}
		}
		// Cancelling first keeps the task from being queued twice; the next run comes 1 to 3 s
		// later, and this happens even while paused, so the loop never stops.
		screen.bombTimer.cancel();
		Timer.schedule(screen.bombTimer, (float)(1 + Math.random() * 2));
	}
}
