/*
 * Runs a libGDX game that shows a loading screen, a main menu, a vertically scrolling game screen
 * and level screens, choosing among them by the string in screenName on every render() call.
 * create() builds the stage, the zero-gravity Box2D world and the AssetManager. The loading branch
 * of render() polls the AssetManager and then calls switchScreen, which clears the stage through
 * resetScreen and schedules loadTask. Stage layout uses a 1440x1920 virtual space, and body
 * positions are those pixels divided by 32. Bodies and joints queued in the static destroyBodies
 * and destroyJoints lists are destroyed at the end of render(), whenever the world is not locked.
 */
package app.game;

import app.util.TextUtils;
import app.game.factory.ActorFactory;
import app.screen.GameScreen;
import app.screen.Marker;
import game.sprite.BaseSprite;
import app.game.stats.Counter;
import com.app.android.AndroidLauncher;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * Game application: loads assets, switches between screens and runs the main game loop.
 */
public class GameApp extends ApplicationAdapter {

    /**
     * Copied into a Counter for each enemy spawn; resetLevel sets it back to 3.
     */
    int difficulty;
    /**
     * Screens for names starting with "level", indexed by levelIndex; render() and resetScreen use
     * this list, and getPlayerPosition reads it first when it is non-empty.
     */
    Array<GameScreen> levels;
    /**
     * Hex colour string that Color.valueOf parses on every frame; null skips glClearColor, so the
     * previous clear colour stays.
     */
    String clearColor;
    int levelIndex;
    public AssetManager assets;
    public OrthographicCamera camera;
    SpriteBatch batch;
    public Stage stage;
    Viewport viewport;
    /**
     * Overlay groups that render() offsets by the negative root position so they stay fixed to the
     * viewport while the root is shifted.
     */
    Group pauseGroup, gameOverGroup, rateGroup;

    /**
     * Attached to the touch controls and the pause button; onGameOver detaches it so they stop
     * reacting.
     */
    public InputListener touchListener;
    public World world;
    /**
     * Per-frame pixel step for scrolling: background tiles move by half of it and falling objects
     * by 0.8 of it. Spawned bodies use its negation as their downward velocity.
     */
    float scrollSpeed;
    /**
     * Starts at 0; render() raises it by 0.005 per frame up to 0.20, so the music fades in over
     * about 40 frames.
     */
    public float musicVolume;
    /**
     * While true, the game branch of render() skips the physics step, the actor updates and the
     * layout, but still draws the stage.
     */
    public boolean exploding;
    boolean moveLeft, moveRight, gameOver;
    public boolean paused;
    boolean fireLeft;
    /**
     * Size of the laid-out content; render() offsets the stage root by half of its difference from
     * 1440x1920 to centre it.
     */
    public float contentWidth, contentHeight, contentScale;
    public int screenWidth, screenHeight;
    /**
     * "" means loading, then "main", "game" or any name starting with "level". resetScreen empties
     * screenName, and pendingScreen holds the name passed to switchScreen.
     */
    String screenName, pendingScreen;
    TextureRegion defaultRegion;
    public boolean assetsLoaded, signedIn;
    /**
     * Stage coordinates of the visible corners and centre, recomputed in resize(); HUD placement
     * and spawn x ranges are based on them.
     */
    public Vector2 topLeft, topRight, bottomLeft, bottomRight, center;
    JsonValue levelConfig;
    Music bgMusic;
    Sound gameOverSound, dieSound;
    BaseSprite player;
    BaseSprite signInButton, soundButton, leftControl, rightControl, pauseButton;
    BaseSprite progressBg, progressLine, scoreBubble, progressOver, readyLabel;
    String nextSpawnType;
    /**
     * lives scales the progress bar (lives / 20) and limits gas, powerup and destroy spawns.
     */
    int lives, pendingLevel, score;
    /**
     * Newest spawned pickup or enemy; each new spawn is stacked 1.5 of its region heights above
     * it. Reset to null in resetScreen.
     */
    BaseSprite lastSpawned;
    Array<BaseSprite> floatingTexts;
    String spawnSuffix;
    /**
     * Rotation accumulators that all powerup and powerupdestroy actors share, wrapped back to 0
     * once they reach 360.
     */
    float powerRotation, destroyRotation;
    /**
     * Cycled by spawnIndex so enemy type names run "enemy", "enemy_2", "enemy_3" and then repeat.
     */
    String[] spawnSuffixes;
    int spawnIndex;
    ParticleEffect smokeEffect;
    Animation explodeAnim, explodeAnimAlt, flyAnim;
    boolean poweredUp;
    public Preferences prefs;
    /**
     * backgroundTiles and fallingObjects are recycled as rings: the element at index 0 is moved to
     * the end once it leaves the bottom. lifeIcons.size limits life spawns to under 5 and controls
     * the die sound.
     */
    Array<BaseSprite> lifeIcons, fallingObjects, backgroundTiles, enemies;
    TextureAtlas numberAtlas;
    Marker marker;
    public boolean soundEnabled;
    /**
     * Scheduled tasks that are cancelled together in onGameOver and resetScreen; pendingTask is
     * checked for null before being cancelled.
     */
    TargetTask bombTimer, rocketTimer, gameTimer, loadTask, pendingTask;

