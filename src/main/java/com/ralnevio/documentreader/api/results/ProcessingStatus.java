package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

/**
 * The status container of a result; the security status is what the parser reads from it. A status that is absent is 2 (not done), the same
 * default SecurityCheckGroup gives.
 */
public class ProcessingStatus {
    private final Value security;
    private final PagesInfo pagesInfo;

    private ProcessingStatus(int security, int processedCount) {
        this.security = new Value(security);
        this.pagesInfo = new PagesInfo(processedCount);
    }

    /**
     * "pagesInfo"."processedCount" tells how many pages of a multipage document are done (0 when
     * absent).
     */
    public static ProcessingStatus fromJson(JSONObject json) {
        if (json == null) return new ProcessingStatus(2, 0);
        JSONObject pages = json.optJSONObject("pagesInfo");
        return new ProcessingStatus(json.optInt("security", 2), pages != null ? pages.optInt("processedCount") : 0);
    }

    public PagesInfo getPagesInfo() {
        return pagesInfo;
    }

    public static class PagesInfo {
        private final int processedCount;

        PagesInfo(int processedCount) {
            this.processedCount = processedCount;
        }

        public int getProcessedCount() {
            return processedCount;
        }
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
