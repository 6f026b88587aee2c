package game.sprite;

public class Bullet extends BaseSprite {
	public float startX, startY, startAngle;
	/**
	 * Vertical speed applied when spawned; Weapon negates it when flipping.
	 */
	public float speed = 30.0f;
}
