/*
 * Immutable holder for a single IdentifierHasher, kept in probe.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ProbeHolder {
    public final IdentifierHasher probe;

    public ProbeHolder(IdentifierHasher probe) {
        this.probe = probe;
    }
}