    /**
     * Static queues of Body and Joint objects to destroy; render() drains them only while
     * world.isLocked() is false, since Box2D does not allow destruction during a step.
     */
    public static Array destroyBodies, destroyJoints;
    //Counter vars for spawning
    int lifeCounter, gasCounter, powerupCounter, destroyCounter;

    /**
     * Spawns one object per call, chosen by priority: life, then gas, powerup, destroy-all, and an
     * enemy as the fallback. All four counters go up on every call, but only the type that spawns
     * has its counter reset by the else branches at the end. Example: on the 40th call with three
     * life icons, a life spawns and lifeCounter goes back to 0; gasCounter is then past 8, so the
     * next call spawns gas.
     */
    void spawnObjects() {
        lifeCounter++;
        gasCounter++;
        powerupCounter++;
        destroyCounter++;
        boolean spawned = false;
        //Spawn Life every 40 intervals if not full on life
        BaseSprite actor;
        // This branch and the gas, powerup and destroy branches read lastSpawned's position, so
        // only the enemy branch handles a null lastSpawned.
        if (lifeCounter >= 40 && lifeIcons.size < 5) {
            spawned = true;
            actor = (BaseSprite) ActorFactory.createActors(this, "life", levelConfig, stage.getRoot(), 0, 0, false).first();
            // Place the life pickup at a random x inside the visible width, inset by half its
            // region width so it is never cut off. Its y is 1.5 region heights above the previous
            // spawn. Pixel values are divided by 32 to get body units. Example: topLeft.x 0,
            // bottomRight.x 1440, width 64 gives x from 1 to 44.
            actor.body.setTransform((topLeft.x + actor.region.getRegionWidth() * .5f + ((float) Math.random() * (bottomRight.x - topLeft.x - actor.region.getRegionWidth()))) / 32f, lastSpawned.body.getPosition().y + ((float) lastSpawned.region.getRegionHeight() * 1.5f) / 32f, 0);
            // Pickups fall at scrollSpeed body units per second, so they move with the scroll.
            actor.body.setLinearVelocity(0, -scrollSpeed);
            // Gives the spawn the player's z-index, so it is drawn in the player's layer.
            actor.setZIndex(player.getZIndex());
            lastSpawned = actor;
        }
        if (!spawned) {
            //Spawn Gas every 8 intervals while lives are below 15
            if (gasCounter >= 8 && lives < 15) {
                spawned = true;
                actor = (BaseSprite) ActorFactory.createActors(this, "gas", levelConfig, stage.getRoot(), 0, 0, false).first();
                actor.body.setTransform((topLeft.x + actor.region.getRegionWidth() * .5f + ((float) Math.random() * (bottomRight.x - topLeft.x - actor.region.getRegionWidth()))) / 32f, lastSpawned.body.getPosition().y + ((float) lastSpawned.region.getRegionHeight() * 1.5f) / 32f, 0);
                actor.body.setLinearVelocity(0, -scrollSpeed);
                actor.setZIndex(player.getZIndex());
                lastSpawned = actor;
            }
            if (!spawned) {
                //Spawn Powerup every 13 intervals while lives are below 12
                if (powerupCounter >= 13 && lives < 12) {
                    spawned = true;
                    actor = (BaseSprite) ActorFactory.createActors(this, "powerup", levelConfig, stage.getRoot(), 0, 0, false).first();
                    actor.body.setTransform((topLeft.x + actor.region.getRegionWidth() * .5f + ((float) Math.random() * (bottomRight.x - topLeft.x - actor.region.getRegionWidth()))) / 32f, lastSpawned.body.getPosition().y + ((float) lastSpawned.region.getRegionHeight() * 1.5f) / 32f, 0);
                    actor.body.setLinearVelocity(0, -scrollSpeed);
                    actor.setZIndex(player.getZIndex());
                    lastSpawned = actor;
                }
                if (!spawned) {
                    //Spawn Destroy All every 25 intervals while lives are below 12
                    if (destroyCounter >= 25 && lives < 12) {
                        spawned = true;
                        actor = (BaseSprite) ActorFactory.createActors(this, "powerupdestroy", levelConfig, stage.getRoot(), 0, 0, false).first();
                        actor.body.setTransform((topLeft.x + actor.region.getRegionWidth() * .5f + ((float) Math.random() * (bottomRight.x - topLeft.x - actor.region.getRegionWidth()))) / 32f, lastSpawned.body.getPosition().y + ((float) lastSpawned.region.getRegionHeight() * 1.5f) / 32f, 0);
                        actor.body.setLinearVelocity(0, -scrollSpeed);
                        actor.setZIndex(player.getZIndex());
                        lastSpawned = actor;
                    }
                    if (!spawned) {
                        //Spawn enemies as usual
                        nextSpawnType = "enemy";
                        spawnSuffix = spawnSuffixes[spawnIndex];
                        // Wraps after index 2, matching the three entries of spawnSuffixes.
                        if (++spawnIndex > 2) spawnIndex = 0;
                        Counter extra = new Counter();
                        // The current difficulty is passed as the extra argument to ActorFactory
                        // for enemies only; the pickup calls pass false in that position.
                        extra.count = difficulty;
                        actor = (BaseSprite) ActorFactory.createActors(this, nextSpawnType + spawnSuffix, levelConfig, stage.getRoot(), 0, 0, extra).first();
                        actor.body.setLinearVelocity(0, -scrollSpeed);
                        actor.setZIndex(player.getZIndex());
                        // Tracked so resetScreen can clear the enemy list.
                        enemies.add(actor);
                        // With no previous spawn, as after resetScreen, the enemy starts at y 90
                        // body units, which is 2880 px and above the 1920 px stage height.
                        if (lastSpawned == null)
                            actor.body.setTransform((topLeft.x + actor.region.getRegionWidth() * .5f + ((float) Math.random() * (bottomRight.x - topLeft.x - actor.region.getRegionWidth()))) / 32f, 90f, 0);
                        else
                            actor.body.setTransform((topLeft.x + actor.region.getRegionWidth() * .5f + ((float) Math.random() * (bottomRight.x - topLeft.x - actor.region.getRegionWidth()))) / 32f, lastSpawned.body.getPosition().y + ((float) lastSpawned.region.getRegionHeight() * 1.5f) / 32f, 0);
                        lastSpawned = actor;
                    } else
                        destroyCounter = 0;
                } else powerupCounter = 0;
            } else gasCounter = 0;
        } else lifeCounter = 0;
    }

