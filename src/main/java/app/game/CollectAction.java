/*
 * One-shot action that queues its sprite's physics body in GameApp.destroyBodies, detaches the
 * sprite and finishes after one call.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;

import game.sprite.BaseSprite;

class CollectAction extends Action {
	CollectAction(ContactCollisionListener holder) {
	}

	@Override
	public boolean act(float delta) {
		GameApp.destroyBodies.add(((BaseSprite)getActor()).body);
		getActor().remove();
		return true;
	}
}
