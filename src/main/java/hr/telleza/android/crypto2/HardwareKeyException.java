/*
 * Thrown when a newly generated key lacks the required hardware backing.
 */
package hr.telleza.android.crypto2;

public final class HardwareKeyException extends Exception {
}
