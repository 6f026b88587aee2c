/*
 * Handles Box2D contact events for the game screen: when two bodies start touching, it reads the
 * sprites stored as body user data and applies the matching rule for that pair of names, changing
 * score, lives, pickups, music and cleanup on the shared GameApp state. Level screens hand every
 * contact to the current level instead. Enemies are matched by name prefix against
 * screen.nextSpawnType. The branches form one else-if chain, so only the first pair that matches
 * takes effect. Bodies to remove are queued on the static GameApp.destroyBodies list, since Box2D
 * does not allow bodies to be destroyed inside a contact callback.
 */
package app.game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import app.game.factory.ActorFactory;
import game.sprite.BaseSprite;
import app.game.stats.Counter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

class ContactCollisionListener implements ContactListener {
    /**
     * Shared game state that every branch reads and changes; the listener keeps no state of its
     * own.
     */
    final GameApp screen;

    ContactCollisionListener(GameApp screen) {
        this.screen = screen;
    }

	@Override
	public void beginContact(Contact contact) {
		// Each body's user data is expected to be a BaseSprite, since both fixtures' sprites are
		// cast and then compared by name.
		BaseSprite a = (BaseSprite) contact.getFixtureA().getBody().getUserData();
		BaseSprite b = (BaseSprite) contact.getFixtureB().getBody().getUserData();

        // On level screens the current level's onContact gets every contact, so none of the name
        // rules below apply there.
        if (screen.screenName.startsWith("level")) {
            screen.levels.get(screen.levelIndex).onContact(a, b);
            return;
        }

        // Contacts are ignored while pauseButton is not alive or either sprite is already dead,
        // such as an exploding enemy or a pickup being collected, so the same sprite is not scored
        // or collected twice.
        if (!screen.pauseButton.alive || !a.alive || !b.alive) {
            return;
        }

        // The hero touching any enemy of the current spawn type ends the game at once, whatever
        // lives remain.
        if ((a.getName().equals("hero") && b.getName().startsWith(screen.nextSpawnType)) ||
                (b.getName().equals("hero") && a.getName().startsWith(screen.nextSpawnType))) {
            screen.onGameOver();
        
        } else if ((a.getName().equals("rocket") && b.getName().startsWith(screen.nextSpawnType)) ||
                (b.getName().equals("rocket") && a.getName().startsWith(screen.nextSpawnType))) {
            // The enemy is the sprite whose name has the spawn-type prefix, and the other one is
            // the rocket.
            BaseSprite enemy = a.getName().startsWith(screen.nextSpawnType) ? a : b;
            BaseSprite rocket = enemy == a ? b : a;

            // entityId holds the enemy's remaining hit count, and each rocket takes one off; an
            // enemy starting at 3 survives two rockets and explodes on the third.
            Counter c = (Counter) enemy.entityId;
            c.count--;
            enemy.entityId = c;

            if (c.count == 0) {
                // increase score
                screen.score += 10;

                // show score bubbles
                screen.scoreBubble.setPosition(enemy.getX() + enemy.getOriginX() - screen.scoreBubble.getOriginX(),
                        enemy.getY() + enemy.getOriginY() - screen.scoreBubble.getOriginY());
                // Scale and alpha are reset so the reused bubble shows again at full opacity and
                // 0.8 scale.
                screen.scoreBubble.setScale(0.8f);
                screen.scoreBubble.setAlpha(1f);

                // Resetting stateTime starts the explosion animation at its first frame, and
                // alive=false makes later contacts with this enemy return early.
                enemy.stateTime = 0f;
                enemy.animation = screen.explodeAnim;
                enemy.alive = false;

                // explode
                enemy.addAction(sequence(delay(2f), new RemoveSpriteAction(this)));

                // Sounds play only when the "mute" preference is false and soundEnabled is set;
                // every branch repeats this check.
                if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                    screen.assets.get("sndExplode.ogg", Sound.class).play(0.7f);
                }
            
            } else {
                if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                    // Math.round(Math.random()) gives 0 or 1, so one of two enemy-hit sounds is
                    // picked at random.
                    screen.assets.get("sndEnemy" + Math.round(Math.random()) + ".ogg", Sound.class).play(0.3f);
                }

                // The blink is added only when the enemy has no running action, so quick repeated
                // hits don't stack blinks.
                if (enemy.getActions().size == 0) {
                    enemy.addAction(sequence(alpha(0.5f, 0.2f), alpha(1f, 0.2f)));
                }
            }

