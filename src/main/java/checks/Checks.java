/*
 * Static helpers for null-safe equality, non-null and strictly positive argument checks, and
 * three-way comparison of long and int values that returns -1, 0 or 1.
 */
package checks;

import java.util.Objects;

/**
 * Common checks.
 */
public final class Checks {

	static {
		new Holder();
	}

	public static final class Holder {
	}

	public static boolean equal(Object a, Object b) {
		// True when both are null or the same reference; otherwise a.equals(b) decides.
		return a == b || (a != null && a.equals(b));
	}

	public static <T> T requireNonNull(T object, String message) {
		return Objects.requireNonNull(object, message);
	}

	public static int requirePositive(int value, String message) {
		// Zero is rejected as well as negatives.
		if (value <= 0)
			throw new IllegalArgumentException(message + " > 0 required but it was " + value);
		return value;
	}

	public static int compareLong(long lhs, long rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}

	public static int compareInt(int lhs, int rhs) {
		return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
	}
}
