/*
 * Captures one instant as calendar fields in GMT and derives the values a token code uses from
 * them.
 */
package hr.telleza.android.token.sxs;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TokenTime {
    private int seconds;
    private int minutes;
    private int hours;
    private int day;
    private int month;
    private int year;

    public TokenTime() {
    }

    public int getDay() {
        return this.day;
    }

    public int getHours() {
        return this.hours;
    }

    public int getMonth() {
        // Calendar months start at 0, so adding 1 gives 1 to 12.
        return this.month + 1;
    }

    public int getTimeSteps() {
        // Counts 36-second steps within the hour: 10 minutes 30 seconds gives 630 / 36 = 17, and
        // the top of the range is 3599 / 36 = 99.
        return (this.minutes * 60 + this.seconds) / 36;
    }

    public int getYearOffset() {
        return this.year - 1900;
    }

    public void setFromDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting the zone after the time keeps the same instant, and the fields read below are
        // then worked out in GMT.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        this.seconds = calendar.get(13);
        this.minutes = calendar.get(12);
        this.hours = calendar.get(11);
        this.day = calendar.get(5);
        this.month = calendar.get(2);
        this.year = calendar.get(1);
    }
}
