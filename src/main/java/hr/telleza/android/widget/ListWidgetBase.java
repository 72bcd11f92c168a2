/*
 * Abstract base type with an empty body and no members.
 */
package hr.telleza.android.widget;

public abstract class ListWidgetBase {
}
