/*
 * Reports whether an extra display is in use. get returns 1 when a non-default display is in a
 * state above STATE_OFF, or when the listener has recorded ids that DisplayManager could not
 * resolve; otherwise it returns 2. start registers this object as a DisplayListener on the given
 * Handler and stop unregisters it, so connectedDisplayIds changes only between those calls.
 */
package hr.telleza.android.rasp.portal.detection;

import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import java.util.HashSet;
import java.util.Set;

public final class DisplayMonitor implements Lifecycle, DisplayManager.DisplayListener {
    /**
     * Holds ids from callbacks for which getDisplay returned null. It is a plain HashSet, updated
     * on the handler's thread.
     */
    public final Set connectedDisplayIds = new HashSet<>();
    public final DisplayManager displayManager;
    public final Handler handler;

    public DisplayMonitor(DisplayManager displayManager, Handler handler) {
        this.displayManager = displayManager;
        this.handler = handler;
    }

    @Override
    public final void start() {
        displayManager.registerDisplayListener(this, handler);
    }

    @Override
    public final void stop() {
        displayManager.unregisterDisplayListener(this);
    }

    @Override
    public final int get() {
        for (Display display : displayManager.getDisplays()) {
            int displayId = display.getDisplayId();

            // The built-in screen is skipped, so only secondary displays can trigger a result of
            // 1.
            if (displayId == Display.DEFAULT_DISPLAY) {
                continue;
            }

            int state = display.getState();

            // STATE_UNKNOWN and STATE_OFF fall through, while STATE_ON, doze and similar states
            // count as active.
            if (state > Display.STATE_OFF) {
                return 1;
            }
        }

        return connectedDisplayIds.isEmpty() ? 2 : 1;
    }

    @Override
    public final void onDisplayAdded(int displayId) {
        Display display = displayManager.getDisplay(displayId);

        // Displays that cannot be looked up are tracked separately.
        if (display == null) {
            connectedDisplayIds.add(displayId);
        }
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        // Toggles membership: an id that resolves again is dropped, and an id that stops resolving
        // is added; otherwise nothing changes.
        if (connectedDisplayIds.contains(displayId) && displayManager.getDisplay(displayId) != null) {
            connectedDisplayIds.remove(displayId);
        } else if (!connectedDisplayIds.contains(displayId) && displayManager.getDisplay(displayId) == null) {
            connectedDisplayIds.add(displayId);
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
        connectedDisplayIds.remove(displayId);
    }
}
