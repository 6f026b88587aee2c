/*
 * Box2D-backed scene2d actor that every sprite here extends. act advances the animation clock and
 * copies the physics body's position and angle onto the actor, at 32 pixels per meter. draw picks
 * a frame, asking the listener first and then the animation, draws any particle effect above the
 * center, and tints the region by brightness. Public fields hold the body, the entity id and the
 * per-contact collision results that Weapon and HeroShip fill in and read. remove marks the sprite
 * dead before detaching it.
 */
package game.sprite;

import app.game.CollisionType;
import app.game.GameApp;
import app.game.enemy.ContactInfo;
import app.screen.SpriteListener;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class BaseSprite extends Actor {
	public TextureRegion region;
	public Animation animation;
	/**
	 * Seconds since creation, advanced in act and used to pick the animation or listener frame.
	 */
	public float stateTime = 0.0f;
	public boolean alive = true;
	public float brightness = 1.0f;
	public float scaleFactorX = 1.0f;
	public float scaleFactorY = 1.0f;
	public Body body;
	public Object entityId;
	/**
	 * Contacts found in the latest check; Weapon.checkCollisions and HeroShip.resolveCollisions
	 * clear it, with collided, before each pass.
	 */
	public Array<ContactInfo> collisions = new Array<ContactInfo>();
	public boolean collided;
	public CollisionType collisionType = CollisionType.Object;
	public float velocityX;
	public ParticleEffect particles;
	public float zOffset;
	public float velocityY;

	protected GameApp game;
	protected SpriteListener listener;

	public BaseSprite() {
		super();
	}

	public BaseSprite(GameApp game, String entity) {
		this.game = game;
		this.setName(entity);
	}

	public BaseSprite(GameApp game, SpriteListener listener, String entity) {
		this.listener = listener;
		this.game = game;
		this.setName(entity);
	}

	/**
	 * Sizes the actor to the region's pixel size, so t must not be null.
	 */
	public BaseSprite(GameApp game, String entity, float x, float y, TextureRegion t) {
		this.game = game;
		region = t;
		setName(entity);
		setBounds(x, y, region.getRegionWidth(), region.getRegionHeight());
	}

	public float getAlpha() {
		return this.getColor().a;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta; // Accumulate elapsed animation time
		if (region != null) {
			// Resizing on every call keeps the bounds in step with frames of differing size, and
			// the centered origin makes rotation turn about the middle.
			setSize(region.getRegionWidth(), region.getRegionHeight());
			setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
		}
		if (body != null) {
			// The body gives the center in meters at 32 pixels each, and subtracting half the size
			// gives the lower-left corner. Example: a body at (2, 3) with a 64x32 region puts the
			// actor at (32, 80).
			setPosition(body.getPosition().x * 32.0f - getWidth() * 0.5f,
					body.getPosition().y * 32.0f - getHeight() * 0.5f);
			setRotation((float) Math.toDegrees(body.getAngle()));
		}
	}

	public void setAlpha(float a) {
		this.getColor().a = a;
	}

	@Override
	public void draw(Batch b, float pa) {
		if (animation != null) {
			if (listener != null) {
				region = listener.getFrame(getName(), stateTime);
				// If region isn't set fall back to the animation frame
				if (region == null) {
					region = (TextureRegion) animation.getKeyFrame(stateTime);
				}
			} else {
				region = (TextureRegion) animation.getKeyFrame(stateTime); // Get current animation frame
			}
		}
		// If there are particle effects, draw them
		if (particles != null) {
			// The emitter sits 20 pixels above the sprite's center, and its position is made
			// relative to the stage root by subtracting the root's offset.
			Vector2 p = this.localToStageCoordinates(new Vector2(getWidth() * 0.5f, getHeight() * 0.5f + 20.0f));
			particles.setPosition(p.x - game.stage.getRoot().getX(), p.y - game.stage.getRoot().getY());
			particles.draw(b, Gdx.graphics.getDeltaTime());
		}
		if (region != null) {
			Color c = getColor();
			// Brightness scales only RGB, and parent alpha multiplies the actor's alpha;
			// afterwards the batch is set to the actor's RGB with full alpha.
			b.setColor(c.r * brightness, c.g * brightness, c.b * brightness, c.a * pa);
			b.draw(region, this.getX(), this.getY(), this.getOriginX(), this.getOriginY(), this.getWidth(),
					this.getHeight(), this.getScaleX() * scaleFactorX, this.getScaleY() * scaleFactorY, getRotation());
			b.setColor(c.r, c.g, c.b, 1.0f);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		body = null;
		region = null;
		animation = null;
		super.finalize();
	}
	
	@Override
	public boolean remove() {
		// alive goes false first, and clear drops the actor's actions and listeners before it
		// leaves its parent.
		alive = false;
		this.clear();
		return super.remove();
	}
}
