/*
 * Lists four categories: enemy waves, enemy bosses, music and sound.
 */
package app.game;

public enum Category {
	EnemyWave,
	EnemyBoss,
	Music,
	Sound,
}
