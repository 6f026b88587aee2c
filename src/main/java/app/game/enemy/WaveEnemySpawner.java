/*
 * Spawns a column of count enemies that sway sideways while moving along negative y. spawnAll
 * places the first enemy and then either spawns the rest at once or, when delayed, leaves running
 * set so update adds one enemy at a fixed interval. startX, currentY, angle and rowHeight carry
 * the position from spawnAll into update.
 */
package app.game.enemy;

import app.game.GameApp;
import game.sprite.BaseSprite;
import game.sprite.EnemyShooter;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

public class WaveEnemySpawner extends EnemySpawner {

    /**
     * Enemies spawned so far; spawnAll does not reset it, so a second call counts on from the
     * first.
     */
    private int spawnedCount=0;

    private float elapsed=0;
    private float interval=1;
    private float step=0.1f;
    private float rowHeight=0;
    private boolean running=false;
    /**
     * Picks sine or cosine for the sway and the direction of x steps when spawning at once; true
     * unless the six-argument constructor says otherwise.
     */
    private boolean mirrored=true;

    private float startX;
    private float currentY;
    private float angle;



    @Override
    public void update(float delta) {
        time+=0.1f;
        for (int i=0;i<enemies.size;i++){
            EnemyShooter enemyShip= enemies.get(i);
            enemyShip.updateAndAim(delta);
            // Adding i offsets each enemy's phase, so neighbours sway out of step.
            enemyShip.velocityX = (float) ((mirrored)?Math.sin(time*0.31415927f+i):Math.cos(time*0.31415927f+i))*1.5f;
            enemyShip.velocityY= -(enemyShip.bulletSpeed*(1+delta));
            enemyShip.body.setLinearVelocity(enemyShip.velocityX,enemyShip.velocityY);
            enemyShip.updateBullets(0.1f);
            enemies.set(i,enemyShip);
        }
        if  (running){
            if (spawnedCount<count) {
                // Elapsed grows 0.5 per update against a threshold of interval/step = 10, so one
                // enemy spawns every 20 updates regardless of delta.
                elapsed += 0.5f;
                if (elapsed>=(interval/step)){
                    elapsed=0;
                    startX+=0;
                    // Each delayed spawn keeps x and rises by rowHeight/32; a 64-pixel first enemy
                    // gives 2.
                    currentY+= (rowHeight*1)/32.0f;
                    spawnAt(Integer.toString(spawnedCount), startX, currentY,angle);
                    spawnedCount = spawnedCount + 1;
                }
            }
        }
    }


    public WaveEnemySpawner(GameApp stage, JsonValue config, int zIndex, int count, String idPrefix) {
        super(stage, config, zIndex, count, idPrefix);

    }

    public WaveEnemySpawner(GameApp stage, JsonValue config, int zIndex, int count, String idPrefix,boolean isMirror) {
        super(stage,config,zIndex,count,idPrefix);
        mirrored = isMirror;
    }

    @Override
    public void onCollision(BaseSprite a, BaseSprite b) {
        super.onCollision(a, b);
    }

    @Override
    public void spawnAll(int speed,boolean isDelayed) {
        suffixes=new String[]{""};
        suffixIndex=0;
        running=isDelayed;
        startX=0;
        currentY=0;
        angle=0;
        rowHeight=0;
        float[] coords;
        // Both branches place the first enemy at the horizontal centre, since factor 0.5 matches
        // spawnCentered.
        if (!mirrored) {
            coords= spawnScaled("0",0.5f);
        }else{
            coords=spawnCentered("0");
        }
        startX=coords[0];
        currentY=coords[1];
        angle= coords[2];
        rowHeight= coords[3];
        spawnedCount=spawnedCount+1;


        if (!isDelayed) {
            // Reads enemies.get(i-1), so the array must start empty; spawnedCount is not advanced
            // here, and running stays false, so update adds no more.
            for (int i = spawnedCount; i < count; i++) {
                startX = (mirrored)? startX+speed:startX-speed;
                currentY+= (enemies.get(i-1).region.getRegionHeight()*1)/32.0f;
                spawnAt(Integer.toString(i), startX, currentY,angle);
            }
        }
    }



    @Override
    public TextureRegion getFrame(String name,float stateTime) {
        return null;
    }

}
