/*
 * Decides whether an installed package matches a fixed profile. accept rejects system packages,
 * then requires exact activity, service, receiver and provider counts from the Counters config,
 * then requires every permission in the config's store to be requested. It then hands the APK size
 * in KB to the subclass's isAllowed. Any exception along the way counts as a non-match.
 */
package hr.telleza.android.rasp.portal.detection;

public abstract class AbstractEventValidator implements AcceptFilter {
    /**
     * Supplies the expected counts and the required permission set; its getters are consulted on
     * each accept call until the first mismatch.
     */
    public final Counters config;

    @Override
    public final boolean accept(PackageSummary summary) {
        try {
            if (summary.system) {
                return false;
            } else if (summary.activityCount != this.config.getFourthCount()) {
                return false;
            } else if (summary.serviceCount != this.config.getThirdCount()) {
                return false;
            } else if (summary.receiverCount != this.config.getFirstCount()) {
                return false;
            } else if (summary.providerCount != this.config.getSecondCount()) {
                return false;
            } else if (!summary.requestedPermissions.containsAll(this.config.getStore())) {
                return false;
            } else {
                // If get() throws or returns something other than a Long, the exception lands in
                // the catch below and the package is rejected.
                long size = ((Long) summary.apkSizeKb.get()).longValue();
                return this.isAllowed(size);
            }
        } catch (Exception e) {
            return false;
        }
    }

    public abstract boolean isAllowed(long size);

    public AbstractEventValidator(Counters config) {
        this.config = config;
    }
}
