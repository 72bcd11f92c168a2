/*
 * Declares an empty abstract base type with no members.
 */
package hr.telleza.android.push_notifications.adapters;

public abstract class BaseItem {
}
