/*
 * Declares an empty final class with no declared fields, methods or constructors.
 */
package hr.telleza.android.crypto2;

public final class EmptyHolder {
}
