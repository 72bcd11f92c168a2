/*
 * Tracks screen capture through WindowManager's screen recording callback. get returns 1 while the
 * app's window is visible to a recording or any presentation-category display exists, and 2
 * otherwise. start registers this object as the Consumer on the context's main executor, and stop
 * removes it.
 */
package hr.telleza.android.rasp.portal.detection;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.WindowManager;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class ScreenRecordingMonitor implements Lifecycle, Consumer {
    /**
     * Stays at 2 until start applies the state returned at registration.
     */
    public int recordingState = 2;
    public final WindowManager windowManager;
    public final DisplayManager displayManager;
    public final Executor executor;

    public ScreenRecordingMonitor(WindowManager windowManager, DisplayManager displayManager, Context context) {
        this.windowManager = windowManager;
        this.displayManager = displayManager;
        this.executor = context.getMainExecutor();
    }

    @Override
    public final void start() {
        // The initial state returned by this call is applied right away, so get() reflects it
        // before any callback fires.
        accept(windowManager.addScreenRecordingCallback(executor, this));
    }

    @Override
    public final void accept(Object current) {
        // Throws ClassCastException unless an Integer is passed, which is what the platform
        // callback supplies.
        int state = (int) current;

        // Presentation displays are counted only when a callback arrives, so a display added
        // between callbacks is not seen until the next recording state change.
        boolean recording = state == WindowManager.SCREEN_RECORDING_STATE_VISIBLE
                || displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;

        recordingState = recording ? 1 : 2;
    }

    @Override
    public final void stop() {
        windowManager.removeScreenRecordingCallback(this);
    }

    @Override
    public final int get() {
        return recordingState;
    }
}
