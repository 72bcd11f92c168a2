package hr.telleza.android.rasp.portal.detection;

import java.util.Collections;
import java.util.Set;

/**
 * The component counts and permissions of the root tool YearRangeCheck2 looks for. Nothing in the
 * source says what they are, so this minimal form matches no application (no package has a
 * negative component count).
 */
public final class DefaultSlotConfig implements Counters {
    @Override
    public final int getFirstCount() {
        return -1;
    }

    @Override
    public final int getSecondCount() {
        return -1;
    }

    @Override
    public final int getThirdCount() {
        return -1;
    }

    @Override
    public final int getFourthCount() {
        return -1;
    }

    @Override
    public final Set<String> getStore() {
        return Collections.emptySet();
    }
}
