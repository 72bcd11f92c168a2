/*
 * Returns the ids of entries whose keyword list for the given language has a keyword equal to the
 * trimmed query, ignoring case. Results keep database order, and each id appears at most once.
 * Only exact matches count: with keyword "cards", the query " Cards " matches but "card" does not.
 * Entries without the language, or with a null list for it, are skipped.
 */
package hr.telleza.android.search_inside_app;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SearchFilter {

    public static List<String> filterByText(String query, String language, List<SearchEntry> database) {
        List<String> filteredDatabase = new ArrayList<>();
        Set<String> filteredDatabaseIds = new HashSet<>();

        for (SearchEntry searchEntry : database) {
            // Later entries with an id that has already matched are skipped, so duplicate ids in
            // the database give one result.
            if (filteredDatabaseIds.contains(searchEntry.getId())) {
                continue;
            }

            if (!searchEntry.getKeywords().containsKey(language)) {
                continue;
            }

            List<String> keyWordsBasedOnLanguage = searchEntry.getKeywords().get(language);

            if (keyWordsBasedOnLanguage != null) {
                for (String keyword : keyWordsBasedOnLanguage) {
                    // The query is trimmed but the keyword is not, and a null query throws
                    // NullPointerException.
                    if (keyword.equalsIgnoreCase(query.trim())) {
                        filteredDatabase.add(searchEntry.getId());
                        filteredDatabaseIds.add(searchEntry.getId());
                        break;
                    }
                }
            }
        }

        return filteredDatabase;
    }
}
