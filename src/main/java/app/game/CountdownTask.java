/*
 * Timer task that spends one of screen.lives on each run, warns with a sound near the end and ends
 * the game when none remain.
 */
package app.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import game.sprite.BaseSprite;

class CountdownTask extends TargetTask {
	final GameApp screen;

	CountdownTask(GameApp screen, GameApp target) {
		super(target);
		this.screen = screen;
	}

	@Override
	public void run() {
		// The decrement comes first, so a run starting from 1 reaches 0, swaps in the time-up
		// caption and sound, and calls onGameOver; otherwise 1 to 3 remaining play a quieter tick,
		// and both sounds need soundEnabled and mute off.
		if (--screen.lives == 0) {
			((BaseSprite)screen.gameOverGroup.findActor("txtGameOver")).region = new TextureRegion(screen.assets.get("txtTimeUp.png", Texture.class));
			if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled)
				screen.assets.get("sndTimeUp.ogg", Sound.class).play(0.7f);
			screen.onGameOver();
		}
		else if (screen.soundEnabled && screen.lives <= 3 && !screen.prefs.getBoolean("mute", false))
			screen.assets.get("sndTime.ogg", Sound.class).play(0.3f);
	}
}
