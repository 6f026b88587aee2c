/*
 * One-shot action that adds its sprite's body to GameApp.destroyBodies, detaches the sprite from
 * its parent, and finishes after one call.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;

import game.sprite.BaseSprite;

class FadeOutAction extends Action {
	FadeOutAction(ContactCollisionListener holder) {
	}

	@Override
	public boolean act(float delta) {
		GameApp.destroyBodies.add(((BaseSprite)getActor()).body);
		getActor().remove();
		return true;
	}
}
