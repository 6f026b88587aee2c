/*
 * Base for enemy formations: it builds EnemyShooter sprites through ActorFactory, keeps them in
 * the enemies array and positions them, and as a SpriteListener it updates that array when enemies
 * are hit, removed or collide. Every spawn helper goes through spawnBase or copies its steps,
 * appending the new enemy at the end, so callers read it back at index size-1 before moving it
 * and, when autoApply is set, starting its rapid fire. Subclasses supply spawnAll and update and
 * read count, time, suffixes and autoApply. After clearAll the array is null, so no spawn or
 * callback may follow it.
 */
package app.game.enemy;

import app.game.CollisionType;
import app.game.GameApp;
import app.game.factory.ActorFactory;
import app.screen.SpriteListener;
import game.sprite.BaseSprite;
import game.sprite.Bullet;
import game.sprite.EnemyShooter;
import game.sprite.Weapon;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

public abstract class  EnemySpawner implements SpriteListener {


    protected  String namePrefix="enemy";
    protected  String nameSuffix="";
    /**
     * Name suffixes used in turn: enemy, enemy_2, enemy_3, then back to enemy; subclasses that set
     * a single-entry array get plain enemy every time.
     */
    protected  String[] suffixes={"","_2","_3"};
    /**
     * Index of the next suffix to use; wraps to 0 once it reaches suffixes.length.
     */
    protected  int suffixIndex=0;
    /**
     * How many enemies a subclass's spawnAll should create.
     */
    protected  int count=0;
    /**
     * Advanced by a fixed 0.1 per update call, not by delta, so motion derived from it depends on
     * how often update runs.
     */
    protected  float time=0;
    /**
     * When true, each spawn helper except spawnBase starts the new enemy's rapid fire from config
     * after placing it.
     */
    protected boolean autoApply =true;

    /**
     * Supplies the stage root the actors are added to and the topLeft and bottomRight bounds used
     * to place them.
     */
    protected GameApp stage;
    protected JsonValue config;
    protected int zIndex;
    protected Array<EnemyShooter> enemies=new Array();
    /**
     * Prefix of every entity id, built as idPrefix_id; onCollision ignores contacts whose ids do
     * not contain it.
     */
    protected String idPrefix;

    /**
     * Leaves stage, config and idPrefix null; the spawn helpers dereference stage and would fail
     * until they are set.
     */
    public EnemySpawner(){

    }

    public EnemySpawner(GameApp stage, JsonValue config, int zIndex, int count, String idPrefix){
        this.idPrefix=idPrefix;
        this.stage=stage;
        this.config=config;
        this.zIndex=zIndex;
        this.count=count;
    }


    /**
     * Creates one enemy at the origin and appends it: the name takes the next suffix, the id is
     * idPrefix_id (prefix wave and id 3 give wave_3), the body starts moving along negative y at
     * the enemy's bulletSpeed, and zIndex is applied only when positive. Callers position it
     * afterwards.
     */
    private void spawnBase(final String id) {
        namePrefix = "enemy";
        // Cycle through the name suffixes
        nameSuffix = suffixes[suffixIndex];
        suffixIndex = suffixIndex + 1;
        if (suffixIndex >= suffixes.length) {
            suffixIndex = 0;
        }
        // Only the first actor ActorFactory returns is kept.
        enemies.add(ActorFactory.createActors(stage, this, namePrefix + nameSuffix, config, stage.stage.getRoot(), 0, 0, idPrefix + "_" + id, EnemyShooter.class).first());
        enemies.get(enemies.size-1).body.setLinearVelocity(0,-enemies.get(enemies.size-1).bulletSpeed);
        if (zIndex>0){
            enemies.get(enemies.size-1).setZIndex(zIndex);
        }

    }

    /**
     * Repeats spawnBase's steps, then sets burstSize, which onHit treats as the number of hits
     * left, and moves the body to x, y and angle before rapid fire starts.
     */
    protected void spawnEnemy(String id,float x,float y,float angle,int burstSize){
        namePrefix = "enemy";
        nameSuffix = suffixes[suffixIndex];
        suffixIndex = suffixIndex + 1;
        if (suffixIndex >= suffixes.length) {
            suffixIndex = 0;
        }
        enemies.add(ActorFactory.createActors(stage, this, namePrefix + nameSuffix, config, stage.stage.getRoot(), 0, 0, idPrefix + "_" + id, EnemyShooter.class).first());
        enemies.get(enemies.size-1).body.setLinearVelocity(0,-enemies.get(enemies.size-1).bulletSpeed);
        enemies.get(enemies.size-1).burstSize=burstSize;
        if (zIndex>0){
            enemies.get(enemies.size-1).setZIndex(zIndex);
        }
        int lastIndex = enemies.size - 1;
        EnemyShooter enemy = enemies.get(lastIndex);
        enemy.body.setTransform(x, y, angle);
        if (autoApply) {
            enemy.startRapidFire(config);
        }
        enemies.set(lastIndex, enemy);
    }

