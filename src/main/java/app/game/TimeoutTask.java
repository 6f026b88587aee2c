/*
 * Timer task that lowers pendingLevel on each run; at zero or below it clears poweredUp and calls
 * resetLevel(true).
 */
package app.game;

class TimeoutTask extends TargetTask {
	final GameApp screen;

	TimeoutTask(GameApp screen, GameApp target) {
		super(target);
		this.screen = screen;
	}

	@Override
	public void run() {
		if (--screen.pendingLevel <= 0) {
			screen.poweredUp = false;
			screen.resetLevel(true);
		}
	}
}
