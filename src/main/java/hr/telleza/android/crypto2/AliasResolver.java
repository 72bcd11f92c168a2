/*
 * Turns a caller's key name into the alias strings used to store keys.
 */
package hr.telleza.android.crypto2;

public interface AliasResolver {
    String getKeyAlias(String name);

    String getSecondaryAlias(String name);

    String getTertiaryAlias(String name);
}
