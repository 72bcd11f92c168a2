package hr.telleza.android;

public abstract class ResourceConstants {

    /** The day names, Sunday first, that DateEditText puts before a date. */
    public static final int daysOfWeekArray = hr.telleza.android.jimba.cecro.R.array.days_of_week;

}
