package hr.telleza.android.rasp.portal.detection;

/** What AccessTokenManager keeps the access token with: plain and encrypted storage and the date format of its validity. */
public final class ServiceBundle {
    public final PreferencesHolder2 preferences;
    public final SecureStorageHolder secureStorage;
    public final DateFormatHolder dateFormatter;

    public ServiceBundle(PreferencesHolder2 preferences, SecureStorageHolder secureStorage, DateFormatHolder dateFormatter) {
        this.preferences = preferences;
        this.secureStorage = secureStorage;
        this.dateFormatter = dateFormatter;
    }
}
