/*
 * Spawns a diagonal line of count enemies: the first centred through spawnTimed, each next one
 * speed to the right and one and a half of the previous enemy's heights higher. Each gets one hit
 * and 2 added to bulletSpeed, and update aims them and advances bullets by a fixed 0.1.
 */
package app.game.enemy;

import app.game.GameApp;
import game.sprite.BaseSprite;
import game.sprite.EnemyShooter;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

public class RowEnemySpawner extends EnemySpawner {

         @Override
    public void update(float delta) {
        time+=0.1f;
        for (int i=0;i<enemies.size;i++){
            EnemyShooter enemyShip= enemies.get(i);
            enemyShip.updateAndAim(delta);
            enemyShip.updateBullets(0.1f);
            enemies.set(i,enemyShip);
        }
    }

    public RowEnemySpawner( GameApp stage, JsonValue config, int zIndex, int count,String idPrefix) {
        super(stage,config,zIndex,count,idPrefix);

    }

    @Override
    public void onCollision(BaseSprite a, BaseSprite b) {
        super.onCollision(a, b);
    }


    @Override
    public void spawnAll(int speed,boolean isCenter) {
        suffixes=new String[]{""};
        suffixIndex=0;

        float[] coords= spawnTimed("0",0.5f,1);
        float meterX=coords[0];
        float meterY=coords[1];
        final float angle= coords[2];
        enemies.get(0).burstSize=1;
        enemies.get(0).bulletSpeed+=2;
        // Reads enemies by index i, which assumes the array held nothing before spawnAll; with
        // count 1 or less only the first spawns. Speed 1 and height 64 put each enemy 1 right and
        // 3 up from the previous one.
        for (int i=1;i<count;i++){
            meterX+=speed;
            meterY+= enemies.get(i-1).region.getRegionHeight()*1.5f/32.0f;
            spawnEnemy(Integer.toString(i),meterX, meterY, angle, 1);
            enemies.get(i).burstSize=1;
            enemies.get(i).bulletSpeed+=2;
        }

    }






    @Override
    public TextureRegion getFrame(String name,float stateTime) {
        return null;
    }

}
