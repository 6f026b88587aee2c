package app.screen;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Screens use this to show a title and subtitle, and to load texture regions at a given scale.
 */
public interface TextureLoader {

    void showTitle(String title);

    void showSubtitle(String subtitle);

    TextureRegion loadRegion(String file, float scale);

}
