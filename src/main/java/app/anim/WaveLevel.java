/*
 * Runs one level screen: create() queues the asset load, reads the level's .hmp JSON config and
 * fills a 71-entry wave schedule, then render() steps physics, draws the stage and, once the asset
 * manager reports done, builds the level's actors through show(). update() runs each frame after
 * loading, pinning HUD and control sprites to the screen corners, recycling background tiles and
 * stars, moving the hero from four held-direction flags and ticking weapons and enemy spawners.
 * onInputEvent sets and clears those flags from touches on the control sprites or arrow keys,
 * onContact routes physics contacts to the hero, spawners and bullet weapons, and endLevel cancels
 * the three tasks and releases the rest.
 */
package app.anim;

import app.game.factory.ActorFactory;
import app.game.Category;
import app.game.CollisionType;
import app.game.GameApp;
import app.game.PatternType;
import app.game.TargetTask;
import app.game.TouchType;
import app.game.enemy.ContactInfo;
import app.game.enemy.EnemySpawner;
import game.sprite.BaseSprite;
import game.sprite.Bullet;
import game.sprite.HeroShip;
import game.sprite.Weapon;
import app.screen.GameScreen;
import app.screen.SpriteListener;
import app.util.TextUtils;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.LinkedList;
import java.util.Random;

/**
 * Level screen that builds a random wave schedule, scrolls the background and stars, moves the
 * hero and turns touch and key input into held-direction flags.
 */
public class WaveLevel implements GameScreen, SpriteListener {

  /**
   * Shared by every instance; draws the repeat counts in create().
   */
  static private Random rng = new Random();
  TargetTask enemyTask;
  TargetTask waveTask;
  TargetTask fireTask;
  JsonValue config;
  private ParticleEffect particles;
  HeroShip hero;
  private BaseSprite gameOver;
  BaseSprite readyLabel;
  BaseSprite progressBg;
  BaseSprite progressOver;
  BaseSprite progressLine;
  BaseSprite controlLeft;
  BaseSprite controlRight;
  BaseSprite controlUp;
  BaseSprite controlDown;
  private Animation heroAnimation;
  /**
   * Held-direction flags, set on touch-down or key-down and cleared on the matching release;
   * update() passes all four to the hero each frame.
   */
  private boolean leftHeld;
  private boolean rightHeld;
  private boolean downHeld;
  /**
   * Full-scale value for the charge bar: update() scales progressLine by charge / chargeMax, so
   * charge 60 gives half width.
   */
  int chargeMax = 120;
  /**
   * Background tiles move down by half this per update, 10 units at the default 20.
   */
  private float scrollSpeed = 20.0F;
  /**
   * Stays FALSE until render() sees the asset manager finish; update() and show() do nothing
   * before that.
   */
  Boolean loaded = Boolean.FALSE;
  private GameApp game = null;
  private String levelName = "";
  private Array topRow = new Array();
  private Array starField = new Array();
  Array lives = new Array();
  Array<EnemySpawner> updaters = new Array<EnemySpawner>();
  private boolean upHeld = false;
  int charge = 0;
  int frameCount = 0;
  /**
   * Filled by create(); the first entry is a single Pattern wave, the rest are random.
   */
  LinkedList<WaveSpawn> waves = new LinkedList<WaveSpawn>();
  private boolean firingRight = false;
  float fireInterval = 0.1F;
  /**
   * Weapons created by fire(); update() keeps them on the hero and onContact() polls them for
   * bullet contacts.
   */
  Array<Weapon> bullets = new Array<Weapon>();

