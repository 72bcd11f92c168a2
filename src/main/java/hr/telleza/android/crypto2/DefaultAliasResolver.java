/*
 * Forms each alias by appending a fixed suffix from StaticDataConstants to the given name, one
 * suffix per alias kind, so all aliases of one name share it as prefix.
 */
package hr.telleza.android.crypto2;

public final class DefaultAliasResolver implements AliasResolver {
    @Override
    public final String getKeyAlias(String name) {
        return name + StaticDataConstants.keyAliasSuffix.toString();
    }

    @Override
    public final String getSecondaryAlias(String name) {
        return name + StaticDataConstants.secondaryAliasSuffix.toString();
    }

    @Override
    public final String getTertiaryAlias(String name) {
        return name + StaticDataConstants.tertiaryAliasSuffix.toString();
    }
}
