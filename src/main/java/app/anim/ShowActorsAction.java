package app.anim;

import game.sprite.BaseSprite;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

/**
 * Returning true from act completes the action, so this runs once, on its first frame.
 */
class ShowActorsAction extends Action {

    final WaveLevel controller;

    // Fades out the intro, shows the HUD and restarts the level timers.
    public boolean act(float delta) {
        controller.controlLeft.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        controller.controlRight.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        controller.controlUp.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        controller.controlDown.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        // alive is set at once, although each fade finishes only after 1.2 seconds: a 1s delay
        // plus 0.2s.
        controller.controlLeft.alive = true;
        controller.controlRight.alive = true;
        controller.controlUp.alive = true;
        controller.controlDown.alive = true;
        controller.progressBg.addAction(Actions.alpha(1f, 0.2f));
        controller.progressLine.addAction(Actions.alpha(1f, 0.2f));
        controller.progressOver.addAction(Actions.alpha(1f, 0.2f));
        for (int i = 0; i < controller.lives.size; i++) {
            ((BaseSprite) controller.lives.get(i)).addAction(Actions.alpha(1f, 0.2f));
        }
        // Charge is refilled before the timers restart, so the countdown starts from chargeMax.
        controller.charge = controller.chargeMax;
        controller.readyLabel.remove();
        controller.readyLabel = null;
        // Cancelled first so that fireTask is not scheduled twice, and it restarts at the current
        // fireInterval.
        controller.fireTask.cancel();
        Timer.schedule(controller.enemyTask, 1f, 1f);
        Timer.schedule(controller.fireTask, 0.5f, controller.fireInterval);
        Timer.schedule(controller.waveTask, 1f, 1f);
        return true;
    }

    ShowActorsAction(WaveLevel controller) {
        this.controller = controller;
    }
}