    /**
     * Plays the looping music only when the "mute" preference is false and soundEnabled is true;
     * pause() sets soundEnabled to false, so no music starts while the app is in the background.
     */
    void playMusic() {
        if (!prefs.getBoolean("mute", false) && soundEnabled) {
            bgMusic.setVolume(musicVolume);
            bgMusic.setLooping(true);
            bgMusic.play();
        }
    }

    /**
     * With play true it starts the looping die sound at volume 0.2, but only when exactly one life
     * icon is left and sound is on. Otherwise a play request does nothing. With play false the
     * sound stops whatever the mute setting is.
     */
    void toggleDieSound(boolean play) {
        if (play && dieSound != null && lifeIcons.size == 1 && !prefs.getBoolean("mute", false) && soundEnabled) {
            dieSound.loop(0.2f);
        } else if (!play) {
            if (dieSound != null) dieSound.stop();
        }
    }

    /**
     * Ends a run: resetLevel(false) puts speed and difficulty back but keeps the player's
     * animation, and the spawn timers are cancelled. The player explodes, the controls and HUD
     * fade out, the high score is saved, and the final score is laid out in digit sprites.
     */
    void onGameOver() {
        moveRight = moveLeft = false;
        resetLevel(false);
        gameTimer.cancel();
        rocketTimer.cancel();
        bombTimer.cancel();
        toggleDieSound(false);
        // The explosion animation, the 1.5 scale and the explosion sound are used only when lives
        // is not zero.
        if (lives != 0) {
            player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
            player.stateTime = 0f;
            player.animation = poweredUp ? explodeAnimAlt : explodeAnim;
            player.setScale(1.5f);
            //Let running particles finish
            if (player.particles != null)
                player.particles.allowCompletion();
            if (!prefs.getBoolean("mute", false) && soundEnabled)
                assets.get("sndExplode.ogg", Sound.class).play(0.7f);
        }
        poweredUp = false;
        // Marks the pause button and the controls as not alive, removes touchListener and fades
        // them out over 0.2 s, so they take no input during the game-over sequence.
        pauseButton.alive = false;
        pauseButton.removeListener(touchListener);
        pauseButton.clearActions();
        pauseButton.addAction(Actions.alpha(0, 0.2f));
        leftControl.alive = rightControl.alive = false;
        leftControl.removeListener(touchListener);
        rightControl.removeListener(touchListener);
        leftControl.clearActions();
        rightControl.clearActions();
        leftControl.addAction(Actions.alpha(0, 0.2f));
        rightControl.addAction(Actions.alpha(0, 0.2f));
        BaseSprite tempObj;
        //Hide UI
        progressBg.clearActions();
        progressLine.clearActions();
        progressOver.clearActions();
        progressBg.addAction(Actions.alpha(0, 0.2f));
        progressLine.addAction(Actions.alpha(0, 0.2f));
        progressOver.addAction(Actions.alpha(0, 0.2f));
        for (int i = 0; i < lifeIcons.size; i++) {
            tempObj = (BaseSprite) lifeIcons.get(i);
            tempObj.clearActions();
            tempObj.addAction(Actions.alpha(0, 0.2f));
        }
        //Play sound
        if (!prefs.getBoolean("mute", false) && soundEnabled) gameOverSound.play(0.9f);
        // saveHighScore returns true only for a new best, and only then is the score submitted
        // through the marker.
        if (saveHighScore(score)) ((AndroidLauncher) marker).submitScore(score);
        //display score
        String numString = String.valueOf(score);
        // Each character of the score becomes a sprite built from the numberAtlas region named by
        // that character, and the digits' widths are summed for centring.
        int digitWidth = 0;
        Array digits = new Array();
        for (int i = 0; i < numString.length(); i++) {
            tempObj = new BaseSprite(this, "", 0, 840, numberAtlas.findRegion(numString.substring(i, i + 1)));
            digits.add(tempObj);
            gameOverGroup.addActor(tempObj);
            digitWidth += tempObj.getWidth();
        }
        // Centres the row in the 1440 px width. Example: score 205 with 60 px digits gives a width
        // of 180, so the digits sit at x 630, 690 and 750.
        float digitX = (1440f - digitWidth) / 2;
        for (int i = 0; i < digits.size; i++) {
            ((BaseSprite) digits.get(i)).setX(digitX);
            digitX += ((BaseSprite) digits.get(i)).getWidth();
        }
        gameOverGroup.setVisible(true);
        Array<Actor> children = gameOverGroup.getChildren();
        // The first child, txtGameOver, fades to half alpha. The digits after it grow from zero,
        // each 0.2 s after the previous. Only the last digit's sequence ends with LauncherAction,
        // so it runs after all digits have appeared.
        children.get(0).addAction(Actions.sequence(Actions.delay(0), Actions.alpha(0.5f, 1)));
        for (int i = 1; i < children.size; i++) {
            children.get(i).setScale(0);
            children.get(i).addAction(i == children.size - 1 ? Actions.sequence(Actions.delay(0 + (i - 1) * 0.2f), Actions.scaleTo(1, 1, 1, Interpolation.elasticOut), new LauncherAction(this)) : Actions.sequence(Actions.delay(0 + (i - 1) * 0.2f), Actions.scaleTo(1, 1, 1, Interpolation.elasticOut)));
        }
    }

