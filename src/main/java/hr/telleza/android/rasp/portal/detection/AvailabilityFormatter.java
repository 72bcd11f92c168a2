package hr.telleza.android.rasp.portal.detection;

/**
 * Text for an OptionalInfo availability code: 1 means the value is there, 5 that it is missing
 * (null, empty or failed to read); other codes are shown by number.
 */
public final class AvailabilityFormatter {
    private AvailabilityFormatter() {
    }

    public static String format(int availability) {
        switch (availability) {
            case 1:
                return "AVAILABLE";
            case 5:
                return "UNAVAILABLE";
            default:
                return "UNKNOWN(" + availability + ")";
        }
    }
}
