/*
 * Empty abstract class with no members or behaviour.
 */
package hr.telleza.android.prelogin;

public abstract class PreLoginBase {
}