  /**
   * Tears the level down; with noRestart true it also sends the game back to loading. Most steps
   * null-check, so it can run before show() has built the actors.
   */
  final void endLevel(boolean noRestart) {

    // Cancels the three scheduled tasks before any state they were built with is cleared.
    if (waveTask != null) {
      waveTask.cancel();
    }

    if (enemyTask != null) {
      enemyTask.cancel();
    }

    if (fireTask != null) {
      fireTask.cancel();
    }

    // Pausing stops the per-frame block in update(), which reads the fields nulled below.
    game.paused = true;
    if (gameOver != null) {
      gameOver.setVisible(false);
    }

    // Only controlLeft is checked; show() creates all four control sprites together. Marking them
    // dead makes onInputEvent ignore further touches, and each fades out over 0.2 seconds.
    if (controlLeft != null) {
      controlLeft.alive = false;
      controlRight.alive = false;
      controlLeft.removeListener(game.touchListener);
      controlRight.removeListener(game.touchListener);
      controlLeft.clearActions();
      controlRight.clearActions();
      controlLeft.addAction(Actions.alpha(0.0F, 0.2F));
      controlRight.addAction(Actions.alpha(0.0F, 0.2F));
      controlDown.alive = false;
      controlUp.alive = false;
      controlDown.removeListener(game.touchListener);
      controlUp.removeListener(game.touchListener);
      controlDown.clearActions();
      controlUp.clearActions();
      controlDown.addAction(Actions.alpha(0.0F, 0.2F));
      controlUp.addAction(Actions.alpha(0.0F, 0.2F));
    }

    // Releases each weapon's bullets before emptying the list; with hero nulled, getHeroPosition()
    // returns the zero vector afterwards.
    if (hero != null) {
      for (int i = 0; i < hero.weapons.size; ++i) {
        ((Weapon) hero.weapons.get(i)).releaseBullets();
      }

      hero.weapons.clear();
      hero.weapons.shrink();
      hero = null;
    }

    if (particles != null) {
      particles.dispose();
    }

    // Bullet weapons and spawners are released the same way and their fields set to null.
    if (bullets != null) {
      for (int i = 0; i < bullets.size; ++i) {
        ((Weapon) bullets.get(i)).releaseBullets();
      }

      bullets.clear();
      bullets.shrink();
      bullets = null;
    }

    if (updaters != null) {
      for (int i = 0; i < updaters.size; ++i) {
        ((EnemySpawner) updaters.get(i)).clearAll();
      }

      updaters.clear();
      updaters.shrink();
      updaters = null;
    }

    // pause() passes false; the game-over touch passes true.
    if (noRestart) {
      game.returnToLoading();
    }

  }

  @Override
  public void create() {
    // t0 is the default pattern for random waves, t1 the one for the first wave and for wave type
    // 4.
    PatternType t0 = PatternType.SingleFile;
    PatternType t1 = PatternType.Pattern;
    Category cat = Category.EnemyWave;
    // Queues the level's assets; render() then polls game.assets.update() until they finish.
    ActorFactory.loadAssets(game, false, this.levelName, "", true);
    this.config = new JsonReader().parse(Gdx.files.internal(this.levelName + ".hmp"));
    boolean swapper = false;
    // The first wave: stored with index 1, one repeat, Pattern, lane offset 0.
    WaveSpawn grp = new WaveSpawn(cat, TextUtils.newBuilderWith("Wave").append(Integer.toString(0)).toString(), 1, 1, t1, 0);
    this.waves.add(grp);

    // only every other index gets a wave
    for (int i = 1; i < 140; ++i) {
      // Picks one of five wave types; types 0 and 1 alternate their lane offset through swapper,
      // so the first such wave gets -2, the next 2, the next -2 again.
      int waveType = (new Random()).nextInt(5);
      int offset = -2;
      int repeats = 1;
      PatternType toUse = t0;
      if (waveType == 0) {
        // nextInt(3) + 2 gives 2 to 4 repeats; nextInt(7) + 2 below gives 2 to 8.
        repeats = rng.nextInt(3) + 2;
        if (swapper) {
          offset = 2;
        }

        swapper = !swapper;
      }

      if (waveType == 1) {
        toUse = PatternType.SingleFileV;
        repeats = rng.nextInt(7) + 2;
        if (swapper) {
          offset = 2;
        }

        swapper = !swapper;
      }

      // Spiral and Sino waves keep the default offset of -2 and don't flip swapper.
      if (waveType == 2) {
        toUse = PatternType.Spiral;
        repeats = rng.nextInt(3) + 2;
      }

      if (waveType == 3) {
        toUse = PatternType.Sino;
        repeats = rng.nextInt(7) + 2;
      }

      if (waveType == 4) {
        toUse = t1;
        repeats = 1;
      }

      // Each random wave is named "Wave" plus i and stored with index i, so their indexes run 1,
      // 3, 5 up to 139.
      WaveSpawn wave = new WaveSpawn(cat, TextUtils.newBuilderWith("Wave").append(Integer.toString(i)).toString(), i, repeats, toUse, offset);
      this.waves.add(wave);
      ++i;
    }

    // Builds the fire, countdown and spawn tasks that endLevel() cancels.
    this.fireTask = new FireTask(this, this.game);
    this.enemyTask = new CountdownTask(this, this);
    this.waveTask = new SpawnTask(this, this.game);
    // loaded stays false so render() runs the post-load setup once the assets finish.
    this.loaded = Boolean.FALSE;
  }

