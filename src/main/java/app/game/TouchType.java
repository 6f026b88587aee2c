/*
 * Lists seven input kinds: touch up, down and dragged, enter, exit, and key down and up.
 */
package app.game;

public enum TouchType {
	TouchUp,
	TouchDown,
	Enter,
	Exit,
	KeyDown,
	KeyUp,
	TouchDragged,
}