            // The rocket is used up whether or not the enemy died.
            GameApp.destroyBodies.add(rocket.body);
            rocket.remove();
        
        } else if ((a.getName().equals("bomb") && b.getName().equals("hero")) ||
                (b.getName().equals("bomb") && a.getName().equals("hero"))) {
            // A bomb hitting the hero is removed and costs one life icon.
            BaseSprite bomb = a.getName().equals("bomb") ? a : b;

            GameApp.destroyBodies.add(bomb.body);
            bomb.remove();

            ((BaseSprite) screen.lifeIcons.peek()).addAction(parallel(scaleTo(2f, 2f, 0.2f), alpha(0f, 0.2f)));
            // The popped icon stays on the stage while its grow-and-fade action runs; the
            // life-pickup branch later finds it again by the name "lives".
            screen.lifeIcons.pop();

            // Falling to exactly four icons resets lifeCounter.
            if (screen.lifeIcons.size == 4) {
                screen.lifeCounter = 0;
            }

            // When the last icon is gone the game ends; otherwise the hero blinks and an alarm
            // plays.
            if (screen.lifeIcons.size == 0) {
                screen.onGameOver();
            
            } else {
                if (screen.player.getActions().size == 0) {
                    screen.player.addAction(sequence(alpha(0.5f, 0.2f), alpha(1f, 0.2f)));
                }

                if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                    screen.assets.get("sndAlarm.ogg", Sound.class).play(0.4f);
                }

                // At one remaining icon the hero's particles restart and the die sound is switched
                // on; the life branch switches it off again at three icons.
                if (screen.lifeIcons.size == 1) {
                    screen.player.particles.reset();
                    screen.toggleDieSound(true);
                }
            }
        
        } else if ((a.getName().equals("rocket") && b.getName().equals("limitUp")) ||
                (b.getName().equals("rocket") && a.getName().equals("limitUp"))) {
            // Rockets that reach the upper limit are removed.
            BaseSprite rocket = a.getName().equals("rocket") ? a : b;

            GameApp.destroyBodies.add(rocket.body);
            rocket.remove();
        
        } else if ((a.getName().equals("life") && b.getName().equals("limitDown")) ||
                (b.getName().equals("life") && a.getName().equals("limitDown")) ||
                (a.getName().equals("gas") && b.getName().equals("limitDown")) ||
                (b.getName().equals("gas") && a.getName().equals("limitDown")) ||
                (a.getName().equals("bomb") && b.getName().equals("limitDown")) ||
                (b.getName().equals("bomb") && a.getName().equals("limitDown")) ||
                (a.getName().equals("powerup") && b.getName().equals("limitDown")) ||
                (b.getName().equals("powerup") && a.getName().equals("limitDown")) ||
                (a.getName().equals("powerupdestroy") && b.getName().equals("limitDown")) ||
                (b.getName().equals("powerupdestroy") && a.getName().equals("limitDown"))) {
            // Pickups and bombs that fall to the lower limit are removed; the sprite kept is
            // whichever one is not limitDown.
            BaseSprite sprite = b.getName().equals("limitDown") ? a : b;

            GameApp.destroyBodies.add(sprite.body);
            sprite.remove();
        
        } else if ((a.getName().startsWith(screen.nextSpawnType) && b.getName().equals("limitDown")) ||
                (b.getName().startsWith(screen.nextSpawnType) && a.getName().equals("limitDown"))) {
            BaseSprite sprite = a.getName().startsWith(screen.nextSpawnType) ? a : b;

            // Enemies leaving the screen are also taken out of screen.enemies, so the destroy-all
            // pickup no longer visits them.
            screen.enemies.removeValue(sprite, false);
            GameApp.destroyBodies.add(sprite.body);
            sprite.remove();
        
        } else if ((a.getName().equals("hero") && b.getName().equals("life")) ||
                (b.getName().equals("hero") && a.getName().equals("life"))) {
            BaseSprite life = a.getName().equals("life") ? a : b;

            // Marking the pickup dead stops a second collection while it fades out.
            life.alive = false;
            life.addAction(sequence(alpha(0f, 0.2f), new ExplodeAction(this)));

            // update lives counter: take the next "lives" icon from the stage
            Group root = screen.stage.getRoot();
            // Every root child named "lives" is gathered in stage order, and index lifeIcons.size
            // picks the next one after those already held; with two icons held, the third "lives"
            // actor is added back and grows in.
            Array<BaseSprite> lifeActors = new Array<BaseSprite>();
            Array<Actor> children = root.getChildren();
            for (int i = 0; i < children.size; i++) {
                if (children.get(i).getName().equals("lives")) {
                    lifeActors.add((BaseSprite) children.get(i));
                }
            }
            screen.lifeIcons.add(lifeActors.get(screen.lifeIcons.size));
            ((BaseSprite) screen.lifeIcons.peek()).addAction(parallel(scaleTo(1f, 1f, 0.2f), alpha(1f, 0.2f)));

            if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                screen.assets.get("sndLife.ogg", Sound.class).play(1f);
            }

            // Reaching three icons undoes the low-life effects that were started at one icon.
            if (screen.lifeIcons.size == 3) {
                screen.player.particles.allowCompletion();
                screen.toggleDieSound(false);
            }
        
        } else if ((a.getName().equals("hero") && b.getName().equals("gas")) ||
                (b.getName().equals("hero") && a.getName().equals("gas"))) {
            BaseSprite gas = a.getName().equals("gas") ? a : b;

            gas.alive = false;
            gas.addAction(sequence(alpha(0f, 0.2f), new FadeOutAction(this)));

            // give bonus
            screen.lives += 12;
            // The bonus is capped, so 15 lives plus 12 gives 20, not 27.
            if (screen.lives > 20) {
                screen.lives = 20;
            }

            // reset timer
            screen.gasCounter = 0;

            if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                screen.assets.get("sndGas.ogg", Sound.class).play(0.5f);
            }
        
        } else if ((a.getName().equals("hero") && b.getName().equals("powerup")) ||
                (b.getName().equals("hero") && a.getName().equals("powerup"))) {
            BaseSprite powerup = a.getName().equals("powerup") ? a : b;

            powerup.alive = false;
            powerup.addAction(sequence(alpha(0f, 0.2f), new DestroyAction(this)));

            // speedup
            screen.player.animation = screen.flyAnim;
            // Each powerup adds 2 to scrollSpeed, and nothing here caps it, so repeated pickups
            // stack.
            screen.scrollSpeed += 2;

            // reset timer
            screen.powerupCounter = 0;
            // Setting pendingLevel and poweredUp starts the powered-up state.
            screen.pendingLevel = 12;
            screen.poweredUp = true;
            // A single TimeoutTask is created once and reused; if one is already scheduled it is
            // cancelled first, so only one schedule runs, first after one second and then every
            // second.
            if (screen.pendingTask != null) {
                screen.pendingTask.cancel();
            } else {
                screen.pendingTask = new TimeoutTask(screen, screen);
            }
            Timer.schedule(screen.pendingTask, 1f, 1f);

            if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                screen.assets.get("sndGas.ogg", Sound.class).play(0.5f);
            }

            // change the song
            if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled && screen.bgMusic != null) {
                screen.bgMusic.stop();
                screen.bgMusic = screen.assets.get("music_Powerup.ogg", Music.class);
                screen.bgMusic.setVolume(screen.musicVolume);
                screen.bgMusic.setLooping(true);
                screen.bgMusic.play();
            }
        
        } else if ((a.getName().equals("hero") && b.getName().equals("powerupdestroy")) ||
                (b.getName().equals("hero") && a.getName().equals("powerupdestroy"))) {
            // Despite the variable name, this sprite is the destroy pickup.
            BaseSprite gas = a.getName().equals("powerupdestroy") ? a : b;

            gas.alive = false;
            gas.addAction(sequence(alpha(0f, 0.2f), new CollectAction(this)));

            // reset timer
            screen.destroyCounter = 0;

            if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                screen.assets.get("sndGas.ogg", Sound.class).play(0.5f);
            }

            // destroy all the enemies
            if (screen.stage != null) {
                // floatingTexts is cleared first, so it afterwards holds only the bubbles made in
                // this sweep.
                screen.floatingTexts.clear();

                for (int i = 0; i < screen.enemies.size; i++) {
                    BaseSprite sprite = (BaseSprite) screen.enemies.get(i);

                    // enemies may hold other names; only live enemies of the current spawn type are
                    // scored and exploded, not those already exploding.
                    if (sprite.alive && sprite.getName().startsWith(screen.nextSpawnType)) {
                        // increase score
                        screen.score += 10;

                        // show score bubble
                        BaseSprite bubble = (BaseSprite) ActorFactory.createActors(screen, "txtScore", screen.levelConfig, screen.stage.getRoot(), 0f, 0f, false).first();
                        // Each destroyed enemy gets its own bubble from ActorFactory, centred on
                        // the enemy using the shared scoreBubble's origin.
                        bubble.setPosition(sprite.getX() + sprite.getOriginX() - screen.scoreBubble.getOriginX(),
                            sprite.getY() + sprite.getOriginY() - screen.scoreBubble.getOriginY());
                        bubble.setScale(0.8f);
                        bubble.setAlpha(1f);

                        screen.floatingTexts.add(bubble);

                        // Same explosion steps as a rocket kill, but the enemy is removed two
                        // seconds later by RecycleActorAction, and it stays in screen.enemies.
                        sprite.stateTime = 0f;
                        sprite.animation = screen.explodeAnim;
                        sprite.alive = false;

                        // explode
                        sprite.addAction(sequence(delay(2f), new RecycleActorAction(screen)));

                        // One explosion sound plays for each enemy destroyed, so several can
                        // overlap.
                        if (!screen.prefs.getBoolean("mute", false) && screen.soundEnabled) {
                            screen.assets.get("sndExplode.ogg", Sound.class).play(0.7f);
                        }
                    }
                }
            }
        }
	}

	/**
	 * endContact, preSolve and postSolve do nothing; all handling happens when contact begins.
	 */
	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