  @Override
  public void update() {
    // Nothing runs until render() has finished loading and show() has built the sprites these
    // lines read.
    if (this.loaded) {
      // Fades music in by 0.005 per frame up to 0.2 unless muted or sound is off; from 0 that
      // takes 40 frames.
      if (!this.game.prefs.getBoolean("mute", false) && this.game.soundEnabled && this.game.musicVolume < 0.2F) {
        this.game.musicVolume += 0.005F;
      }

      if (!this.game.paused) {
        // Positions subtract the stage root offset, keeping HUD and controls fixed to the screen
        // corners however render() shifts the root. The down and up controls sit 525 units left of
        // and 150 below the left and right controls.
        this.controlLeft.setPosition(this.game.bottomLeft.x - this.game.stage.getRoot().getX(), this.game.bottomLeft.y - this.game.stage.getRoot().getY());
        this.controlRight.setPosition(this.game.bottomRight.x - this.controlRight.getWidth() - this.game.stage.getRoot().getX(), this.game.bottomRight.y - this.game.stage.getRoot().getY());
        this.controlDown.setPosition(this.game.bottomLeft.x - this.game.stage.getRoot().getX() - 525.0F, this.controlLeft.getY() - 150.0F);
        this.controlUp.setPosition(this.game.bottomRight.x - this.controlRight.getWidth() - this.game.stage.getRoot().getX() - 525.0F, this.controlRight.getY() - 150.0F);
        if (this.readyLabel != null) {
          this.readyLabel.setPosition(this.game.center.x - this.readyLabel.getWidth() / 2.0F - this.game.stage.getRoot().getX(), this.game.center.y - this.readyLabel.getHeight() / 2.0F - this.game.stage.getRoot().getY());
        }

        this.progressBg.setPosition(this.game.topLeft.x + 10.0F - this.game.stage.getRoot().getX(), this.game.topLeft.y - this.progressBg.getHeight() - 10.0F - this.game.stage.getRoot().getY());
        this.progressOver.setPosition(this.progressBg.getX(), this.progressBg.getY());
        this.progressLine.setPosition(this.game.topLeft.x + 17.0F - this.game.stage.getRoot().getX(), this.game.topLeft.y - this.progressLine.getHeight() - 17.0F - this.game.stage.getRoot().getY());
        this.progressLine.setOrigin(0.0F, 0.0F);
        // Origin at the left edge so the bar grows rightward; charge 30 of 120 gives scale 0.25.
        this.progressLine.setScaleX((float) this.charge / (float) this.chargeMax);

        int i;
        // Life icons line up 83 units apart under the bar: icon 2 sits at bar x + 6 + 166.
        for (i = 0; i < this.lives.size; ++i) {
          ((BaseSprite) this.lives.get(i)).setPosition(this.progressBg.getX() + 6.0F + (float) (i * 83), this.progressBg.getY() - ((BaseSprite) this.lives.get(i)).getHeight() - 10.0F);
        }

        // Tiles are kept bottom to top. Once the lowest has fully left the bottom edge it is
        // stacked on top of the last tile and moved to the end of the list, so the strip loops.
        // Needs at least one tile, since get(0) is read unconditionally.
        for (i = 0; i < this.topRow.size; ++i) {
          ((BaseSprite) this.topRow.get(i)).moveBy(0.0F, -this.scrollSpeed * 0.5F);
        }

        if (((BaseSprite) this.topRow.get(0)).getY() < -((BaseSprite) this.topRow.get(0)).getHeight()) {
          ((BaseSprite) this.topRow.get(0)).setY(((BaseSprite) this.topRow.peek()).getY() + ((BaseSprite) this.topRow.peek()).getHeight());
          this.topRow.add(this.topRow.get(0));
          this.topRow.removeIndex(0);
        }

        // Stars drift sideways by their zOffset, between -1.7 and -0.2, and fall at 0.8 of the
        // game's scroll speed.
        for (i = 0; i < this.starField.size; ++i) {
          ((BaseSprite) this.starField.get(i)).moveBy(((BaseSprite) this.starField.get(i)).zOffset, -this.game.getScrollSpeed() * 0.8F);
        }

        // recycle the lowest star above the topmost one
        if (((BaseSprite) this.starField.get(0)).getY() < -((BaseSprite) this.starField.get(0)).getHeight()) {
          BaseSprite star = (BaseSprite) this.starField.get(0);
          // The recycled star gets a new drift, a random x across the screen and a y 960 to 1920
          // above the current topmost star.
          star.zOffset = (float) (-0.2F - Math.random() * 1.5D);
          float xAmnt = this.game.topLeft.x + (float) Math.random() * (this.game.bottomRight.x - this.game.topLeft.x);
          float yAmnt = ((BaseSprite) this.starField.peek()).getY() + 960.0F + (float) ((double) (1920.0F * (float) Math.random()) * 0.5D);
          star.setPosition(xAmnt, yAmnt);
          this.starField.add(star);
          this.starField.removeIndex(0);
        }

        HeroShip ship = this.hero;
        // Clamping delta to 0.02 keeps a long frame from advancing weapons more than 20 ms at
        // once.
        float delta = Math.min(Gdx.graphics.getDeltaTime(), 0.02F);
        ship.applyMovement(this.leftHeld, this.rightHeld, this.downHeld, this.upHeld);

        for (i = 0; i < ship.weapons.size; ++i) {
          Weapon w = (Weapon) ship.weapons.get(i);
          // Weapon origins follow the hero body, then each weapon fires at its interval.
          w.originX = ship.body.getPosition().x;
          w.originY = ship.body.getPosition().y;
          w.updateFiring(delta, false);
          // Writes the weapon back into the same slot it was read from.
          ship.weapons.set(i, w);
        }

        // Bullet weapons from fire() follow the hero body the same way.
        for (i = 0; i < this.bullets.size; ++i) {
          Weapon w = this.bullets.get(i);
          w.originX = ship.body.getPosition().x;
          w.originY = ship.body.getPosition().y;
          w.updateFiring(delta, false);
        }

        // Spawners get the same clamped delta.
        for (i = 0; i < this.updaters.size; ++i) {
          ((EnemySpawner) this.updaters.get(i)).update(Math.min(Gdx.graphics.getDeltaTime(), 0.02F));
        }
      }

      // Repositioned even while paused, so the game-over button stays in the top-right corner.
      this.gameOver.setPosition(this.game.topRight.x - this.gameOver.getWidth() - 20.0F - this.game.stage.getRoot().getX(), this.game.topRight.y - this.gameOver.getHeight() - 20.0F - this.game.stage.getRoot().getY());
    }

  }