    /**
     * Builds the rate group and plays its sound only once; later calls do nothing while rateGroup
     * is non-null.
     */
    void showRatePrompt() {
        if (rateGroup == null) {
            rateGroup = ActorFactory.createGroup(this, "groupRate", levelConfig, stage.getRoot(), 0, 0);
            rateGroup.addAction(Actions.sequence(Actions.alpha(0), Actions.alpha(1, 0.2f)));
            if (!prefs.getBoolean("mute", false) && soundEnabled)
                assets.get("sndRate.ogg", Sound.class).play(1f);
        }
    }

    /**
     * Sets scrollSpeed and difficulty back to their starting values 8 and 3, and restarts the
     * background music from the start when sound is on and the music was already loaded.
     */
    void resetLevel(boolean resetPlayer) {
        scrollSpeed = 8;
        difficulty = 3;
        if (!prefs.getBoolean("mute", false) && soundEnabled && bgMusic != null) {
            bgMusic.stop();
            bgMusic = assets.get("music_Bg.ogg", Music.class);
            bgMusic.setVolume(musicVolume);
            bgMusic.setLooping(true);
            bgMusic.play();
        }
        // With resetPlayer true, the player's animation is cleared and its region set to
        // defaultRegion.
        if (player != null && resetPlayer) {
            player.animation = null;
            player.region = defaultRegion;
        }
        if (pendingTask != null) pendingTask.cancel();
    }

    /**
     * Sets only plain fields and the marker. The graphics, world, stage and assets are created
     * later in create(), once the libGDX context exists.
     */
    public GameApp(Marker marker) {
        levels = new Array();
        levelIndex = 0;
        musicVolume = 0;
        scrollSpeed = 8;
        difficulty = 3;
        score = 0;
        screenName = "";
        lifeIcons = new Array();
        fallingObjects = new Array();
        enemies = new Array();
        nextSpawnType = "enemy";
        poweredUp = false;
        floatingTexts = new Array();
        spawnSuffix = "";
        powerRotation = destroyRotation = 0;
        spawnSuffixes = new String[]{"", "_2", "_3"};
        spawnIndex = 0;
        soundEnabled = true;
        this.marker = marker;
    }

