/*
 * Spawns a column of count enemies and moves them all with one shared oscillation. spawnAll
 * centres the first, then steps each next one speed to the right and one previous height higher;
 * rapid fire is never started because autoApply is off. Each update sets every body's velocity: x
 * is sin(time*frequency)*amplitude, y is -bulletSpeed*(1+delta) plus
 * cos(time*frequency)*amplitude.
 */
package app.game.enemy;

import app.game.GameApp;
import game.sprite.BaseSprite;
import game.sprite.EnemyShooter;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

public class SwingEnemySpawner extends EnemySpawner {

    /**
     * Amplitude starts at 0.2 and grows by growth each update, so after 10 updates it is 1.2.
     */
    float  frequency=1.5f;
    float  amplitude=0.2f;
    float  growth=0.1f;



    @Override
    public void update(float delta) {
        time+=0.1f;
        for (int i=0;i<enemies.size;i++){
            EnemyShooter enemyShip= enemies.get(i);
            enemyShip.updateAndAim(delta);
            float x= (float) ( Math.sin(time*frequency))*amplitude;
            float y= (float) ( Math.cos(time*frequency))*amplitude;
            enemyShip.velocityX=x;
            enemyShip.velocityY= -(enemyShip.bulletSpeed*(1+delta))+y;
            // At the first update time is 0.1, so x is sin(0.15)*0.2, about 0.03.
            enemyShip.body.setLinearVelocity(x,enemyShip.velocityY);
            enemies.set(i,enemyShip);
        }
        // Amplitude grows by growth once per update, so the whole formation swings wider together.
        amplitude+=growth;
    }

    public SwingEnemySpawner( GameApp stage, JsonValue config, int zIndex,int count ,String idPrefix) {
        super(stage,config,zIndex,count,idPrefix);
        // Set after super returns; the base constructor spawns nothing, so no enemy has started
        // firing yet.
        autoApply =false;
    }

    @Override
    public void onCollision(BaseSprite a, BaseSprite b) {
        super.onCollision(a, b);
    }

    @Override
    public void spawnAll(int speed,boolean isCenter) {
        suffixes=new String[]{""};
        suffixIndex=0;
        float[] coords= spawnCentered("0");
        float meterX=coords[0];
        float meterY=coords[1];
        float angle= coords[2];
        enemies.get(0).burstSize=1;
        enemies.get(0).bulletSpeed+=5;
        for (int i=1;i<count;i++){
            meterX+=speed;
            meterY+= (enemies.get(i-1).region.getRegionHeight()*1.0f)/32.0f;
            spawnAt(Integer.toString(i),meterX, meterY, angle);
            enemies.get(i).burstSize=1;
            enemies.get(i).bulletSpeed+=5;
        }
    }



    @Override
    public TextureRegion getFrame(String name,float stateTime) {
        return null;
    }





}
