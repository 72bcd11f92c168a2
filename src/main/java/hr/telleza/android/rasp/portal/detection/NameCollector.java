package hr.telleza.android.rasp.portal.detection;

import java.util.Locale;
import java.util.Set;

/**
 * Collects rule names for the checks, lower-cased so that matching ignores case.
 */
public final class NameCollector {

    private NameCollector() {
    }

    /** Adds the lower-case text of the name; a null name (a chain that did not evaluate) is skipped. */
    @SuppressWarnings("unchecked")
    public static void addLowerCaseName(SecureString name, Set target) {
        if (name != null) {
            target.add(name.toString().toLowerCase(Locale.ROOT));
        }
    }
}
