/*
 * Declares an abstract class with no members or behaviour.
 */
package hr.telleza.android.utils;

public abstract class EmptyBase {
}
