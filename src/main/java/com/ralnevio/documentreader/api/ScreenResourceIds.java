package com.ralnevio.documentreader.api;

/**
 * Default colours of the chip reading screen.
 */
public abstract class ScreenResourceIds {
    public static final int backgroundColor = R.color.rdr_rfid_background;
    public static final int progressColor = R.color.rdr_rfid_progress;
    public static final int resultTextColor = R.color.rdr_rfid_result_text;
}