    public void spawnAll(int speed,boolean isCenter){

    }


    /**
     * Clears every enemy's bullets before emptying the array, then sets it to null, so this must
     * be the last call on the spawner.
     */
    public void clearAll(){
        for (int i=0;i<enemies.size;i++) {
            enemies.get(i).clearBullets();

        }
        enemies.clear();
        enemies.shrink();
        enemies=null;
    }

    /**
     * Spawns via spawnBase, then moves the new body to x, y and angle before starting rapid fire.
     */
    protected void spawnAt(String id,float x,float y,float angle){
        spawnBase(id);
        Body body;
        int lastIndex = enemies.size - 1;
        EnemyShooter enemy = enemies.get(lastIndex);
        body = enemy.body;
        body.setTransform(x, y, angle);
        if (autoApply) {
            enemy.startRapidFire(config);
        }
        enemies.set(lastIndex, enemy);
    }
    


    /**
     * Leaves the new enemy at the origin and returns its region size as {height, width} in pixels,
     * height first; GridEnemySpawner uses it to learn the cell size.
     */
    protected float[] spawnMeasured(String id){
        float h,w;
        spawnBase(id);
        int lastIndex = enemies.size - 1;
        EnemyShooter enemy = enemies.get(lastIndex);
        if (autoApply) {
            enemy.startRapidFire(config);
        }
        enemies.set(lastIndex, enemy);
        h=enemy.region.getRegionHeight();
        w=enemy.region.getRegionWidth();
        return new float[]{h,w};
    }


    /**
     * Centres the enemy between topLeft and bottomRight at y 90, dividing x by 32. With left 0,
     * right 640 and width 64: 32 + 576*0.5 = 320, so x is 10. Returns {x, y, 0, height}, with the
     * height still in pixels.
     */
    protected float[] spawnCentered(String id){
        float h;
        spawnBase(id);
        int lastIndex = enemies.size - 1;
        EnemyShooter enemy = enemies.get(lastIndex);
        float x = stage.topLeft.x+enemy.region.getRegionWidth()*0.5f;
        x= x+((stage.bottomRight.x -stage.topLeft.x)-enemy.region.getRegionWidth())*0.5f;
        final float meterX = x / 32f;
        final float meterY = 90f;
        enemy.body.setTransform(meterX, meterY, 0);
        if (autoApply) {
            enemy.startRapidFire(config);
        }
        enemies.set(lastIndex, enemy);
        h=enemy.region.getRegionHeight();
        return new float[]{meterX, meterY, 0,h};
    }

    /**
     * Like spawnCentered, but factor picks where in the free width the enemy sits: 0 puts its left
     * edge on topLeft, 1 its right edge on bottomRight. Left 0, right 640, width 64, factor 0.25:
     * 32 + 576*0.25 = 176, so x is 5.5.
     */
    protected float[] spawnScaled(String id,float factor){
        float h;
        spawnBase(id);
        int lastIndex = enemies.size - 1;
        EnemyShooter enemy = enemies.get(lastIndex);
        float x = stage.topLeft.x+enemy.region.getRegionWidth()*0.5f;
        x= x+((stage.bottomRight.x -stage.topLeft.x)-enemy.region.getRegionWidth())*factor;
        final float meterX = x / 32f;
        final float meterY = 90f;
        enemy.body.setTransform(meterX, meterY, 0);
        if (autoApply) {
            enemy.startRapidFire(config);
        }
        enemies.set(lastIndex, enemy);
        h=enemy.region.getRegionHeight();
        return  new float[]{meterX, meterY, 0,h};
    }


    /**
     * Same placement as spawnScaled, but sets burstSize first so the hit count is in place before
     * rapid fire starts.
     */
    protected  float[]   spawnTimed(String id,float factor,int burstSize){
        float h;
        spawnBase(id);
        int lastIndex = enemies.size - 1;
        EnemyShooter enemy = enemies.get(lastIndex);
        enemy.burstSize=burstSize;
        float x = stage.topLeft.x+enemy.region.getRegionWidth()*0.5f;
        x= x+((stage.bottomRight.x -stage.topLeft.x)-enemy.region.getRegionWidth())*factor;
        final float meterX = x / 32f;
        final float meterY = 90f;
        enemy.body.setTransform(meterX, meterY, 0);
        if (autoApply) {
            enemy.startRapidFire(config);
        }
        enemies.set(lastIndex, enemy);
        h=enemy.region.getRegionHeight();
        return new float[]{meterX, meterY, 0,h};
    }

