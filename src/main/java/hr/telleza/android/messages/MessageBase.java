/*
 * Declares an empty abstract base type with no members or behavior.
 */
package hr.telleza.android.messages;

public abstract class MessageBase {
}
