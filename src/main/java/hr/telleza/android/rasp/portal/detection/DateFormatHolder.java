/*
 * Holds a SimpleDateFormat for timestamps with a zone offset, using the English locale;
 * SimpleDateFormat instances are not thread-safe.
 */
package hr.telleza.android.rasp.portal.detection;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormatHolder {
    public final SimpleDateFormat dateFormat;

    public DateFormatHolder() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.ENGLISH);
    }
}
