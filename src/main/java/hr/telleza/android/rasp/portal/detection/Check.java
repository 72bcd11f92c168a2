/*
 * An empty interface with no methods; ChecksumCheck implements it.
 */
package hr.telleza.android.rasp.portal.detection;

public interface Check {
}
