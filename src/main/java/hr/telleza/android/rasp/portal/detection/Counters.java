package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

/** Component counts and permissions an application must have to match a root-tool filter. */
public interface Counters {
    int getFirstCount();

    int getSecondCount();

    int getThirdCount();

    int getFourthCount();

    Set<String> getStore();
}
