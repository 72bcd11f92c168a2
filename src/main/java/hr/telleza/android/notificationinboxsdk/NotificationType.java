package hr.telleza.android.notificationinboxsdk;

/**
 * Kinds of notification in the token inbox, as the SDK's push payloads know them (MAC
 * confirmation, recovery init and start). typeAsString is the value on the wire; a type the app
 * does not know reads as UNKNOWN.
 */
public enum NotificationType {

    MAC("MAC"),

    INIT_RECOVERY("INIT_RECOVERY"),

    START_RECOVERY("START_RECOVERY"),

    UNKNOWN("UNKNOWN");

    public final String typeAsString;

    NotificationType(String typeAsString) {
        this.typeAsString = typeAsString;
    }

    public static NotificationType from(String value) {
        for (NotificationType type : values()) {
            if (type.typeAsString.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
