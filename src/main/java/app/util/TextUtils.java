/*
 * Static helpers for float and int scale-and-offset arithmetic, for joining strings through
 * presized builders, and for small Android tasks: checked map puts, reading a binder from a
 * parcel, and building remote exceptions. The methods share no state and do not call one another.
 * appendBoth, putChecked and readBinderInterface also change an object they are given.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.fragment.app.Fragment;

import app.binder.RemoteObject;
import app.binder.RemoteObjectStub;
import game.sprite.ActorUtils;

import com.badlogic.gdx.graphics.g3d.particles.values.ScaledNumericValue;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.google.android.gms.internal.ads.DK;
import com.google.android.gms.internal.ads.f4;

import java.util.LinkedHashMap;

public class TextUtils {
	public static float scaleAndOffset(float value, float inMin, float scale, float base) {
		// The value is rescaled from inMin, e.g. (5 - 1) * 2 + 3 = 11.
		return (value - inMin) * scale + base;
	}

	public static float multiplyAdd(float value, float scale, float add, float offset) {
		// Both add and offset are added after scaling, so only their sum matters: 2 * 3 + 1 + 4 =
		// 11.
		return value * scale + add + offset;
	}

	public static String buildTwo(int capacity, String left, String right) {
		// capacity only presizes the builder; a longer result still grows it.
		return new StringBuilder(capacity).append(left).append(right).toString();
	}

	public static String buildThree(int capacity, String left, String middle, String right) {
		return new StringBuilder(capacity).append(left).append(middle).append(right).toString();
	}

	public static String prependFloat(String prefix, float value) {
		return prefix + value;
	}

	public static String prependInt(String prefix, int value) {
		return prefix + value;
	}

	public static String wrapFragment(String prefix, Fragment middle, String suffix) {
		return prefix + middle + suffix;
	}

	public static String prependString(String prefix, String suffix) {
		return prefix + suffix;
	}

	public static String prependTwo(String a, String b, String c) {
		return a + b + c;
	}

	public static String appendBoth(StringBuilder builder, String left, String right) {
		// The text is appended into the caller's builder, which stays changed, and the method
		// returns all of its text, not only the two new parts.
		builder.append(left);
		builder.append(right);
		return builder.toString();
	}

	public static StringBuilder buildFour(int capacity, String first, String second, String third, String fourth) {
		// The builder is returned unfinished so callers can keep appending.
		return new StringBuilder(capacity).append(first).append(second).append(third).append(fourth);
	}

	public static StringBuilder newBuilderWith(String text) {
		return new StringBuilder().append(text);
	}

	public static float scaledValue(ScaledNumericValue value, float time, float amount, float offset) {
		return value.getScale(time) * amount + offset;
	}

	public static StringBuilder formatLabel(String left, int number, String suffix) {
		return new StringBuilder().append(left).append(number).append(suffix);
	}

	public static void putChecked(String key, String preview, DK level, String template, LinkedHashMap map, String value, DK label) {
		// key is checked with preview and level with template through ActorUtils.checkNotNull,
		// then label is stored under value in the raw map.
		ActorUtils.checkNotNull(key, preview);
		ActorUtils.checkNotNull(level, template);
		map.put(value, label);
	}

	public static boolean isTargetNamed(InputEvent event, String value) {
		// equals is called on the target's name, so a target whose name is null throws
		// NullPointerException instead of returning false.
		return event.getTarget().getName().equals(value);
	}

	/**
	 * Multiplies before dividing, so truncation happens once: 7 * 3 / 2 + 1 = 11. divisor of 0
	 * throws ArithmeticException.
	 */
	public static int scaleInt(int value, int multiplier, int divisor, int base) {
		// value * multiplier is computed in int, so it wraps past Integer.MAX_VALUE before the
		// division.
		return value * multiplier / divisor + base;
	}

	public static int lengthPlus(String middle, int base) {
		// String.valueOf turns null into "null", so a null middle counts as 4 characters.
		return String.valueOf(middle).length() + base;
	}

	public static RemoteException remoteError(String message, Throwable base) {
		// The message and cause go to f4.s0, and the returned RemoteException carries neither;
		// callers must throw it themselves.
		f4.s0(message, base);
		return new RemoteException();
	}

	public static com.badlogic.gdx.utils.StringBuilder newCharBuilder(int capacity, char value) {
		// This builds libGDX's StringBuilder, not java.lang's, seeded with a single char.
		com.badlogic.gdx.utils.StringBuilder sb = new com.badlogic.gdx.utils.StringBuilder(capacity);
		sb.append(value);
		return sb;
	}

	public static RemoteObject readBinderInterface(Parcel parcel) {
		RemoteObject result = RemoteObjectStub.asInterface(parcel.readStrongBinder());
		// The parcel is recycled right after the read, so callers must not use it afterwards.
		parcel.recycle();
		return result;
	}

	public static String buildStringInt(int capacity, String left, int right) {
		return new StringBuilder(capacity).append(left).append(right).toString();
	}

	public static String buildStringMixed(int capacity, String left, int firstNum, String middle, int secondNum) {
		// Parts are joined in argument order, e.g. "a", 1, "-", 2 gives "a1-2".
		return new StringBuilder(capacity).append(left).append(firstNum).append(middle).append(secondNum).toString();
	}
}
