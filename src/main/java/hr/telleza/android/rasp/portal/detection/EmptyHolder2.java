/*
 * Final class with no members, so its instances carry no state.
 */
package hr.telleza.android.rasp.portal.detection;

public final class EmptyHolder2 {
}
