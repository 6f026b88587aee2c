/*
 * Bullet sprite holding its spawn point, its angle and the speed Weapon turns into velocity.
 */
package game.sprite;

import app.game.GameApp;
import app.screen.SpriteListener;

public class Bullet extends BaseSprite {
	public float startX, startY, startAngle;
	public float speed = 30.0f;

	public Bullet(GameApp game, SpriteListener listener, String entity) {
		super(game, listener, entity);
	}
}
