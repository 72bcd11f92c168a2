/*
 * Declares an empty abstract class with no members.
 */
package hr.telleza.android.fingerprint.internal;

public abstract class FingerprintSupport
{
}
