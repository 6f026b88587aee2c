/*
 * Each run drains one unit of the level's charge and counts one frame, and it ends the level once
 * the charge reaches zero.
 */
package app.anim;

import app.game.TargetTask;

class CountdownTask extends TargetTask {

    final WaveLevel controller;

    CountdownTask(WaveLevel controller, WaveLevel src) {
        super(src);
        this.controller = controller;
    }

    public void run() {
        controller.charge--;
        controller.frameCount++;
        if (controller.charge == 0)
            controller.endLevel(true);
    }

}