    @Override
    public void create() {

        batch = new SpriteBatch();
        // A viewport of 45x60 world units equals 1440x1920 px divided by 32, so the camera matches
        // the Box2D body scale.
        camera = new OrthographicCamera(45f, 60f);
        touchListener = new TouchHandler(this);
        destroyBodies = new Array();
        destroyJoints = new Array();
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        assets = new AssetManager();
        // Catches the Android back key, so it reaches the input handlers instead of closing the
        // app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        loadTask = new SceneSetupTask(this, this);
        gameTimer = new CountdownTask(this, this);
        bombTimer = new DropBombTask(this, this);
        rocketTimer = new FireRocketTask(this, this);

        prefs = Gdx.app.getPreferences("preferences");
        // Submits a previously stored best score at startup.
        if (prefs.contains("score"))
            ((AndroidLauncher) marker).submitScore(prefs.getInteger("score"));
        viewport = new FillViewport(1440f, 1920f);
        // Zero gravity, so bodies move only by set velocities and contacts; true lets idle bodies
        // sleep.
        world = new World(new Vector2(0, 0), true);
        world.setContactListener(new ContactCollisionListener(this));
        stage = new Stage(viewport, batch);
        Gdx.input.setInputProcessor(stage);
        ActorFactory.loadAssets(this, false, "", "shared", true);
        // The loading image is read at once with assets.get, which fails for an asset not yet
        // loaded, so it must be ready when loadAssets returns.
        stage.addActor(new BaseSprite(this, "", (1440f - assets.get("loading.png", Texture.class).getWidth()) / 2, (1920f - assets.get("loading.png", Texture.class).getHeight()) / 2, new TextureRegion(assets.get("loading.png", Texture.class))));
    }

