/*
 * Wraps a DateFormatHolder in a public final field and adds no behavior of its own.
 */
package hr.telleza.android.rasp.portal.detection;

public final class DateFormatter {
    public final DateFormatHolder formatHolder;

    public DateFormatter(DateFormatHolder formatHolder) {
        this.formatHolder = formatHolder;
    }
}
