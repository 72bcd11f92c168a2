/*
 * An empty abstract holder with no fields, methods or instances.
 */
package hr.telleza.android;

public abstract class LayoutIds {
}
