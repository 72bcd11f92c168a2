// Stand-in for the native capture core's trace API (libidcheckiosdk, not served by the registry).
package com.welnolin.android.etrace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Trace points of the capture core. The stand-in keeps the level and selector set for each type
 * and the text traces written, in memory (readable through {@link #traces()}).
 */
public class RemoteTrace {
    public enum TracePointType { Text, Binary }

    private static final List<String> TRACES = Collections.synchronizedList(new ArrayList<>());
    private final Map<TracePointType, Integer> levels = new EnumMap<>(TracePointType.class);
    private final Map<TracePointType, String> selectors = new EnumMap<>(TracePointType.class);

    public void setTraceLevel(TracePointType type, int level) {
        levels.put(type, level);
    }

    public void setTraceSelector(TracePointType type, String selector) {
        selectors.put(type, selector);
    }

    public static void trace(String text) {
        TRACES.add(text);
    }

    /** The text traces written so far. */
    public static List<String> traces() {
        synchronized (TRACES) {
            return new ArrayList<>(TRACES);
        }
    }
}
