/*
 * Enemy that turns its body to face its direction of travel and aims a rapid-fire weapon at the
 * player. startRapidFire adds a weapon only when none is held. updateAndAim moves each weapon to
 * the body and points it at the player, updateBullets advances the firing timers, and clearBullets
 * lets the weapons go. As a SpriteListener it passes hits and removals on to its own listener.
 */
package game.sprite;

import app.game.GameApp;
import app.screen.SpriteListener;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Enemy that aims its weapons at the player and forwards hits and removals to its listener.
 */
public class EnemyShooter extends BaseSprite implements SpriteListener {
	public Array<Weapon> bullets = new Array<Weapon>();
	public int burstSize = 2;
	public float bulletSpeed = 10.0f;

	public EnemyShooter(GameApp game, SpriteListener listener, String entity) {
		super(game, listener, entity);
	}

	@Override
	public void onHit(String id) {
		if (listener != null) {
			listener.onHit(id);
		}
	}

	@Override
	public void onRemove(String id) {
		if (listener != null) {
			listener.onRemove(id);
		}
	}

	/**
	 * Returning null makes BaseSprite.draw fall back to the animation's key frame for any sprite
	 * whose listener is this object.
	 */
	@Override
	public TextureRegion getFrame(String name, float stateTime) {
		return null;
	}

	/**
	 * Drops each weapon's bullet references and then the weapons themselves; the empty array lets
	 * startRapidFire create a weapon again.
	 */
	public void clearBullets() {
		for (int i = 0; i < bullets.size; i++) {
			bullets.get(i).releaseBullets();
			bullets.set(i, null);
		}
		bullets.clear();
		bullets.shrink();
	}

	public void updateBullets(float dt) {
		for (int i = 0; i < bullets.size; i++) {
			Weapon w = bullets.get(i);
			// flip true negates the speed and adds a half turn, so bullets still travel along the
			// aimed angle.
			w.updateFiring(dt, true);
			bullets.set(i, w);
		}
	}

	public void updateAndAim(float dt) {
		if (body != null) {
			float vx = body.getLinearVelocity().x;
			float vy = body.getLinearVelocity().y;
			// Angle 0 points along +y here, so a quarter turn is taken off the direction of
			// travel. Example: moving straight down, atan2 gives -pi/2 and the heading is -pi.
			float heading = (float) Math.atan2(vy, vx) - MathUtils.PI / 2.0f;
			body.setTransform(body.getTransform().getPosition(), heading);
		}
		for (int i = 0; i < bullets.size; i++) {
			Weapon w = bullets.get(i);

			w.originX = body.getPosition().x;
			w.originY = body.getPosition().y;
			w.angle = body.getAngle();

			// Need to aim the gun
			float px = game.getPlayerPosition().x;
			float py = game.getPlayerPosition().y;
			w.target = new Vector2(px, py);
			// A player straight above gives an atan2 of pi/2 and an angle of 0, which fires along
			// +y.
			float ea = (float) Math.atan2(py - body.getPosition().y, px - body.getPosition().x);
			w.angle = ea - MathUtils.PI / 2.0f;
			w.checkBullets(dt);
			bullets.set(i, w);
		}
	}

	public void startRapidFire(JsonValue config) {
		if (bullets.size > 0)
			return;
		
		// The shooter is the weapon's listener, and the weapon fires one bullet every 2 s with a
		// firing sound.
		Weapon w = new Weapon(game, this, entityId + "_enemyrapidfire", config, "enemyfire");
		
		// Body position is already in meters
		w.originX = body.getPosition().x;
		w.originY = body.getPosition().y;
		w.angle = body.getAngle();
		w.spreadRight = false;
		w.bulletCount = 1;
		w.fireDelay = 2.0f;
		w.soundFile = "sndFire.ogg";

		bullets.add(w);
	}
}
