package hr.telleza.android.rasp.portal.model.rasp;

import java.util.Collections;
import java.util.Set;

/**
 * Package names that the malicious-application detection reports when installed.
 */
public final class BlacklistedAppsConfig {

    public static final BlacklistedAppsConfig EMPTY = new BlacklistedAppsConfig(Collections.<String>emptySet());

    private final Set<String> blacklistedPackageNames;

    public BlacklistedAppsConfig(Set<String> blacklistedPackageNames) {
        this.blacklistedPackageNames = blacklistedPackageNames == null
                ? Collections.<String>emptySet() : Collections.unmodifiableSet(blacklistedPackageNames);
    }

    public Set<String> getBlacklistedPackageNames() {
        return blacklistedPackageNames;
    }
}
