/*
 * One-shot action that queues its sprite's body in GameApp.destroyBodies, removes the sprite from
 * its parent, and completes at once.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;

import game.sprite.BaseSprite;

class ExplodeAction extends Action {
	ExplodeAction(ContactCollisionListener holder) {
	}

	@Override
	public boolean act(float delta) {
		GameApp.destroyBodies.add(((BaseSprite)getActor()).body);
		getActor().remove();
		return true;
	}
}
