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
        controller.introTitle.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        controller.introText.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        controller.introHint.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        controller.introIcon.addAction(Actions.sequence(Actions.delay(1f), Actions.alpha(0f, 0.2f)));
        // faded is set at once, although each fade finishes only after 1.2 seconds: a 1s delay
        // plus 0.2s.
        controller.introTitle.faded = true;
        controller.introText.faded = true;
        controller.introHint.faded = true;
        controller.introIcon.faded = true;
        controller.hudPanel.addAction(Actions.alpha(1f, 0.2f));
        controller.hudButton.addAction(Actions.alpha(1f, 0.2f));
        controller.hudLabel.addAction(Actions.alpha(1f, 0.2f));
        for (int i = 0; i < controller.hudSprites.size; i++) {
            ((BaseSprite) controller.hudSprites.get(i)).addAction(Actions.alpha(1f, 0.2f));
        }
        // Charge is refilled before the timers restart, so the countdown starts from maxCharge.
        controller.charge = controller.maxCharge;
        controller.introOverlay.remove();
        controller.setSelected(null);
        // Cancelled first so that scrollTask is not scheduled twice, and it restarts with the
        // current spawnGap as its interval.
        controller.scrollTask.cancel();
        Timer.schedule(controller.enemyTask, 1f, 1f);
        Timer.schedule(controller.scrollTask, 0.5f, controller.spawnGap);
        Timer.schedule(controller.waveTask, 1f, 1f);
        return true;
    }

    ShowActorsAction(WaveLevel controller) {
        this.controller = controller;
    }
}
