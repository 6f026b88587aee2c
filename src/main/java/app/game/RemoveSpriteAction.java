/*
 * One-shot action that removes its sprite from the enemies list reached through holder.screen,
 * matching by equals, then queues the sprite's body for destruction and detaches the sprite.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;

import game.sprite.BaseSprite;

class RemoveSpriteAction extends Action {
	final ContactCollisionListener holder;

	RemoveSpriteAction(ContactCollisionListener holder) {
		this.holder = holder;
	}

	@Override
	public boolean act(float delta) {
		holder.screen.enemies.removeValue((BaseSprite)getActor(), false);
		GameApp.destroyBodies.add(((BaseSprite)getActor()).body);
		getActor().remove();
		return true;
	}
}
