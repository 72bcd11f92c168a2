package hr.telleza.android.rasp.portal.model.rasp;

import java.util.Objects;

/**
 * One detection and the reaction configured for it.
 */
public final class RASPConfigPair {

    public final RASPDetection raspDetection;
    public final RASPReaction raspReaction;

    public RASPConfigPair(RASPDetection raspDetection, RASPReaction raspReaction) {
        this.raspDetection = raspDetection;
        this.raspReaction = raspReaction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RASPConfigPair)) return false;
        RASPConfigPair that = (RASPConfigPair) o;
        return raspDetection == that.raspDetection && raspReaction == that.raspReaction;
    }

    @Override
    public int hashCode() {
        return Objects.hash(raspDetection, raspReaction);
    }

    @Override
    public String toString() {
        return "RASPConfigPair{" + raspDetection + "=" + raspReaction + "}";
    }
}
