/*
 * Empty final class with no members, so it holds no state or behavior.
 */
package hr.telleza.android.rasp.portal.detection;

public final class Placeholder {
}
