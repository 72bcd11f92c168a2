package hr.telleza.android.rasp.portal.detection;

import java.util.HashSet;
import java.util.Set;

/**
 * The values DeviceInfoReader compares device answers with (emulator check). They are hidden
 * strings whose characters are not in the source, so each chain adds none.
 */
public final class KnownValues {
    public static final SecureString EXPECTED_VALUE = new Expr().tryEvaluate();
    public static final SecureString ALT_EXPECTED_VALUE = new Expr().tryEvaluate();

    private KnownValues() {
    }

    /** The listed values, lower case; empty, as their characters are not in the source. */
    public static Set<String> listedValues() {
        return new HashSet<>();
    }

    /** The listed values in normalised form; empty, as their characters are not in the source. */
    public static Set<String> listedNormalizedValues() {
        return new HashSet<>();
    }
}
