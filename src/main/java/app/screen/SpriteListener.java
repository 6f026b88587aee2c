package app.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Hears of sprites by id: a hit, a removal, and the frame to draw for a sprite name at a state time.
 */
public interface SpriteListener {

    void onHit(String id);

    void onRemove(String id);

    TextureRegion getFrame(String name, float stateTime);

}
