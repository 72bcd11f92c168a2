/*
 * Declares an empty abstract class with no fields, methods or behaviour of its own.
 */
package hr.telleza.android;

public abstract class AbstractSecureHost {
}
