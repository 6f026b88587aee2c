/*
 * Player ship that moves by setting its body's velocity from directional input, stays clamped
 * inside the play area, and fires through a Weapon whose bullets alternate sides. fire creates the
 * weapon and its first bullet. resolveCollisions takes a pair of sprites in contact and asks every
 * weapon to classify it. It then removes bullet actors that struck a boundary or an enemy, tells
 * the enemy it was hit, and drops those bullets from the weapon. Bodies work in meters, drawn at
 * 32 pixels per meter.
 */
package game.sprite;

import app.game.CollisionType;
import app.game.GameApp;
import app.game.enemy.ContactInfo;
import app.screen.SpriteListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public class HeroShip extends BaseSprite {
	private float moveSpeed = 15.0f;
	private float friction = 0.98f;
	private boolean firingToggle = false;
	public Array<Weapon> weapons = new Array<Weapon>();

	public HeroShip(GameApp game, SpriteListener listener, String entity) {
		super(game, listener, entity);
	}

	public boolean resolveCollisions(BaseSprite a, BaseSprite b) {
		collisions.clear();
		collided = false;
		for (int i = 0; i < weapons.size; i++) {
			Weapon w = weapons.get(i);
			Array<Bullet> remove = new Array<Bullet>();
			if (w.checkCollisions(a, b)) {
				for (int j = 0; j < w.collisions.size; j++) {
					ContactInfo info = w.collisions.get(j);
					if (info.kind == CollisionType.Bullet_Boundary) {
						// info.name is the bullet's entityId, so whichever of a or b is the bullet
						// actor is removed from the stage.
						if (a.entityId.toString().equals(info.name))
							a.remove();
						else
							b.remove();
						remove.add((Bullet) info.target);
					}
					if (info.kind == CollisionType.Bullet_Hit) {
						if (a.entityId.toString().equals(info.name))
							a.remove();
						else
							b.remove();
						remove.add((Bullet) info.target);

						// Weapon reports Bullet_Hit only when one side's id contains "Wave", so
						// that side is cast to EnemyShooter and told of the hit under its own id.
						EnemyShooter fighter = (EnemyShooter) (a.entityId.toString().contains("Wave") ? a : b);
						fighter.onHit(fighter.entityId.toString());
					}
					if (info.kind == CollisionType.Bullet_Hit_Bullet) {
						// Bullet-on-bullet contacts remove nothing; they only report a hit through
						// the bullet's listener.
						Bullet bullet = (Bullet) (a.entityId.toString().contains("Bullet") ? a : b);
						String id = bullet.entityId.toString();
						if (bullet.listener != null) {
							bullet.listener.onHit(id);
						}
					}
				}
				w.removeBullets(remove);
				weapons.set(i, w);
			}
		}
		// Always returns false; results reach callers only through removals and onHit calls.
		return false;
	}

	public void fire(JsonValue json) {
		// Returns at once while a weapon is held, so a weapon is created again only after weapons
		// is emptied.
		if (weapons.size > 0)
			return;
		Weapon w = new Weapon(game, entityId + "_herorapidfire", json, "herofire2");
		// Body position is already in meters
		w.originX = body.getPosition().x;
		w.originY = body.getPosition().y;
		w.angle = 0.0f;
		w.spreadRight = firingToggle;
		w.bulletCount = 1;
		w.shotCount++;
		// The bullet starts 57 pixels (1.78125 m) right of center, then left on the next call,
		// because firingToggle flips after each call; 0.9375 m is 30 pixels above center.
		int offset = firingToggle ? -57 : 57;
		float size = 0.9375f;
		for (int i = 0; i < w.bulletCount; i++) {
			Bullet bullet = w.spawnBullet(w.entityId + "_Bullet_" + w.shotCount + "_" + i, offset / 32.0f + w.originX,
					size + w.originY, w.angle, false);
			offset += w.spreadRight ? 30 : -30;

			// getZIndex is negative when the ship has no parent, and the bullet then keeps its own
			// order.
			int z = this.getZIndex();
			if (z >= 0) {
				bullet.setZIndex(z);
			}
			w.fireDelay = 0.2f;
		}
		firingToggle = !firingToggle;
		weapons.add(w);
	}

	public void applyMovement(boolean left, boolean right, boolean down, boolean up) {
		// Horizontal input takes priority over vertical input
		if (left) {
			body.setLinearVelocity(-moveSpeed, body.getLinearVelocity().y);
		} else if (right) {
			body.setLinearVelocity(moveSpeed, body.getLinearVelocity().y);
		} else if (down) {
			body.setLinearVelocity(body.getLinearVelocity().x, -moveSpeed);
		} else if (up) {
			body.setLinearVelocity(body.getLinearVelocity().x, moveSpeed);
		} else {
			// With no input, only the x speed decays, by 2% per call; the y speed is kept.
			body.setLinearVelocity(body.getLinearVelocity().x * friction, body.getLinearVelocity().y);
		}
		// Bounds are worked out in pixels and divided by 32 for the body, and the margin lets the
		// ship overhang each edge by 18 pixels. Example: a topLeft.x of 0 and a width of 64 give a
		// minimum center of 14 pixels, or 0.4375 m.
		final float margin = 18.0f;
		// Correct the x coordinate
		if (body.getPosition().x < (game.topLeft.x + getWidth() * 0.5f - margin) / 32.0f) {
			body.setTransform((game.topLeft.x + getWidth() * 0.5f - margin) / 32.0f, body.getPosition().y,
					body.getAngle());
			body.setLinearVelocity(0.0f, body.getLinearVelocity().y);
			// Runs act with a step capped at 1/50 s so the actor matches the moved body before
			// drawing.
			act(Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 50.0f));
		}
		if (body.getPosition().x > (game.topRight.x - getWidth() * 0.5f + margin) / 32.0f) {
			body.setTransform((game.topRight.x - getWidth() * 0.5f + margin) / 32.0f, body.getPosition().y,
					body.getAngle());
			body.setLinearVelocity(0.0f, body.getLinearVelocity().y);
			act(Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 50.0f));
		}
		// Correct the y coordinate
		if (body.getPosition().y < (game.bottomLeft.y + getHeight() * 0.5f - margin) / 32.0f) {
			body.setTransform(body.getPosition().x, (game.bottomLeft.y + getHeight() * 0.5f - margin) / 32.0f,
					body.getAngle());
			body.setLinearVelocity(body.getLinearVelocity().x, 0.0f);
			act(Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 50.0f));
		}
		if (body.getPosition().y > (game.topLeft.y - getHeight() * 0.5f + margin) / 32.0f) {
			body.setTransform(body.getPosition().x, (game.topLeft.y - getHeight() * 0.5f + margin) / 32.0f,
					body.getAngle());
			body.setLinearVelocity(body.getLinearVelocity().x, 0.0f);
			act(Math.min(Gdx.graphics.getDeltaTime(), 1.0f / 50.0f));
		}
	}
}
