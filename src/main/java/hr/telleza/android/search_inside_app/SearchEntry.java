/*
 * Pairs a screen id with its keyword lists grouped by language code; SearchFilter reads both, and
 * the map is stored as given.
 */
package hr.telleza.android.search_inside_app;

import java.util.List;
import java.util.Map;

public class SearchEntry {

    private final Map<String, List<String>> keywords;
    private final String id;

    public SearchEntry(String id, Map<String, List<String>> keywords) {
        this.id = id;
        this.keywords = keywords;
    }

    public Map<String, List<String>> getKeywords() {
        return keywords;
    }

    public String getId() {
        return id;
    }
}
