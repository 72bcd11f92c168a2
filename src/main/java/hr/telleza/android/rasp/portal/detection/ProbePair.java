/*
 * Immutable pair holding a Marker6 and a ProbeContext, both fixed at construction.
 */
package hr.telleza.android.rasp.portal.detection;

public final class ProbePair {

    public final Marker6 first;

    public final ProbeContext second;

    public ProbePair(Marker6 first, ProbeContext second) {
        this.first = first;
        this.second = second;
    }
}
