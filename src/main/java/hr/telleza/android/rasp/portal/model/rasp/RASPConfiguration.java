package hr.telleza.android.rasp.portal.model.rasp;

import java.util.Collections;
import java.util.Set;

/**
 * The detections the SDK runs, each with its reaction.
 */
public final class RASPConfiguration {

    public static final RASPConfiguration EMPTY = new RASPConfiguration(Collections.<RASPConfigPair>emptySet());

    public final Set<RASPConfigPair> configPairs;

    public RASPConfiguration(Set<RASPConfigPair> configPairs) {
        this.configPairs = configPairs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RASPConfiguration)) return false;
        RASPConfiguration that = (RASPConfiguration) o;
        return configPairs == null ? that.configPairs == null : configPairs.equals(that.configPairs);
    }

    @Override
    public int hashCode() {
        return configPairs == null ? 0 : configPairs.hashCode();
    }
}
