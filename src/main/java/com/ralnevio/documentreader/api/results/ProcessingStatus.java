package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * The status container of a result; the security status is what the parser reads from it. A status that is absent is 2 (not done), the same
 * default SecurityCheckGroup gives.
 */
public class ProcessingStatus {
    private final Value security;

    private ProcessingStatus(int security) {
        this.security = new Value(security);
    }

    public static ProcessingStatus fromJson(JSONObject json) {
        if (json == null) return new ProcessingStatus(2);
        return new ProcessingStatus(json.optInt("security", 2));
    }

    public Value getSecurity() {
        return security;
    }

    public static class Value {
        public final int value;

        Value(int value) {
            this.value = value;
        }

        public int toJson() {
            return value;
        }
    }
}