    @Override
    public void render() {

        // The music fade-in happens only once a screen is shown; on the loading screen bgMusic may
        // still be null.
        if (!screenName.isEmpty()) {
            if (!prefs.getBoolean("mute", false) && soundEnabled && musicVolume < 0.20f)
                bgMusic.setVolume(musicVolume += 0.005f);
        }
        if (clearColor != null) {
            Color color = Color.valueOf(clearColor);
            Gdx.gl.glClearColor(color.r, color.g, color.b, 1);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (screenName.equals("game")) {
            //Step world simulation
            if (!exploding) {
                // Physics uses a fixed 1/30 s step with 8 velocity and 3 position iterations,
                // whatever the frame time. Actor updates get the frame delta capped at 0.02 s, so
                // a long frame cannot make them jump.
                world.step(1 / 30f, 8, 3);
                stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.02f));
                // Example: contentWidth 1200 gives a root x of 120. The camera then sits at (720 -
                // 120) / 32 = 18.75 body units, keeping bodies in line with the shifted stage.
                stage.getRoot().setPosition((1440f - contentWidth) * 0.5f, (1920f - contentHeight) * 0.5f);
                camera.position.set((1440f * 0.5f - stage.getRoot().getX()) / 32f, (1920f * 0.5f - stage.getRoot().getY()) / 32f, 0);
                camera.update();
                pauseGroup.setPosition(-stage.getRoot().getX(), -stage.getRoot().getY());
                gameOverGroup.setPosition(-stage.getRoot().getX(), -stage.getRoot().getY());
                leftControl.setPosition(bottomLeft.x - stage.getRoot().getX(), bottomLeft.y - stage.getRoot().getY());
                rightControl.setPosition(bottomRight.x - rightControl.getWidth() - stage.getRoot().getX(), bottomRight.y - stage.getRoot().getY());
                // HUD elements are placed from the visible corners, minus the root offset, so they
                // stay at the screen edges under the FillViewport crop.
                pauseButton.setPosition(topRight.x - pauseButton.getWidth() - 20 - stage.getRoot().getX(), topRight.y - pauseButton.getHeight() - 20 - stage.getRoot().getY());
                if (readyLabel != null)
                    readyLabel.setPosition(center.x - readyLabel.getWidth() / 2 - stage.getRoot().getX(), center.y - readyLabel.getHeight() / 2 - stage.getRoot().getY());
                progressBg.setPosition(topLeft.x + 10 - stage.getRoot().getX(), topLeft.y - progressBg.getHeight() - 10 - stage.getRoot().getY());
                progressOver.setPosition(progressBg.getX(), progressBg.getY());
                progressLine.setPosition(topLeft.x + 17 - stage.getRoot().getX(), topLeft.y - progressLine.getHeight() - 17 - stage.getRoot().getY());
                progressLine.setOrigin(0, 0);
                // Scales the bar from its left edge: 20 lives fill it, and 10 lives fill half.
                progressLine.setScaleX(lives / 20f);
                for (int i = 0; i < lifeIcons.size; i++) {
                    // Life icons are laid out in a row 83 px apart, below the progress bar.
                    lifeIcons.get(i).setPosition(progressBg.getX() + 6 + i * 83, progressBg.getY() - lifeIcons.get(i).getHeight() - 10);
                }
                // Each frame the bubble rises 5 px, grows by 0.02 and loses 0.05 alpha, so it
                // fades from full alpha in 20 frames.
                if (scoreBubble.getAlpha() > 0) {
                    scoreBubble.setY(scoreBubble.getY() + 5);
                    scoreBubble.setScale(scoreBubble.getScaleX() + 0.02f);
                    scoreBubble.setAlpha(Math.max(scoreBubble.getAlpha() - 0.05f, 0.0f));
                }

                // Floating texts animate the same way as the score bubble; once transparent they
                // are removed from the stage's actor list.
                for (int i = 0; i < floatingTexts.size; i++) {
                    if (((BaseSprite) floatingTexts.get(i)).getAlpha() > 0) {
                        ((BaseSprite) floatingTexts.get(i)).setY(((BaseSprite) floatingTexts.get(i)).getY() + 5);
                        ((BaseSprite) floatingTexts.get(i)).setScale(((BaseSprite) floatingTexts.get(i)).getScaleX() + 0.02f);
                        ((BaseSprite) floatingTexts.get(i)).setAlpha(Math.max(((BaseSprite) floatingTexts.get(i)).getAlpha() - 0.05f, 0.0f));
                    } else {
                        stage.getActors().removeValue((BaseSprite) floatingTexts.get(i), false);
                    }
                }

                //Scroll tiles and reset

                for (int i = 0; i < backgroundTiles.size; i++) {
                    ((BaseSprite) backgroundTiles.get(i)).moveBy(0, -scrollSpeed * .5f);
                }
                // Moves at most one tile per frame: the first tile, once wholly below y 0, goes
                // directly above the last tile and moves to the end of the list, so the tiles keep
                // covering the screen.
                if (((BaseSprite) backgroundTiles.get(0)).getY() < -((BaseSprite) backgroundTiles.get(0)).getHeight()) {
                    ((BaseSprite) backgroundTiles.get(0)).setY(((BaseSprite) backgroundTiles.peek()).getY() + ((BaseSprite) backgroundTiles.peek()).getHeight());
                    backgroundTiles.add(backgroundTiles.get(0));
                    backgroundTiles.removeIndex(0);
                }
                for (int i = 0; i < fallingObjects.size; i++) {
                    ((BaseSprite) fallingObjects.get(i)).moveBy(((BaseSprite) fallingObjects.get(i)).zOffset, -scrollSpeed * .8f);
                }
                // A recycled falling object gets a new horizontal drift between -0.2 and -1.7 px
                // per frame. It goes back in 960 to 1920 px above the current last object, at a
                // random x between the visible edges.
                if (((BaseSprite) fallingObjects.get(0)).getY() < -((BaseSprite) fallingObjects.get(0)).getHeight()) {
                    ((BaseSprite) fallingObjects.get(0)).zOffset = (float) (-.2f - Math.random() * 1.5f);
                    fallingObjects.get(0).setPosition(TextUtils.scaleAndOffset(bottomRight.x, topLeft.x, (float) Math.random(), topLeft.x), fallingObjects.peek().getY() + 960f + ((float) Math.random() * 1920f * .5f));
                    fallingObjects.add(fallingObjects.get(0));
                    fallingObjects.removeIndex(0);
                }
                //Adjust speed
                if (moveLeft) player.body.setLinearVelocity(-10, player.body.getLinearVelocity().y);
                else if (moveRight)
                    player.body.setLinearVelocity(10, player.body.getLinearVelocity().y);
                else
                    player.body.setLinearVelocity(player.body.getLinearVelocity().x * 0.93f, player.body.getLinearVelocity().y);


                //Keep player inside the left edge
                if (player.body.getPosition().x < (topLeft.x + player.getWidth() * .5f - 18) / 32f) {
                    player.body.setTransform((topLeft.x + player.getWidth() * .5f - 18) / 32f, player.body.getPosition().y, player.body.getAngle());
                    player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
                    player.act(Math.min(Gdx.graphics.getDeltaTime(), 0.02f));
                }
                //Keep player inside the right edge
                if (player.body.getPosition().x > (topRight.x - player.getWidth() * .5f + 18) / 32f) {
                    player.body.setTransform((topRight.x - player.getWidth() * .5f + 18) / 32f, player.body.getPosition().y, player.body.getAngle());
                    player.body.setLinearVelocity(0, player.body.getLinearVelocity().y);
                    player.act(Math.min(Gdx.graphics.getDeltaTime(), 0.02f));
                }

                if (stage != null) {
                    Actor actor;
                    // The shared accumulator grows once for each matching actor, and rotateBy adds
                    // the accumulated angle rather than a fixed step, so the spin changes from
                    // frame to frame and resets at 360.
                    for (int i = 0; i < stage.getActors().size; i++) {
                        actor = stage.getActors().get(i);
                        if (actor.getName().equals("powerup")) {
                            powerRotation += 10;
                            if (powerRotation >= 360) {
                                powerRotation = 0;
                            }
                            actor.rotateBy(powerRotation);
                        }
                        if (actor.getName().equals("powerupdestroy")) {
                            destroyRotation += 7;
                            if (destroyRotation >= 360) {
                                destroyRotation = 0;
                            }
                            actor.rotateBy(destroyRotation);
                        }
                    }
                }

                // Spawning continues while the newest spawn is below the top of the 1920 px stage,
                // which keeps objects queued just above the screen; there is at most one spawn per
                // frame.
                if (lastSpawned != null && lastSpawned.getY() < 1920f) spawnObjects();
            }
            // The stage is drawn even while exploding freezes the simulation.
            stage.draw();
        } else if (screenName.equals("main")) {
            stage.getRoot().setPosition((1440f - contentWidth) / 2,
                    (1920f - contentHeight) / 2);
            camera.position.set((1440f / 2 - stage.getRoot().getX()) / 32f, (1920f / 2 - stage.getRoot().getY()) / 32f, 0);
            camera.update();
            world.step(1 / 30f, 8, 3);
            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.02f));
            stage.draw();
        } else if (screenName.startsWith("level")) {
            levels.get(levelIndex).update();
            levels.get(levelIndex).render();
        } else {
            stage.getRoot().setPosition(0, 0);
            camera.position.set((1440f / 2 - stage.getRoot().getX()) / 32f, (1920f / 2 - stage.getRoot().getY()) / 32f, 0);
            camera.update();
            stage.act(Math.min(Gdx.graphics.getDeltaTime(), 0.02f));
            stage.draw();
            if (!assetsLoaded) {
                // Once every queued asset has loaded, the shared sounds, the number atlas, the
                // smoke effect and the animations are cached from the AssetManager. Animations use
                // 0.04 s frames, or 25 per second.
                if (assets.update()) {
                    assetsLoaded = true;
                    ActorFactory.initLoadedAssets(this);
                    bgMusic = assets.get("music_Bg.ogg", Music.class);
                    playMusic();
                    gameOverSound = assets.get("sndGameOver.ogg", Sound.class);
                    numberAtlas = assets.get("number.atlas", TextureAtlas.class);
                    smokeEffect = new ParticleEffect();
                    smokeEffect.load(Gdx.files.internal("effect"), Gdx.files.internal(""));
                    explodeAnim = new Animation(0.04f, assets.get("explode.atlas", TextureAtlas.class).getRegions(), Animation.PlayMode.NORMAL);
                    flyAnim = new Animation(0.04f, assets.get("alienship1.atlas", TextureAtlas.class).getRegions(), Animation.PlayMode.LOOP);
                    explodeAnimAlt = new Animation(0.04f, assets.get("alienship1_explode.atlas", TextureAtlas.class).getRegions(), Animation.PlayMode.NORMAL);
                    dieSound = assets.get("sndDie.ogg", Sound.class);
                    // An empty name falls back to "main"; any other name is passed to switchScreen
                    // as it is.
                    if (screenName.isEmpty()) screenName = "main";
                    switchScreen(screenName);
                }
            }
        }
        // Destroys the queued joints before the queued bodies. When the world is locked the queues
        // are left as they are and drained on a later frame.
        if (!world.isLocked()) {
            Joint joint;
            for (int i = 0; i < destroyJoints.size; i++) {
                joint = (Joint) destroyJoints.get(i);
                if (joint != null) {
                    world.destroyJoint((joint));
                }
            }
            Body body;
            for (int i = 0; i < destroyBodies.size; i++) {
                body = (Body) destroyBodies.get(i);
                if (body != null) {
                    world.destroyBody(body);
                }
            }
            destroyJoints.clear();
            destroyBodies.clear();
        }
    }

    /**
     * Clears assetsLoaded, so render() goes back to polling the loader and switches to "main"
     * again when it finishes.
     */
    public void returnToLoading() {
        resetScreen();
        screenName = "";
        pendingScreen = "";
        assetsLoaded = false;
        ActorFactory.loadAssets(this, false, "", "shared", true);
        stage.addActor(new BaseSprite(this, "", (1440f - assets.get("loading.png", Texture.class).getWidth()) / 2, (1920f - assets.get("loading.png", Texture.class).getHeight()) / 2, new TextureRegion(assets.get("loading.png", Texture.class))));
    }

    //Clear the current screen and schedule loading of the given one
    public void switchScreen(String name) {
        resetScreen();
        pendingScreen = name;
        // The task runs after one frame delta, capped at 0.02 s, by which time resetScreen's own
        // render() call has drained the destroy queues.
        Timer.schedule(loadTask, Math.min(Gdx.graphics.getDeltaTime(), 0.02f));
    }

    /**
     * The flag is always stored, but the button texture is swapped only when the main screen is
     * shown and signInButton exists.
     */
    public void updateSignInButton(boolean signedIn) {
        this.signedIn = signedIn;
        if (signInButton != null && screenName.equals("main"))
            signInButton.region = new TextureRegion(assets.get(signedIn ? "btnSignOut.png" : "btnSignIn.png", Texture.class));
    }

    /**
     * Returns false when a stored score is equal or higher. Example: with 120 stored, 120 returns
     * false and 121 is written and flushed. The first score ever is always stored.
     */
    public boolean saveHighScore(int score) {
        if (prefs.contains("score") && score <= prefs.getInteger("score"))
            return false;
        prefs.putInteger("score", score).flush();
        return true;
    }

    @Override
    public void resume() {
        super.resume();
        // Nothing happens during loading. soundEnabled is set back before playMusic, and
        // finishLoading blocks until any unfinished assets are ready.
        if (!screenName.isEmpty()) {
            soundEnabled = true;
            if (!assets.update()) assets.finishLoading();
            playMusic();
            toggleDieSound(true);
        }
    }

    @Override
    public void pause() {
        // Clearing soundEnabled stops playMusic and the other sound checks from playing anything
        // until resume().
        if (!screenName.isEmpty()) {
            bgMusic.pause();
            soundEnabled = false;
            toggleDieSound(false);
        }
        super.pause();
    }

    @Override
    public void dispose() {
        // resetScreen runs first because it uses the stage, the assets and the world, which the
        // lines after it dispose or clear.
        resetScreen();
        batch.dispose();
        stage.dispose();
        assets.clear();
        if (smokeEffect != null) smokeEffect.dispose();
        if (world != null) world.dispose();
        System.gc();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        viewport.update(width, height);
        if (!Gdx.graphics.isFullscreen()) {
            screenWidth = width;
            screenHeight = height;
        }
        // Screen y points down, so screen (0,0) maps to the visible top-left in stage coordinates;
        // with FillViewport these corners can lie inside the 1440x1920 area.
        topLeft = stage.screenToStageCoordinates(new Vector2(0, 0));
        topRight = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), 0));
        bottomLeft = stage.screenToStageCoordinates(new Vector2(0, Gdx.graphics.getHeight()));
        bottomRight = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
        center = stage.screenToStageCoordinates(new Vector2(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2));
    }

    //Restore objects to default and remove all stage actors
    void resetScreen() {
        // Only "main" and "game" get a full reset. A level name pauses levels.get(levelIndex). The
        // loading screen's empty name has no screen to reset.
        boolean isGameScreen = false;
        // Saved before screenName is cleared, since the branches below depend on which screen was
        // active.
        isGameScreen |= screenName.equals("main");
        isGameScreen |= screenName.equals("game");
        boolean isLevel = screenName.startsWith("level");
        // The name is emptied before render() is called at the end, so that call takes the loading
        // branch rather than stepping the old screen.
        screenName = "";
        if (isGameScreen) {
            loadTask.cancel();
            clearColor = null;
            moveLeft = moveRight = exploding = paused = false;
            score = 0;
            if (pendingTask != null) pendingTask.cancel();
            gameTimer.cancel();
            rocketTimer.cancel();
            bombTimer.cancel();
            lifeIcons.clear();
            lifeIcons.shrink();
            enemies.clear();
            enemies.shrink();
            lastSpawned = null;
            toggleDieSound(false);
            lifeCounter = gasCounter = powerupCounter = destroyCounter = 0;
            if (gameOverSound != null) gameOverSound.stop();
        } else if (isLevel) {
            clearColor = null;
            moveLeft = moveRight = exploding = false;
            // Leaving a level screen only pauses its GameScreen; the game state fields are left
            // untouched.
            levels.get(levelIndex).pause();
        }
        // Every body and joint is queued for destruction, and the render() call below destroys
        // them while the world is unlocked.
        if (world != null) {
            world.clearForces();
            world.getJoints(destroyJoints);
            world.getBodies(destroyBodies);
        }
        stage.clear();
        render();
        // The loading image goes back on the cleared stage until the next screen is set up.
        stage.addActor(new BaseSprite(this, "", (1440f - assets.get("loading.png", Texture.class).getWidth()) / 2, (1920f - assets.get("loading.png", Texture.class).getHeight()) / 2, new TextureRegion(assets.get("loading.png", Texture.class))));
    }

    public float getScrollSpeed() {
        return scrollSpeed;
    }

    /**
     * A non-empty levels list takes priority over the player body, even on the game screen; with
     * neither present the result is a new zero vector.
     */
    public Vector2 getPlayerPosition() {
        if (levels != null && levels.size > 0) {
            return levels.get(levelIndex).getHeroPosition();
        } else if (player != null && player.body != null)
            return player.body.getPosition();
        else
            return new Vector2(0, 0);
    }

}
