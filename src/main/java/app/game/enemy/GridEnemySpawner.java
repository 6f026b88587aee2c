/*
 * Fills a 3 by 9 grid at random when constructed and, in spawnAll, places one enemy on each
 * occupied cell. Column spacing is one region width and row spacing one and a half region heights,
 * both learnt from the first enemy spawned. Each update aims every enemy and advances its bullets
 * by a fixed 0.08, whatever delta is.
 */
package app.game.enemy;

import app.game.GameApp;
import game.sprite.BaseSprite;
import game.sprite.EnemyShooter;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Random;

public class GridEnemySpawner extends EnemySpawner {

    /**
     * Shared by every instance of this spawner.
     */
    private static Random random = new Random();

    /**
     * Rows by columns; each cell is 0 or 1, and 1 means an enemy is spawned there.
     */
    private Integer[][] grid = new Integer[3][9];

    @Override
    public void update(float delta) {
        time+=0.1f;
        for (int i=0;i<enemies.size;i++){
            EnemyShooter enemyShip= enemies.get(i);
            enemyShip.updateAndAim(delta);
            enemyShip.updateBullets(0.08f);
            enemies.set(i,enemyShip);
        }
    }


    public GridEnemySpawner( GameApp stage, JsonValue config, int zIndex, int count,String idPrefix) {

        super(stage,config,zIndex,count,idPrefix);

        for(int i=0;i<3;i++){
            for(int j=0;j<9;j++) {
                grid[i][j] = random.nextInt(2);
            }
        }
    }

    @Override
    public void onCollision(BaseSprite a, BaseSprite b) {
        super.onCollision(a, b);
    }

    @Override
    public void spawnAll(int speed,boolean isCenter) {
        suffixes=new String[]{""};
        suffixIndex=0;

        float meterX=0,meterY=0,angle=0,h=0,w=0;
        boolean isFirst=true;
        for(int i=0;i<grid.length;i++) {
            for (int j = 0; j < grid[i].length; j++) {
                if (grid[i][j]==1){
                    if (isFirst) {
                        // Until this first spawn w and h are 0, so the column and row steps below
                        // add nothing and meterY stays 0 until it is set to 90 here.
                        float[] res= spawnMeasured(i+"_"+j);
                        h=res[0];
                        w=res[1];
                        float x=stage.topLeft.x+w*0.5f;
                        x= x+((stage.bottomRight.x -stage.topLeft.x)-w)*0.0f;
                        // The first enemy may sit in a later column: it steps j widths in, like the x step.
                        meterX=x/32f+j*w/32f;
                        meterY=90;
                        angle=0;
                        // Index 0 is the enemy just spawned only when the array was empty before
                        // spawnAll.
                        enemies.get(0).body.setTransform(meterX,meterY, angle);
                        enemies.get(0).burstSize=1;
                        enemies.get(0).bulletSpeed+=2;
                        isFirst=false;
                    }else {
                        spawnEnemy(i + "_" + j,meterX, meterY, angle, 1);
                        enemies.get(enemies.size-1).burstSize=1;
                        enemies.get(enemies.size-1).bulletSpeed+=2;
                    }


                }
                // With a 64 by 64 region each column moves x by 2 and each row moves y by 3.
                meterX += w/32;
            }
            float x=stage.topLeft.x+w*0.5f;
            x= x+((stage.bottomRight.x -stage.topLeft.x)-w)*0.0f;
            meterX=x/32f;
            meterY+=h*1.5f/32f;
        }

    }







    @Override
    public TextureRegion getFrame(String name,float stateTime) {
        return null;
    }

}
