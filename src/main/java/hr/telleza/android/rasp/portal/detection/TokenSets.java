package hr.telleza.android.rasp.portal.detection;

import java.util.Set;

/** Adds a hidden package name to the set of names TimingCheck looks for. */
public final class TokenSets {
    private TokenSets() {
    }

    public static void addTo(SecureString token, Set<String> names) {
        names.add(token.toString());
    }
}
