package com.cyvaren.mobile.sdk.stats;

import com.cyvaren.kmc.kut.utilities.appstats.type.AppStatsEventIDType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The process's usage statistics: every logged event in order, kept in memory. */
public final class StatsLog {

    /** One logged event: its kind, when it was logged and its values by name. */
    public static final class Entry {
        public final AppStatsEventIDType type;
        public final long timeMillis;
        public final Map<String, Object> values;

        Entry(AppStatsEventIDType type, Map<String, Object> values) {
            this.type = type;
            this.timeMillis = System.currentTimeMillis();
            this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        }
    }

    private static final List<Entry> entries = new ArrayList<>();

    private StatsLog() {
    }

    static synchronized void add(AppStatsEventIDType type, Map<String, Object> values) {
        entries.add(new Entry(type, values));
    }

    /** Builds a value map from name, value pairs. */
    static Map<String, Object> values(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    public static synchronized List<Entry> getEntries() {
        return new ArrayList<>(entries);
    }
}
