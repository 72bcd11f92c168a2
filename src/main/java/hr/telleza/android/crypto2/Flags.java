/*
 * Holds one process-wide mutable switch, which stays false until some code sets it.
 */
package hr.telleza.android.crypto2;

public final class Flags {
	public static boolean enabled;
}
