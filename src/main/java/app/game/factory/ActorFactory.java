package app.game.factory;

import app.game.GameApp;
import app.screen.SpriteListener;
import game.sprite.BaseSprite;
import game.sprite.Bullet;
import game.sprite.EnemyShooter;
import game.sprite.HeroShip;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Builds actors from a screen's data file (.hmp, JSON). Besides map_width, map_height, map_color
 * and assets, each key of the file names an array of entries, one actor each: "name" (defaults to
 * the key), "image" (texture; without it "width" and "height" give the size), "x", "y", "body"
 * ("static" or "dynamic", a Box2D body at 32 px a unit) and "control" (takes touch input).
 */
public class ActorFactory {

	public static Array<BaseSprite> createActors(GameApp game, String name, JsonValue config, Group parent, float x, float y, Object extra) {
		return createActors(game, null, name, config, parent, x, y, extra, BaseSprite.class);
	}

	/**
	 * One actor of the given class for every entry of name, in order, each added to parent with
	 * id as its entityId and listener set.
	 */
	public static <T extends BaseSprite> Array<T> createActors(GameApp game, SpriteListener listener, String name, JsonValue config, Group parent, float x, float y, Object id, Class<T> type) {
		Array<T> actors = new Array<T>();
		for (JsonValue entry = config.get(name).child; entry != null; entry = entry.next) {
			String actorName = entry.getString("name", name);
			BaseSprite actor = type == HeroShip.class ? new HeroShip(game, listener, actorName)
					: type == EnemyShooter.class ? new EnemyShooter(game, listener, actorName)
					: type == Bullet.class ? new Bullet(game, listener, actorName)
					: new BaseSprite(game, listener, actorName);
			actor.entityId = id;
			if (entry.has("image")) {
				actor.region = new TextureRegion(game.assets.get(entry.getString("image"), Texture.class));
				actor.setSize(actor.region.getRegionWidth(), actor.region.getRegionHeight());
			} else
				actor.setSize(entry.getFloat("width"), entry.getFloat("height"));
			actor.setPosition(x + entry.getFloat("x", 0), y + entry.getFloat("y", 0));
			actor.setOrigin(actor.getWidth() * 0.5f, actor.getHeight() * 0.5f);
			if (entry.has("body"))
				actor.body = createBody(game, actor, entry.getString("body"));
			if (entry.getBoolean("control", false))
				actor.addListener(game.touchListener);
			parent.addActor(actor);
			actors.add(type.cast(actor));
		}
		return actors;
	}

	/**
	 * A box the size of the actor, centred on it. Its fixture is a sensor: contacts only report,
	 * bodies move only by the velocities the game sets.
	 */
	static Body createBody(GameApp game, BaseSprite actor, String type) {
		BodyDef def = new BodyDef();
		def.type = type.equals("static") ? BodyDef.BodyType.StaticBody : BodyDef.BodyType.DynamicBody;
		def.position.set((actor.getX() + actor.getWidth() * 0.5f) / 32f, (actor.getY() + actor.getHeight() * 0.5f) / 32f);
		Body body = game.world.createBody(def);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(actor.getWidth() * 0.5f / 32f, actor.getHeight() * 0.5f / 32f);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.isSensor = true;
		body.createFixture(fixture);
		shape.dispose();
		body.setUserData(actor);
		return body;
	}

	/**
	 * A group named name, holding the actors of its entries, added to parent.
	 */
	public static Group createGroup(GameApp game, String name, JsonValue config, Group parent, float x, float y) {
		Group group = new Group();
		group.setName(name);
		group.setPosition(x, y);
		createActors(game, name, config, group, 0, 0, false);
		parent.addActor(group);
		return group;
	}

	/**
	 * Loads loading.png at once, then queues the assets listed in level + pack + ".hmp": textures
	 * and atlases, and with sounds also its sounds and music. finish waits for all of them.
	 */
	public static void loadAssets(GameApp game, boolean finish, String level, String pack, boolean sounds) {
		game.assets.load("loading.png", Texture.class);
		game.assets.finishLoadingAsset("loading.png");
		JsonValue list = new JsonReader().parse(Gdx.files.internal(level + pack + ".hmp")).get("assets");
		for (String file : list.get("textures").asStringArray())
			game.assets.load(file, Texture.class);
		for (String file : list.get("atlases").asStringArray())
			game.assets.load(file, TextureAtlas.class);
		if (sounds) {
			for (String file : list.get("sounds").asStringArray())
				game.assets.load(file, Sound.class);
			for (String file : list.get("music").asStringArray())
				game.assets.load(file, Music.class);
		}
		if (finish)
			game.assets.finishLoading();
	}

	/**
	 * Smooths every loaded texture, as the art is drawn scaled to the screen.
	 */
	public static void initLoadedAssets(GameApp game) {
		Array<Texture> textures = new Array<Texture>();
		game.assets.getAll(Texture.class, textures);
		for (Texture texture : textures)
			texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}
}
