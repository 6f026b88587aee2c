/*
 * Timer task that fires rockets from the player's body while the game is not paused: three abreast
 * when poweredUp, otherwise one per run on alternating sides. Each rocket rises at speed 30 and
 * takes the player's z index, and each run plays one fire sound unless muted.
 */
package app.game;

import com.badlogic.gdx.audio.Sound;

import app.game.factory.ActorFactory;
import game.sprite.BaseSprite;

class FireRocketTask extends TargetTask {
	final GameApp screen;

	FireRocketTask(GameApp screen, GameApp target) {
		super(target);
		this.screen = screen;
	}

	@Override
	public void run() {
		if (!screen.paused) {
			if (screen.poweredUp) {
				// three rockets at offsets -27, 3 and 33 around the player
				for (int i = 0; i < 3; i++) {
					BaseSprite actor = ActorFactory.createActors(screen, "rocket", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
					// Offsets are divided by 32 and the forward lift of 240 by 256 before being
					// added to the body position; for example, i = 2 gives 33 / 32 ≈ 1.03 to the
					// right and about 0.94 ahead.
					actor.body.setTransform(screen.player.body.getPosition().x + (i * 30 - 27) / 32f, screen.player.body.getPosition().y + 240 / 256f, 0);
					actor.body.setLinearVelocity(0, 30);
					actor.setZIndex(screen.player.getZIndex());
				}
			}
			else {
				BaseSprite actor = ActorFactory.createActors(screen, "rocket", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
				// Single shots alternate sides, -57 then 57, because fireLeft flips after each
				// shot.
				actor.body.setTransform(screen.player.body.getPosition().x + ((screen.fireLeft ? -57 : 57) / 32f), screen.player.body.getPosition().y + 240 / 256f, 0);
				actor.body.setLinearVelocity(0, 30);
				actor.setZIndex(screen.player.getZIndex());
				screen.fireLeft = !screen.fireLeft;
			}
			if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled)
				screen.assets.get("sndFire.ogg", Sound.class).play(0.1f);
		}
	}
}
