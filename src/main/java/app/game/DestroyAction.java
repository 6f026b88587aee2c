/*
 * One-shot action that hands its sprite's body to GameApp.destroyBodies, removes the sprite from
 * its parent, and ends immediately.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;

import game.sprite.BaseSprite;

class DestroyAction extends Action {
	DestroyAction(ContactCollisionListener holder) {
	}

	@Override
	public boolean act(float delta) {
		GameApp.destroyBodies.add(((BaseSprite)getActor()).body);
		getActor().remove();
		return true;
	}
}