    @Override
    public void onHit(String id) {
        for (int i = 0; i < enemies.size; i++) {
            EnemyShooter enemy=enemies.get(i);
            if(enemy.entityId.toString().equals(id)) {
                enemy.burstSize-=1;
                if (enemy.burstSize<1) {
                    enemy.remove();
                    enemies.removeValue(enemy,true);
                }else {
                    if (enemy.getActions().size == 0) {
                        enemy.addAction(Actions.sequence(Actions.alpha(0.5f, 0.4f), Actions.alpha(1f, 0.4f)));
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRemove(String id) {
        // Removes the matching enemy from the stage; its bullets are cleared only when it was
        // still in the array, so a second remove for the same id does nothing more.
        for (int i = 0; i < enemies.size; i++) {
            EnemyShooter enemy=enemies.get(i);
            if(enemy.entityId.toString().equals(id)) {
                enemy.remove();
                if (enemies.removeValue(enemy,true))
                {
                  enemy.clearBullets();;
                }
            break;
            }
        }

    }

    /**
     * Handles a contact between a and b only when either id contains idPrefix. For each enemy it
     * resets the collision flags, and when either id contains the enemy's id it drops that enemy's
     * weapons' bullets that hit a boundary, then records a hit if the pair is exactly it and the
     * player, or it and a sprite named limitDown, limitLeft or limitRight.
     */
    public void onCollision(BaseSprite a, BaseSprite b){
        CollisionType checkCollision=CollisionType.Object;
        String sA=a.entityId.toString();
        String sB=b.entityId.toString();
        if (sA.contains(idPrefix) | sB.contains(idPrefix)){
            Array<EnemyShooter> killed=new Array<EnemyShooter>();
            for (int i=0;i<enemies.size;i++) {
                EnemyShooter origin = enemies.get(i);
                // Flags are reset on every call so collided and collisionType describe only this
                // contact.
                origin.collisions.clear();
                origin.collided=false;
                String aName = a.getName();
                String bName = b.getName();
                String enemyKey = origin.entityId.toString();
                String enemyAKey=a.entityId.toString();
                String enemyBKey=b.entityId.toString();
                if (enemyAKey.contains(enemyKey) | enemyBKey.contains(enemyKey)) {


                    // Bullets of this enemy's weapons that hit a boundary are removed.
                    for (int c = 0; c < origin.bullets.size; c++) {
                        Weapon weapon = origin.bullets.get(c);
                        Array<Bullet> hits = new Array<Bullet>();
                        if (weapon.checkCollisions(a, b)) {
                            for (int y = 0; y < weapon.collisions.size; y++) {
                                ContactInfo collision = weapon.collisions.get(y);
                                if (collision.kind == CollisionType.Bullet_Boundary) {

                                    // The bullet sprite is whichever of the pair carries the
                                    // contact's id; b is used when a does not match.
                                    BaseSprite bullet = (a.entityId.toString().equals(collision.name)) ? a : b;
                                    bullet.remove();
                                    hits.add((Bullet) collision.target);
                                }
                            }
                            weapon.removeBullets(hits);
                            origin.bullets.set(c, weapon);
                        }
                    }


                    // Ids must match exactly here, unlike the contains test above; the player is
                    // recognized by id while the limits below are recognized by sprite name.
                    boolean fullCollision = (enemyAKey.equals(enemyKey) && enemyBKey.equals("player") || enemyBKey.equals(enemyKey) && enemyAKey.equals("player"));
                    boolean borderCollision = !fullCollision && (
                            (enemyAKey.equals(enemyKey) && bName.equals("limitDown"))
                                    || enemyBKey.equals(enemyKey) && aName.equals("limitDown")
                                    || (enemyAKey.equals(enemyKey) && bName.equals("limitLeft"))
                                    || enemyBKey.equals(enemyKey) && aName.equals("limitLeft")
                                    || (enemyAKey.equals(enemyKey) && bName.equals("limitRight"))
                                    || enemyBKey.equals(enemyKey) && aName.equals("limitRight"));

                    if (fullCollision) {
                        checkCollision = CollisionType.Object;
                        origin.collisionType = checkCollision;
                        origin.collided = true;
                        origin.onHit(enemyKey);

                    } else if (borderCollision){
                        checkCollision = CollisionType.Object_Boundary;
                        origin.collisionType = checkCollision;
                        origin.collided = true;
                        origin.onHit(enemyKey);
                    }

                }
                // Only player contacts mark an enemy for removal from the array; boundary contacts
                // leave it in place.
                if (origin.collided && origin.collisionType==CollisionType.Object)
                {
                    killed.add(origin);
                }



            }

            // Removal waits until after the scan so the indices used in the loop above stay valid.
            for (int i=0;i<killed.size;i++) {
                enemies.removeValue(killed.get(i),true);
            }

        }


    }

    /**
     * Base update only advances time; subclasses add movement and bullet updates.
     */
    public void  update(float delta){
        time+=0.1f;
    }

}
