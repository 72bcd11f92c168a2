/*
 * Switches the device's UV and IR LEDs by writing a brightness number as text into their sysfs
 * brightness files, through one eagerly created instance. Each public method reports whether the
 * write succeeded.
 */
package com.ralnevio.documentreader.api.internal.ledlights;

import com.ralnevio.documentreader.api.DocumentReader;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

public class LedController {
    public enum LedState {
        DISABLE,
        ENABLE
    }

    private static LedController ourInstance = new LedController();

    public static LedController getInstance() {
        return ourInstance;
    }

    /**
     * state is a LedState ordinal, DISABLE 0 and ENABLE 1. The result is true only when the write
     * and the first close succeed, and write failures are logged rather than thrown.
     */
    private boolean writeLedValue(String path, int state, int value) {
        boolean success = false;
        // A disabled LED is always written with zero brightness.
        if (state == 0) {
            value = 0;
        }
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            fileWriter = new FileWriter(path);
            bufferedWriter = new BufferedWriter(fileWriter);
            // The value goes out as decimal text; for example, enableUvLed(100) writes 100 and
            // disableUvLed writes 0.
            bufferedWriter.write(String.valueOf(value));
            bufferedWriter.close();
            success = true;
            DocumentReader.getInstance().logger.logDebug("write success to value=" + value + " to " + path);
        } catch (IOException unused) {
            DocumentReader.getInstance().logger.logWarning("can't write the " + path);
        } finally {
            // Runs on both paths, so the file handles are released even when the write failed; a
            // close error is logged and does not change the result.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                DocumentReader.getInstance().logger.logError(e);
            }
        }
        return success;
    }

    public boolean disableIrLed() {
        return writeLedValue("/sys/class/leds/ir_led/brightness", LedState.DISABLE.ordinal(), 0);
    }

    public boolean enableIrLed(int i) {
        return writeLedValue("/sys/class/leds/ir_led/brightness", LedState.ENABLE.ordinal(), i);
    }

    public boolean disableUvLed() {
        return writeLedValue("/sys/class/leds/uv_led/brightness", LedState.DISABLE.ordinal(), 0);
    }

    public boolean enableUvLed(int i) {
        return writeLedValue("/sys/class/leds/uv_led/brightness", LedState.ENABLE.ordinal(), i);
    }

    private LedController() {
    }
}
