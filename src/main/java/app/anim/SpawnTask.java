/*
 * Takes the next queued wave from the level once the level's frameCount has reached that wave's
 * index, builds the enemy spawner its pattern calls for, adds it to the level's updaters and
 * spawns its enemies in the wave's lane. It does nothing before the level is loaded or while the
 * game is paused, and it handles at most one wave per run.
 */
package app.anim;

import app.game.GameApp;
import app.game.TargetTask;
import app.game.enemy.EnemySpawner;
import app.game.enemy.GridEnemySpawner;
import app.game.enemy.RowEnemySpawner;
import app.game.enemy.SwingEnemySpawner;
import app.game.enemy.WaveEnemySpawner;

class SpawnTask extends TargetTask {

    final WaveLevel controller;

    SpawnTask(WaveLevel controller, GameApp game) {
        super(game);
        this.controller = controller;
    }

    public void run() {
        if (!controller.loaded || ((GameApp) target).paused)
            return;
        // The wave is peeked before it is removed, so a wave still ahead of frameCount stays
        // queued for a later run; with index 5 and frameCount 3, it waits for two more countdown
        // ticks.
        WaveSpawn spawn = controller.waves.peek();
        if (spawn == null || controller.frameCount < spawn.index)
            return;
        spawn = controller.waves.remove();
        switch (spawn.kind) {
            case EnemyWave:
                int lane = spawn.lane;
                switch (spawn.pattern) {
                    case Spiral:
                        controller.updaters.add(new SwingEnemySpawner((GameApp) target, controller.config, controller.hero.getZIndex(), (Integer) spawn.amount, spawn.name));
                        break;
                    case Sino:
                        controller.updaters.add(new WaveEnemySpawner((GameApp) target, controller.config, controller.hero.getZIndex(), (Integer) spawn.amount, spawn.name));
                        break;
                    case Pattern:
                        controller.updaters.add(new GridEnemySpawner((GameApp) target, controller.config, controller.hero.getZIndex(), (Integer) spawn.amount, spawn.name));
                        break;
                    case SingleFileV:
                        // This uses the same spawner as Sino, with the extra false argument as the
                        // only difference.
                        controller.updaters.add(new WaveEnemySpawner((GameApp) target, controller.config, controller.hero.getZIndex(), (Integer) spawn.amount, spawn.name, false));
                        break;
                    case SingleFile:
                        controller.updaters.add(new RowEnemySpawner((GameApp) target, controller.config, controller.hero.getZIndex(), (Integer) spawn.amount, spawn.name));
                        break;
                }
                // Reads back the spawner that the switch just appended, which is the last element.
                EnemySpawner spawned = controller.updaters.get(controller.updaters.size - 1);
                spawned.spawnAll(lane, false);
                break;
        }
    }
}
