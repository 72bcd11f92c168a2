package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

/** Adds a key's text to the set of keys to look up. */
public final class KeyCollector {
    private KeyCollector() {
    }

    public static void collect(SecureString key, Set<String> keys) {
        keys.add(key.toString());
    }
}
