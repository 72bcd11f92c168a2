package com.ralnevio.common.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * One line per record in the session log file: time, level, message, then the stack trace of a
 * thrown exception.
 */
public class LogFormatter extends Formatter {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public String format(LogRecord record) {
        StringBuilder sb = new StringBuilder();
        synchronized (dateFormat) {
            sb.append(dateFormat.format(new Date(record.getMillis())));
        }
        sb.append(' ').append(record.getLevel().getName()).append(": ").append(formatMessage(record)).append('\n');
        if (record.getThrown() != null) {
            StringWriter writer = new StringWriter();
            record.getThrown().printStackTrace(new PrintWriter(writer));
            sb.append(writer).append('\n');
        }
        return sb.toString();
    }
}
