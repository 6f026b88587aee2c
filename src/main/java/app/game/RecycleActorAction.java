/*
 * One-shot action that removes its sprite from screen.enemies, matching by equals, then queues the
 * sprite's body in destroyBodies and detaches the sprite.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;

import game.sprite.BaseSprite;

class RecycleActorAction extends Action {
	final GameApp screen;

	RecycleActorAction(GameApp screen) {
		this.screen = screen;
	}

	@Override
	public boolean act(float delta) {
		screen.enemies.removeValue((BaseSprite)getActor(), false);
		GameApp.destroyBodies.add(((BaseSprite)getActor()).body);
		getActor().remove();
		return true;
	}
}
