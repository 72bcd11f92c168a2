/*
 * An empty abstract class with no fields or methods.
 */
package hr.telleza.android.location.grouping;

public abstract class GroupingBase {
}
