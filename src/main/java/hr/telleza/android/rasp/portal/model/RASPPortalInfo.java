package hr.telleza.android.rasp.portal.model;

import hr.telleza.android.rasp.portal.model.rasp.BlacklistedAppsConfig;

import java.util.List;
import java.util.Objects;

/**
 * Model containing configuration info to be used during app protection initialization.
 * <br/><br/>
 * This model contains info required for operating in both online and offline modes of operation.<br/>
 * The mode of operation is given by {@code workMode}.
 * <br/><br/>
 * Check {@link RASPPortalInfo.WorkMode} documentation for detailed description of the modes of operation and additional requirements.
 *
 */
public final class RASPPortalInfo {

    /**
     * Null periods take their defaults here: fetch 60, tampering detection 30, event reporting 60.
     * OFFLINE mode lets the empty strings pass validation.
     */
    public static final RASPPortalInfo EMPTY = new RASPPortalInfo(
            "",
            "",
            null,
            null,
            "",
            null,
            "",
            null,
            BlacklistedAppsConfig.EMPTY,
            WorkMode.OFFLINE
    );

    /** {@link WorkMode#ONLINE}, {@link WorkMode#OFFLINE} */
    public final WorkMode workMode;

    /** Base url of a Rasp Portal. (Used in {@link WorkMode#ONLINE} work mode) */
    public final String serverUrl;
    /** Unique name of a tenant to be used. (Used in {@link WorkMode#ONLINE} work mode) */
    public final String tenantName;
    /** A periodical detection period for checking online tampering configuration.
     * (Used in {@link WorkMode#ONLINE} work mode) */
    public final long fetchConfigurationPeriod;
    /** A periodical detection period for checking device tampering. (Used in {@link WorkMode#ONLINE}
     * and {@link WorkMode#OFFLINE} work modes) */
    public final long tamperingDetectionPeriod;
    /** Base URL of a REC. (Used in {@link WorkMode#ONLINE} work mode) */
    public final String recBaseUrl;
    /** Minimal interval between two subsequent sent event reports.
     * <p>Minimum value: 10.</p>
     * (Used in {@link WorkMode#ONLINE} work mode) */
    public final long defaultEventReportingInterval;

    /** Required API key. (Used in {@link WorkMode#ONLINE} work mode) */
    public final String apiKey;
    /** Trusted certificates. (Used in {@link WorkMode#ONLINE} work mode) */
    public final List<byte[]> trustedCertificates;
    /** Blacklisted app configuration. */
    public final BlacklistedAppsConfig blacklistedAppsConfig;

    /**
     * Without a blacklist argument, the online instance gets BlacklistedAppsConfig.EMPTY rather
     * than null.
     */
    public static RASPPortalInfo forOnlineWorkMode(String serverUrl,
                                                   String tenantName,
                                                   Long fetchConfigurationPeriod,
                                                   Long tamperingDetectionPeriod,
                                                   String recBaseUrl,
                                                   Long defaultEventReportingInterval,
                                                   String apiKey,
                                                   List<byte[]> trustedCertificates) {

        return new RASPPortalInfo(
                serverUrl,
                tenantName,
                fetchConfigurationPeriod,
                tamperingDetectionPeriod,
                recBaseUrl,
                defaultEventReportingInterval,
                apiKey,
                trustedCertificates,
                BlacklistedAppsConfig.EMPTY,
                WorkMode.ONLINE
        );
    }

    /**
     * Same as the form above, but the caller supplies the blacklist configuration, which is stored
     * without a null check.
     */
    public static RASPPortalInfo forOnlineWorkMode(String serverUrl,
                                                   String tenantName,
                                                   Long fetchConfigurationPeriod,
                                                   Long tamperingDetectionPeriod,
                                                   String recBaseUrl,
                                                   Long defaultEventReportingInterval,
                                                   String apiKey,
                                                   List<byte[]> trustedCertificates,
                                                   BlacklistedAppsConfig blacklistedAppsConfig) {

        return new RASPPortalInfo(
                serverUrl,
                tenantName,
                fetchConfigurationPeriod,
                tamperingDetectionPeriod,
                recBaseUrl,
                defaultEventReportingInterval,
                apiKey,
                trustedCertificates,
                blacklistedAppsConfig,
                WorkMode.ONLINE
        );
    }


    /**
     * All online-only fields are null, which validate accepts because it checks them only in
     * ONLINE mode. The blacklist falls back to BlacklistedAppsConfig.EMPTY.
     */
    public static RASPPortalInfo forOfflineWorkMode(Long tamperingDetectionPeriod) {

        return new RASPPortalInfo(
                null,
                null,
                null,
                tamperingDetectionPeriod,
                null,
                null,
                null,
                null,
                BlacklistedAppsConfig.EMPTY,
                WorkMode.OFFLINE
        );
    }

    /**
     * Same as the single-argument form, but the given blacklist configuration is stored as passed,
     * including null.
     */
    public static RASPPortalInfo forOfflineWorkMode(Long tamperingDetectionPeriod,
                                                    BlacklistedAppsConfig blacklistedAppsConfig) {

        return new RASPPortalInfo(
                null,
                null,
                null,
                tamperingDetectionPeriod,
                null,
                null,
                null,
                null,
                blacklistedAppsConfig,
                WorkMode.OFFLINE
        );
    }

