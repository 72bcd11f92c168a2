/*
 * Accepts a package summary only when its package name is a member of the set given at
 * construction.
 */
package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

public final class AllowedSetFilter implements AcceptFilter {
    public final Set values;

    public AllowedSetFilter(Set values) {
        this.values = values;
    }

    @Override
    public final boolean accept(PackageSummary summary) {
        return values.contains(summary.packageName);
    }
}