  @Override
  public void render() {
    // Steps Box2D by a fixed 1/30 s with 8 velocity and 3 position iterations, whatever the frame
    // time.
    this.game.world.step(1 / 30f, 8, 3);
    this.game.stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.02F));
    // Centres the 1440 by 1920 layout in the content area: content width 1080 gives root x = 180.
    this.game.stage.getRoot().setPosition(0.5F * (1440.0F - this.game.contentWidth), 0.5F * (1920.0F - this.game.contentHeight));
    // The camera works in world units of 32 pixels; with root x = 180 its x is (720 - 180) / 32 =
    // 16.875, the layout centre shifted by the root offset.
    this.game.camera.position.set((720.0F - this.game.stage.getRoot().getX()) / 32.0F, (960.0F - this.game.stage.getRoot().getY()) / 32.0F, 0.0F);
    this.game.camera.update();
    this.game.stage.draw();
    // Polls the asset manager each frame; when it finishes, builds the particles and the hero
    // animation from the level's alien ship atlas, then sets loaded before show(), which returns
    // early while loaded is false.
    if (!this.loaded && this.game.assets.update()) {
      ActorFactory.initLoadedAssets(this.game);
      this.particles = new ParticleEffect();
      this.particles.load(Gdx.files.internal("effect"), Gdx.files.internal(""));
      TextureAtlas atlas = (TextureAtlas) this.game.assets.get(this.levelName + "alienship.atlas", TextureAtlas.class);
      Array frames = atlas.getRegions();
      // Loops the atlas regions at 0.04 s per frame, 25 frames per second.
      this.heroAnimation = new Animation(0.04F, frames, PlayMode.LOOP);
      this.loaded = Boolean.TRUE;
      this.show();
    }

  }

  public WaveLevel(GameApp app, String path) {
    this.levelName = path;
    this.game = app;
    // Raises logging to debug level for the whole application.
    Gdx.app.setLogLevel(Application.LOG_DEBUG);
  }

  @Override
  public void pause() {
    // Ends the level without returning to loading.
    this.endLevel(false);
  }

  @Override
  public void onHit(String id) {
  }

  @Override
  public void onRemove(String id) {
  }

  @Override
  public void show() {
    // Builds actors only once render() has set loaded; an earlier call does nothing.
    if (this.loaded) {
      GameApp game = this.game;
      this.topRow = ActorFactory.createActors(game, "bg", this.config, game.stage.getRoot(), 0.0F, 0.0F, false);
      ActorFactory.createActors(game, "limit", this.config, game.stage.getRoot(), 0.0F, 0.0F, "Boundary");
      // Stars are staggered upward: the first at 1920, each next one 960 to 1920 above the
      // previous.
      float placement = 1920.0F;
      this.starField = new Array();
      Array stars = ActorFactory.createActors(game, "stars", this.config, game.stage.getRoot(), 0.0F, 0.0F, false);

      for (int i = 0; i < stars.size; ++i) {
        this.starField.add(stars.get(i));
      }

      for (int i = 0; i < this.starField.size; ++i) {
        ((BaseSprite) this.starField.get(i)).zOffset = (float) (-0.2F - Math.random() * 1.5D);
        BaseSprite star = (BaseSprite) this.starField.get(i);
        star.setPosition(this.game.topLeft.x + (this.game.bottomRight.x - this.game.topLeft.x) * (float) Math.random(), placement);
        placement = (float) (Math.random() * 1920.0D * 0.5D + 960.0D + (double) placement);
      }

      this.hero = ActorFactory.createActors(game, this, "hero", this.config, game.stage.getRoot(), 0.0F, 0.0F, "player", HeroShip.class).first();
      this.hero.body.setLinearDamping(2.0F);
      this.hero.particles = this.particles;
      // Runs the shared effect to the end of its emission, so the hero starts with it finished.
      this.hero.particles.allowCompletion();
      this.hero.particles.update(1000.0F);
      this.hero.region = null;
      this.hero.animation = this.heroAnimation;
      this.readyLabel = ActorFactory.createActors(game, "txtReady", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      // After one second the ready label fades out over 0.2 s, then ShowActorsAction runs.
      this.readyLabel.addAction(Actions.sequence(Actions.delay(1.0F), Actions.alpha(0.0F, 0.2F), new ShowActorsAction(this)));
      this.progressBg = ActorFactory.createActors(game, "progressBg", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.progressLine = ActorFactory.createActors(game, "progressLine", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.progressOver = ActorFactory.createActors(game, "progressOver", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      // The HUD starts invisible and the controls start dead, so onInputEvent ignores touches on
      // them until they are set alive.
      this.progressBg.setAlpha(0.0F);
      this.progressLine.setAlpha(0.0F);
      this.progressOver.setAlpha(0.0F);
      this.lives = ActorFactory.createActors(game, "lives", this.config, game.stage.getRoot(), 0.0F, 0.0F, false);

      for (int i = 0; i < this.lives.size; ++i) {
        ((BaseSprite) this.lives.get(i)).setAlpha(0.0F);
      }

      this.controlLeft = ActorFactory.createActors(game, "controlLeft", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.controlRight = ActorFactory.createActors(game, "controlRight", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.controlUp = ActorFactory.createActors(game, "controlUp", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.controlDown = ActorFactory.createActors(game, "controlDown", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.controlLeft.alive = false;
      this.controlRight.alive = false;
      this.controlUp.alive = false;
      this.controlDown.alive = false;
      this.gameOver = ActorFactory.createActors(game, "gameover", this.config, game.stage.getRoot(), 0.0F, 0.0F, false).first();
      this.loaded = Boolean.TRUE;
    }
  }

  @Override
  public void onInputEvent(TouchType ev, InputEvent event, float x, float y, int pointer, Object obj) {
    switch(ev) {
      case TouchDown:
        // Dead sprites ignore touches; a live one is dimmed to 0.9 brightness while pressed.
        if (!((BaseSprite) event.getTarget()).alive) {
          return;
        }

        ((BaseSprite) event.getTarget()).brightness = 0.9F;
        // The game-over button needs the stage hit test to return the same target, and is checked
        // before the pause test so it works while paused.
        if (this.game.stage.hit(event.getStageX(), event.getStageY(), true) == event.getTarget() && TextUtils.isTargetNamed(event, "gameover")) {
          this.endLevel(true);
          return;
        }

        if (this.game.paused) {
          return;
        }

        // A touch sets only the flag of the control it names; update() moves the hero while it
        // stays set.
        if (TextUtils.isTargetNamed(event, "controlLeft")) {
          this.leftHeld = true;
        }

        if (TextUtils.isTargetNamed(event, "controlRight")) {
          this.rightHeld = true;
        }

        if (TextUtils.isTargetNamed(event, "controlUp")) {
          this.upHeld = true;
        }

        if (!TextUtils.isTargetNamed(event, "controlDown")) {
          return;
        }

        this.downHeld = true;
        return;
      case TouchUp:
        // Release restores full brightness and clears the matching flag.
        if (!((BaseSprite) event.getTarget()).alive) {
          return;
        }

        ((BaseSprite) event.getTarget()).brightness = 1.0F;
        if (TextUtils.isTargetNamed(event, "controlLeft")) {
          this.leftHeld = false;
        }

        if (TextUtils.isTargetNamed(event, "controlRight")) {
          this.rightHeld = false;
        }

        if (TextUtils.isTargetNamed(event, "controlUp")) {
          this.upHeld = false;
        }

        if (!TextUtils.isTargetNamed(event, "controlDown")) {
          return;
        }

        this.downHeld = false;
        return;
      case Enter:
        // Hover highlighting applies only when obj is non-null.
        if (obj != null && ((BaseSprite) event.getTarget()).alive) {
          ((BaseSprite) event.getTarget()).brightness = 0.9F;
          return;
        }

        return;
      case Exit:
        if (obj != null) {
          ((BaseSprite) event.getTarget()).brightness = 1.0F;
          return;
        }

        return;
      case KeyDown:
        // obj carries the key code as an Integer; presses are ignored while paused.
        if (obj == null) {
          return;
        }

        int pressedKey = (Integer) obj;
        if (this.game.paused) {
          return;
        }

        switch(pressedKey) {
          case Keys.UP:
            this.upHeld = true;
            return;
          case Keys.DOWN:
            this.downHeld = true;
            return;
          case Keys.LEFT:
            this.leftHeld = true;
            return;
          case Keys.RIGHT:
            this.rightHeld = true;
            return;
          default:
            return;
        }
      case KeyUp:
        if (obj == null) {
          return;
        }

        int releasedKey = (Integer) obj;
        // Key-up is handled even while paused.
        if (releasedKey == Keys.BACK) {
          // Back pauses, hides the game-over button and returns to loading.
          this.game.paused = true;
          this.gameOver.setVisible(false);
          this.game.returnToLoading();
          return;
        }

        // Enter switches to fullscreen at the current display mode; Escape returns to a window of
        // the game's screen size.
        if (releasedKey == Keys.ENTER) {
          if (!Gdx.graphics.isFullscreen()) {
            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
          }

          return;
        }

        if (releasedKey == Keys.ESCAPE) {
          if (Gdx.graphics.isFullscreen()) {
            Gdx.graphics.setWindowedMode(this.game.screenWidth, this.game.screenHeight);
          }

          return;
        }

        // Releases clear their flag even while paused, so no direction stays set across a pause.
        switch(releasedKey) {
          case Keys.UP:
            this.upHeld = false;
            return;
          case Keys.DOWN:
            this.downHeld = false;
            return;
          case Keys.LEFT:
            this.leftHeld = false;
            return;
          case Keys.RIGHT:
            this.rightHeld = false;
            return;
          default:
            return;
        }
    }
  }

  @Override
  public TextureRegion getFrame(String name, float stateTime) {
    // Only the hero has an animation here; any other name gets null.
    return name.equals("hero") ? (TextureRegion) this.hero.animation.getKeyFrame(stateTime) : null;
  }

  @Override
  public void onContact(BaseSprite one, BaseSprite two) {
    // Contacts are ignored unless both sprites are alive; otherwise the hero, each spawner, then
    // each bullet weapon see the pair in turn.
    if (one.alive && two.alive) {
      this.hero.resolveCollisions(one, two);

      int i;
      for (i = 0; i < this.updaters.size; ++i) {
        ((EnemySpawner) this.updaters.get(i)).onCollision(one, two);
      }

      for (i = 0; i < this.bullets.size; ++i) {
        Weapon w = (Weapon) this.bullets.get(i);
        // Bullets that hit a boundary are collected per weapon and removed together after the scan
        // of w.collisions.
        Array removed = new Array();
        if (w.checkCollisions(one, two)) {
          for (int j = 0; j < w.collisions.size; ++j) {
            ContactInfo info = (ContactInfo) w.collisions.get(j);
            if (info.kind == CollisionType.Bullet_Boundary) {
              // The sprite whose id matches the hit (the bullet) is removed from the stage.
              // Otherwise the other one is.
              BaseSprite toRemove = one.entityId.toString().equals(info.name) ? one : two;
              toRemove.remove();
              removed.add((Bullet) info.target);
            }
          }

          w.removeBullets(removed);
          this.bullets.set(i, w);
        }
      }
    }
  }

  @Override
  public Vector2 getHeroPosition() {
    // Falls back to (0, 0) before show() creates the hero or after endLevel has nulled it.
    return this.hero != null && this.hero.body != null ? this.hero.body.getPosition() : new Vector2(0.0F, 0.0F);
  }

  /**
   * Adds a single bullet weapon on the first call and fires one shot from it; later calls only
   * reach hero.fire.
   */
  void fire() {
    if (this.bullets.size <= 0) {
      Weapon w = new Weapon(this.game, (new StringBuilder()).append(this.levelName).append("_herostd").toString(), this.config, "herofire1");
      w.spreadRight = this.firingRight;
      w.originY = this.hero.body.getPosition().y;
      w.originX = this.hero.body.getPosition().x;
      w.angle = 0.0F;
      ++w.shotCount;
      String bid = w.entityId + "_Bullet_" + w.shotCount + "_0";
      // Offsets the shot 57 pixels (1.78 units) to the left when firingRight is true, otherwise to
      // the right, and 30 pixels (0.9375 units) above the hero.
      float xAmnt = w.originX + (this.firingRight ? -57 : 57) / 32.0F;
      float yAmnt = w.originY + 0.9375F;
      Actor right = w.spawnBullet(bid, xAmnt, yAmnt, w.angle, false);
      // Puts the bullet at the hero's z-index; Actor.getZIndex returns -1 when the hero has no
      // parent, and that case is skipped.
      int zIndex = this.hero.getZIndex();
      if (zIndex >= 0) {
        right.setZIndex(zIndex);
      }

      this.firingRight = !this.firingRight;
      this.bullets.add(w);
    }

    this.hero.fire(this.config);
  }
}