    /**
     * Null Long arguments select defaults instead of failing on unboxing. A null required field
     * makes validate throw NullPointerException, so no invalid instance is ever returned.
     */
    public RASPPortalInfo(String serverUrl,
                          String tenantName,
                          Long fetchConfigurationPeriod,
                          Long tamperingDetectionPeriod,
                          String recBaseUrl,
                          Long defaultEventReportingInterval,
                          String apiKey,
                          List trustedCertificates,
                          BlacklistedAppsConfig blacklistedAppsConfig,
                          WorkMode workMode) {

        this.serverUrl = serverUrl;
        this.tenantName = tenantName;
        // Null gives 60; any supplied value, including zero or negative, is kept as is.
        this.fetchConfigurationPeriod = fetchConfigurationPeriod != null ? fetchConfigurationPeriod : 60;
        // Null gives 30; any supplied value is kept as is.
        this.tamperingDetectionPeriod = tamperingDetectionPeriod != null ? tamperingDetectionPeriod : 30;
        this.recBaseUrl = recBaseUrl;
        // A supplied interval is raised to at least 10: 5 becomes 10, -3 becomes 10, 120 stays
        // 120. Null gives 60, not 10.
        this.defaultEventReportingInterval = defaultEventReportingInterval != null ? Math.max(defaultEventReportingInterval, 10) : 60;
        this.apiKey = apiKey;
        this.trustedCertificates = trustedCertificates;
        this.blacklistedAppsConfig = blacklistedAppsConfig;
        this.workMode = workMode;

        // Runs last so every field, defaults included, is set before the checks; a failing check
        // aborts construction.
        validate();
    }

    public final void validate() {

        // Without this check a null workMode would just compare unequal to ONLINE and skip every
        // other check.
        Objects.requireNonNull(this.workMode, "workMode == null");

        if (workMode == WorkMode.ONLINE) {

            // Only null is rejected here; an empty string passes.
            Objects.requireNonNull(this.serverUrl, "serverUrl == null");
            Objects.requireNonNull(this.tenantName, "tenantName == null");
            Objects.requireNonNull(this.recBaseUrl, "recBaseUrl == null");
            Objects.requireNonNull(this.apiKey, "apiKey == null");

        }
    }

    /**
     * equals and hashCode cover the same nine fields and leave out workMode; a new field must be
     * added to both.
     */
    @Override public boolean equals(Object o) {

        // Reflexiveness
        if (this == o) return true;

        // Null & type check
        if (o == null || RASPPortalInfo.class != o.getClass()) return false;

        RASPPortalInfo raspPortalInfo = (RASPPortalInfo) o;

        if (!Objects.equals(serverUrl, raspPortalInfo.serverUrl)) return false;
        if (!Objects.equals(tenantName, raspPortalInfo.tenantName)) return false;
        // The periods are primitive longs, so == compares values.
        if (fetchConfigurationPeriod != raspPortalInfo.fetchConfigurationPeriod) return false;
        if (tamperingDetectionPeriod != raspPortalInfo.tamperingDetectionPeriod) return false;
        if (!Objects.equals(recBaseUrl, raspPortalInfo.recBaseUrl)) return false;
        if (defaultEventReportingInterval != raspPortalInfo.defaultEventReportingInterval) return false;
        if (!Objects.equals(apiKey, raspPortalInfo.apiKey)) return false;
        if (!Objects.equals(trustedCertificates, raspPortalInfo.trustedCertificates)) return false;
        return Objects.equals(blacklistedAppsConfig, raspPortalInfo.blacklistedAppsConfig);
    }

    /**
     * Must hash exactly the fields equals compares, so equal instances get equal hashes.
     */
    @Override public int hashCode() {
        return Objects.hash(
                serverUrl,
                tenantName,
                fetchConfigurationPeriod,
                tamperingDetectionPeriod,
                recBaseUrl,
                defaultEventReportingInterval,
                apiKey,
                trustedCertificates,
                blacklistedAppsConfig
        );
    }

    @Override public String toString() {
        return "RASPPortalInfo{" +
                "serverUrl='" + serverUrl + '\'' +
                ", tenantName=" + tenantName +
                ", fetchConfigurationPeriod=" + fetchConfigurationPeriod +
                ", tamperingDetectionPeriod=" + tamperingDetectionPeriod +
                ", recBaseUrl='" + recBaseUrl + '\'' +
                ", defaultEventReportingInterval=" + defaultEventReportingInterval +
                ", apiKey=" + apiKey +
                ", trustedCertificates=" + trustedCertificates+
                ", blacklistedApplications=" + blacklistedAppsConfig +
                '}';
    }

    /**
     * Operation mode of the protection system.
     *
     */
    public enum WorkMode {

        /**
         * Protection will be operating in online mode.
         * In this mode required fields to be set are: {@code serverUrl, tenantName, recBaseUrl, apiKey}.
         */
        ONLINE,


        /**
         * Protection will not be operating in online mode.
         * In this mode no fields are required to be set.
         * */
        OFFLINE,

    }

}
