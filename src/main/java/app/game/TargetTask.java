/*
 * Base for libGDX timer tasks that hold a target object for subclasses.
 */
package app.game;

import com.badlogic.gdx.utils.Timer;

public abstract class TargetTask extends Timer.Task {
	protected Object target;

	public TargetTask(Object target) {
		this.target = target;
	}
}
