/*
 * Lists six collision kinds between objects, bullets, hits and boundaries.
 */
package app.game;

public enum CollisionType {
	Object,
	Boundary,
	Bullet_Boundary,
	Bullet_Hit,
	Object_Boundary,
	Bullet_Hit_Bullet,
}
