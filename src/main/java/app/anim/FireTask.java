package app.anim;

import app.game.GameApp;
import app.game.TargetTask;
import game.sprite.HeroShip;
import game.sprite.Weapon;

import com.badlogic.gdx.utils.Array;

class FireTask extends TargetTask {

    final WaveLevel controller;

    @Override
    public void run() {
        // Skipped while paused, so weapon intervals stay unchanged until play resumes.
        if (!((GameApp) target).paused) {
            WaveLevel level = controller;
            // apply the current interval to the level's weapons
            Array<Weapon> weapons = level.bullets;
            for (int i = 0; i < weapons.size; i++) {
                Weapon weapon = weapons.get(i);
                weapon.setInterval(level.fireInterval, false);
                weapons.set(i, weapon);
            }
            level.bullets = weapons;
            // and to the hero's weapons
            HeroShip hero = controller.hero;
            // Hero weapons get the same fireInterval as the level's weapons, read at the time of this
            // run.
            float interval = controller.fireInterval;
            for (int i = 0; i < hero.weapons.size; i++) {
                Weapon weapon = (Weapon) hero.weapons.get(i);
                weapon.setInterval(interval, false);
                hero.weapons.set(i, weapon);
            }
            // Runs only after every interval has been updated.
            controller.fire();
        }
    }

    FireTask(WaveLevel controller, GameApp game) {
        super(game);
        this.controller = controller;
    }
}
