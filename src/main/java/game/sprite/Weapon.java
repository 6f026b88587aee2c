/*
 * Spawns and tracks the bullets of one gun and classifies their contacts. Owners set originX and
 * originY in meters, plus angle, then call updateFiring each frame. updateFiring counts calls and,
 * once enough have passed for fireDelay at the current frame time, builds bulletCount bullets
 * through ActorFactory, places their bodies, sets their velocity and keeps them in the private
 * list. checkCollisions matches a contact pair against that list and records ContactInfo entries,
 * and removeBullets drops the bullets the owner has resolved. spawnBullet places a single bullet
 * on demand, as HeroShip.fire uses it.
 */
package game.sprite;

import app.game.CollisionType;
import app.game.GameApp;
import app.game.enemy.ContactInfo;
import app.game.factory.ActorFactory;
import app.screen.SpriteListener;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public class Weapon extends BaseSprite implements SpriteListener {
	/**
	 * Bullets spawned by this weapon; entries leave only through removeBullets, and releaseBullets
	 * nulls them in place.
	 */
	private ArrayList<Bullet> bullets = new ArrayList<Bullet>();
	public int bulletCount = 1;
	public float fireTimer;
	public float fireDelay = 3.0f;
	public int shotCount = 0;
	public boolean spreadRight;
	public float spawnOffsetY = 30.0f;
	public float originX;
	public float originY;
	public float angle;
	public Vector2 target;
	public String bulletType;
	public JsonValue bulletConfig;
	public String soundFile;

	@Override
	public void onHit(String id) {
	}

	@Override
	public void onRemove(String id) {
	}

	@Override
	public TextureRegion getFrame(String name, float stateTime) {
		return null;
	}

	public Weapon() {
	}

	public Weapon(GameApp game, String entity, JsonValue bulletConfig, String bulletType) {
		this.bulletType = bulletType;
		this.game = game;
		this.bulletConfig = bulletConfig;
		entityId = entity;
	}

	public Weapon(GameApp game, SpriteListener listener, String entity, JsonValue bulletConfig, String bulletType) {
		this.listener = listener;
		this.bulletType = bulletType;
		this.game = game;
		this.bulletConfig = bulletConfig;
		entityId = entity;
	}

	public boolean checkCollisions(BaseSprite a, BaseSprite b) {
		collisions.clear();
		collided = false;
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = bullets.get(i);
			bullet.collisions.clear();
			bullet.collided = false;
			String text = bullet.entityId.toString();
			// The pair is examined only if a's or b's entityId contains this bullet's id;
			// otherwise the bullet gets no contact this pass.
			if (a.entityId.toString().contains(text) | b.entityId.toString().contains(text)) {
				String bulletId = bullet.getName();
				String aId = a.getName();
				String bId = b.getName();

				// Check for upper boundary
				if ((aId.equals(bulletId) && bId.equals("limitUp")) || (bId.equals(bulletId) && aId.equals("limitUp"))) {
					bullet.collisionType = CollisionType.Bullet_Boundary;
					bullet.collided = true;
				}

				// Check for lower boundary
				else if ((aId.equals(bulletId) && bId.equals("limitDown"))
						|| (bId.equals(bulletId) && aId.equals("limitDown"))) {
					bullet.collisionType = CollisionType.Bullet_Boundary;
					bullet.collided = true;
				}

				// Check for left boundary
				else if ((aId.equals(bulletId) && bId.equals("limitLeft"))
						|| (bId.equals(bulletId) && aId.equals("limitLeft"))) {
					bullet.collisionType = CollisionType.Bullet_Boundary;
					bullet.collided = true;
				}

				// Check for right boundary
				else if ((aId.equals(bulletId) && bId.equals("limitRight"))
						|| (bId.equals(bulletId) && aId.equals("limitRight"))) {
					bullet.collisionType = CollisionType.Bullet_Boundary;
					bullet.collided = true;
				} else {
					// Ship tests switch to entity ids: aId now holds the bullet's id, and bId and
					// sId those of a and b.
					aId = bullet.entityId.toString();
					bId = a.entityId.toString();
					String sId = b.entityId.toString();
					// Check for bullet vs ship collisions
					if ((bId.equals(aId) && sId.contains("Wave"))
							|| (sId.equals(aId) && bId.contains("Wave"))) {
						// In both cases the other party has a Wave id; if that id also contains
						// "Bullet" the contact is bullet against bullet, otherwise a bullet
						// striking a ship.
						bullet.collisionType = bId.equals(aId) && sId.contains("Bullet")
								|| sId.equals(aId) && bId.contains("Bullet") ? CollisionType.Bullet_Hit_Bullet
										: CollisionType.Bullet_Hit;
						bullet.collided = true;
					}
				}
			}

			if (bullet.collided) {
				// The ContactInfo names the bullet by entityId, which HeroShip.resolveCollisions
				// compares against a and b to pick the actor to remove.
				collisions.add(new ContactInfo(bullet, bullet.entityId.toString(), bullet.collisionType));
				collided = true;
			}
		}
		return collided;
	}

	/**
	 * Nulls each slot but keeps the list's length, and leaves the bullet actors on the stage.
	 */
	public void releaseBullets() {
		for (int i = 0; i < bullets.size(); i++) {
			bullets.set(i, null);
		}
	}

	public void updateFiring(float delta, boolean flip) {
		fireTimer += 1.0f;
		// fireTimer counts calls, not seconds: a volley fires once the count reaches fireDelay
		// divided by the current frame time. Example: a fireDelay of 2 at a delta of 1/60 needs
		// 120 calls, about 2 s; a delta of 0 makes the threshold infinite, so nothing fires.
		if (fireTimer >= fireDelay / delta) {
			fireTimer = 0.0f;
			shotCount++;
			int offset = 0;
			for (int i = 0; i < bulletCount; i++) {
				// Ids embed the volley and the index, such as entityId_Bullet_3_0 for the first
				// bullet of the third volley; offset spreads later bullets 30 pixels (0.9375 m)
				// apart, to the side spreadRight picks.
				String name = entityId + "_Bullet_" + shotCount + "_" + i;
				float x = offset / 32.0f + originX;
				float y = spawnOffsetY / 32.0f + originY;
				float a = angle;
				Bullet bullet = (Bullet) ActorFactory.createActors(game, this, bulletType, bulletConfig, game.stage.getRoot(), 0, 0, name, Bullet.class).first();
				
				bullet.startX = x;
				bullet.startY = y;
				bullet.startAngle = a;
				// The body is placed in meters at the spawn point with the weapon's angle, which
				// overrides the factory position of 0, 0.
				bullet.body.setTransform(x, y, a);

				if (flip)
					bullet.speed *= -1.0f;
				// Velocity follows the angle (0 is along +y). A flipped speed is turned half round, so
				// a flipped bullet still flies along the angle, as an enemy's aim sets it.
				bullet.body.setLinearVelocity(new Vector2(0.0f, bullet.speed).rotateRad(flip ? a + MathUtils.PI : a));
				bullets.add(bullet);
				Bullet last = bullets.get(bullets.size() - 1);
				offset += spreadRight ? 30 : -30;

				// Set the bullet Z order if assigned
				int z = this.getZIndex();
				if (z >= 0) {
					last.setZIndex(z);
				}
				// Sound plays once per bullet rather than per volley, and only when soundFile is
				// set, the "mute" preference is off and sound is enabled.
				if (soundFile != null && !game.prefs.getBoolean("mute", false) && game.soundEnabled) {
					Sound shoot = game.assets.get(soundFile, Sound.class);
					shoot.play(0.7f);
				}
			}
		}
	}

	/**
	 * Removes each listed bullet by reference, first match only; bullets not held are ignored.
	 */
	public void removeBullets(Array<Bullet> remove) {
		for (int i = 0; i < remove.size; i++) {
			Bullet bullet = (Bullet) remove.get(i);
			bullets.remove(bullet);
		}
	}

	/**
	 * restart resets the call count so the next volley waits the full new delay; without it, the
	 * count carried over is checked against the new threshold.
	 */
	public void setInterval(float delay, boolean restart) {
		fireDelay = delay;
		if (restart)
			fireTimer = 0.0f;
	}

	public void checkBullets(float delta) {
		for (int i = 0; i < bullets.size(); i++) {
			Bullet bullet = bullets.get(i);
		}
	}

	/**
	 * Uses the same placement and velocity as one bullet of updateFiring, without the timer, z
	 * order or sound, and returns the bullet just added.
	 */
	public Bullet spawnBullet(String name, float x, float y, float a, boolean flip) {
		Bullet bullet = (Bullet) ActorFactory.createActors(game, this, bulletType, bulletConfig, game.stage.getRoot(), 0, 0, name, Bullet.class).first();
		bullet.startX = x;
		bullet.startY = y;
		bullet.startAngle = a;
		bullet.body.setTransform(x, y, a);
		if (flip)
			bullet.speed *= -1.0f;
		bullet.body.setLinearVelocity(new Vector2(0.0f, bullet.speed).rotateRad(flip ? a + MathUtils.PI : a));
		bullets.add(bullet);
		return bullets.get(bullets.size() - 1);
	}
}
