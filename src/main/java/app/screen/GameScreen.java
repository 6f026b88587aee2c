/*
 * Declares what a game screen provides: create and show calls, per-frame update and render, pause,
 * input and sprite-contact callbacks, and the hero's position.
 */
package app.screen;

import app.game.TouchType;
import game.sprite.BaseSprite;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface GameScreen {

    void create();

    void onInputEvent(TouchType type, InputEvent event, float x, float y, int pointer, java.lang.Object actor);

    void show();

    void update();

    void pause();

    void render();

    void onContact(BaseSprite a, BaseSprite b);

    Vector2 getHeroPosition();

}
