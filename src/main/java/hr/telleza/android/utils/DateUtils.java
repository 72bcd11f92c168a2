/*
 * Formats the current time, and a moment thirty days before today's midnight, with one shared
 * SimpleDateFormat. SimpleDateFormat is not thread-safe, so these methods must not run on several
 * threads at once.
 */
package hr.telleza.android.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DateUtils {
  private static SimpleDateFormat sdf = new SimpleDateFormat("");
  /**
   * Equals 2,592,000,000 milliseconds, which fits in a long.
   */
  public static long THIRTY_DAYS_MILLIS = 24L * 3600L * 1000L * 30L; // 30days * 24hours * 3600sec * 1000msec


  public static String formatNow() {
    return DateUtils.sdf.format(Calendar.getInstance().getTime());
  }

  public static String formatStartOfPeriod() {
    final Calendar calendar = Calendar.getInstance();
    // Milliseconds are not cleared, so the start time keeps the current millisecond. A
    // fixed-length subtraction across a daylight-saving change lands an hour away from midnight.
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    Date now =  calendar.getTime();

    return DateUtils.sdf.format(new Date(now.getTime() - DateUtils.THIRTY_DAYS_MILLIS));
  }
}
