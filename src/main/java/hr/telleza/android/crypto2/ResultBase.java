/*
 * Empty abstract base class with no members.
 */
package hr.telleza.android.crypto2;

public abstract class ResultBase {
}
