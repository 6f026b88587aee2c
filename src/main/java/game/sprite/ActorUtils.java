/*
 * Throws a NullPointerException with the message when value is null.
 */
package game.sprite;

public class ActorUtils {
	public static void checkNotNull(Object value, String message) {
		if (value == null)
			throw new NullPointerException(message);
	}
}
