/*
 * Holds the dex entry names and the Base64 digest computed over their contents.
 */
package hr.telleza.android.installationinfo;

import java.util.List;

final class DexInfo {
    final List dexNames;
    final String dexChecksum;

    DexInfo(List aDexNames, String aDexChecksum) {
        dexNames = aDexNames;
        dexChecksum = aDexChecksum;
    }
}
