/*
 * Timer task that rebuilds the stage for screen.pendingScreen. The "main" name builds the menu
 * from main1.hmp and "game" builds the play scene from game1.hmp, each creating actors by config
 * key through ActorFactory and storing the parsed config in levelConfig. Any other name replaces
 * the first entry of levels with a fresh WaveLevel and leaves levelConfig as it was. Every branch
 * then reads the map size and clear colour from levelConfig and adds a sprite that receives input.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;

import app.anim.WaveLevel;
import app.game.factory.ActorFactory;
import game.sprite.BaseSprite;

class SceneSetupTask extends TargetTask {
	final GameApp screen;

	@Override
	public void run() {
		// Clearing first removes every actor from the previous scene, along with its pending
		// actions, before anything new is created.
		screen.stage.clear();
		// pendingScreen must be set before this runs, because a null name throws on the equals
		// calls below.
		screen.screenName = screen.pendingScreen;
		if (screen.screenName.equals("main")) {
			BaseSprite tmp;
			Array<BaseSprite> list = new Array<BaseSprite>();
			// The parsed main1.hmp is stored in levelConfig, which every later createActors call
			// in this branch reads; the returned bg actors are not kept.
			ActorFactory.createActors(screen, "bg", screen.levelConfig = new JsonReader().parse(Gdx.files.internal("main1.hmp")), screen.stage.getRoot(), 0, 0, false);
			list.add(ActorFactory.createActors(screen, "btnStart", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first());
			list.add(ActorFactory.createActors(screen, "btnPreview", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first());
			screen.soundButton = ActorFactory.createActors(screen, "btnSound", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			// The sprite shows btnMute.png while the mute preference is off and btnSound.png while
			// it is on.
			screen.soundButton.region = new TextureRegion(screen.assets.get(!screen.prefs.getBoolean("mute", false) ? "btnMute.png" : "btnSound.png", Texture.class));
			list.add(screen.soundButton);
			list.add(ActorFactory.createActors(screen, "btnQuit", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first());
			screen.signInButton = ActorFactory.createActors(screen, "btnSign", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.updateSignInButton(screen.signedIn);
			list.add(screen.signInButton);
			list.add(ActorFactory.createActors(screen, "btnLeaders", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first());
			// Buttons animate in the order they were added: each starts transparent, at double
			// scale and at a random angle, then after 0.15 s times its index settles over 0.3 s,
			// so the fourth button (i = 3) waits 0.45 s.
			for (int i = 0; i < list.size; i++) {
				tmp = list.get(i);
				tmp.setAlpha(0);
				tmp.setScale(2);
				tmp.setRotation((float)(Math.random() * 360));
				tmp.addAction(sequence(delay(0.3f * i * 0.5f), parallel(alpha(1, 0.3f), rotateTo(0, 0.3f), scaleTo(1, 1, 0.3f, Interpolation.swingOut))));
			}
		}
		else if (screen.screenName.equals("game")) {
			// Only the bg actors are kept here, as backgroundTiles; this branch's config comes
			// from game1.hmp.
			screen.backgroundTiles = ActorFactory.createActors(screen, "bg", screen.levelConfig = new JsonReader().parse(Gdx.files.internal("game1.hmp")), screen.stage.getRoot(), 0, 0, false);
			ActorFactory.createActors(screen, "limit", screen.levelConfig, screen.stage.getRoot(), 0, 0, false);
			screen.fallingObjects = new Array<BaseSprite>();
			Array<BaseSprite> objects = ActorFactory.createActors(screen, "cloud", screen.levelConfig, screen.stage.getRoot(), 0, 0, false);
			for (int i = 0; i < objects.size; i++) {
				screen.fallingObjects.add(objects.get(i));
			}
			// Clouds are stacked upward from y 1920 at random x between topLeft.x and
			// bottomRight.x, with gaps of 960 plus up to 960, so a random draw of 0.5 puts the
			// next cloud 1440 higher; zOffset falls in (-1.7, -0.2].
			float y = 1920;
			for (int i = 0; i < screen.fallingObjects.size; i++) {
				screen.fallingObjects.get(i).zOffset = (float)(-0.2f - Math.random() * 1.5);
				screen.fallingObjects.get(i).setPosition(screen.topLeft.x + (screen.bottomRight.x - screen.topLeft.x) * (float)Math.random(), y);
				y += 960 + Math.random() * 1920 * 0.5;
			}
			screen.player = ActorFactory.createActors(screen, "hero", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			// The player gets damping 2 and takes smokeEffect; calling allowCompletion and then
			// advancing the effect 1000 s lets any running emission finish, so the smoke starts
			// out spent.
			screen.player.body.setLinearDamping(2);
			screen.player.particles = screen.smokeEffect;
			screen.player.particles.allowCompletion();
			screen.player.particles.update(1000);
			// The hero's initial region is saved in defaultRegion.
			screen.defaultRegion = screen.player.region;
			screen.spawnObjects();
			screen.scoreBubble = ActorFactory.createActors(screen, "txtScore", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.scoreBubble.setAlpha(0);
			screen.readyLabel = ActorFactory.createActors(screen, "txtReady", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			// The ready label stays for 1 s, fades over 0.2 s, and then StartGameAction starts
			// play.
			screen.readyLabel.addAction(sequence(delay(1), alpha(0, 0.2f), new StartGameAction(screen)));
			screen.progressBg = ActorFactory.createActors(screen, "progressBg", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.progressLine = ActorFactory.createActors(screen, "progressLine", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.progressOver = ActorFactory.createActors(screen, "progressOver", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			// Progress bar, life icons and the controls' alive flags stay hidden or off until
			// StartGameAction fades them in and enables them.
			screen.progressBg.setAlpha(0);
			screen.progressLine.setAlpha(0);
			screen.progressOver.setAlpha(0);
			screen.lifeIcons = ActorFactory.createActors(screen, "lives", screen.levelConfig, screen.stage.getRoot(), 0, 0, false);
			for (int i = 0; i < screen.lifeIcons.size; i++)
				screen.lifeIcons.get(i).setAlpha(0);
			screen.leftControl = ActorFactory.createActors(screen, "controlLeft", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.rightControl = ActorFactory.createActors(screen, "controlRight", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.leftControl.alive = false;
			screen.rightControl.alive = false;
			screen.pauseButton = ActorFactory.createActors(screen, "btnPause", screen.levelConfig, screen.stage.getRoot(), 0, 0, false).first();
			screen.gameOverGroup = ActorFactory.createGroup(screen, "groupGameOver", screen.levelConfig, screen.stage.getRoot(), 0, 0);
			// Both overlay groups are built now but hidden until they are needed.
			screen.gameOverGroup.setVisible(false);
			screen.pauseGroup = ActorFactory.createGroup(screen, "groupPause", screen.levelConfig, screen.stage.getRoot(), 0, 0);
			screen.pauseGroup.setVisible(false);
			// Must follow createGroup; soundButton now points at the pause group's button, not the
			// menu one.
			screen.soundButton = screen.pauseGroup.findActor("btnSound");
			screen.soundButton.region = new TextureRegion(screen.assets.get(!screen.prefs.getBoolean("mute", false) ? "btnMute.png" : "btnSound.png", Texture.class));
		}
		else {
			// The old level 0 is paused and removed before the new one is added, so only one
			// WaveLevel remains at index 0.
			if (screen.levels != null && screen.levels.size > 0) {
				screen.levels.get(0).pause();
				screen.levels.set(0, null);
				screen.levels.removeIndex(0);
			}
			screen.levels.add(new WaveLevel(screen, "level1"));
			screen.levelIndex = 0;
			screen.paused = false;
			// The new level is created before it is shown, with paused cleared first.
			screen.levels.get(screen.levelIndex).create();
			screen.levels.get(screen.levelIndex).show();
		}
		// A missing map_width or map_height reads as 0, and a missing map_color as null.
		screen.contentWidth = screen.levelConfig.getInt("map_width", 0);
		screen.contentHeight = screen.levelConfig.getInt("map_height", 0);
		screen.clearColor = screen.levelConfig.getString("map_color", null);
		// This sprite is added after all other actors, carries touchListener, and takes keyboard
		// focus so that key events reach it.
		BaseSprite actor = new BaseSprite(screen, "");
		screen.stage.addActor(actor);
		actor.addListener(screen.touchListener);
		screen.stage.setKeyboardFocus(actor);
	}

	SceneSetupTask(GameApp screen, GameApp target) {
		super(target);
		this.screen = screen;
	}
}
