package hr.telleza.android.crypto2;

import hr.telleza.android.tokenbasesdk.dataModel.CodeGenerator;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/**
 * The keystore provider name and the key alias suffixes. The SDK builds them with CodeGenerator
 * chains that are not in the source, so each is an empty chain: creating keystore keys stops at
 * the provider lookup until the real chains are supplied.
 */
public final class StaticDataConstants {

    public static final SecretCharBuffer keyStoreProvider = CodeGenerator.create().b();

    public static final SecretCharBuffer keyAliasSuffix = CodeGenerator.create().b();

    public static final SecretCharBuffer secondaryAliasSuffix = CodeGenerator.create().b();

    public static final SecretCharBuffer tertiaryAliasSuffix = CodeGenerator.create().b();

    private StaticDataConstants() {
    }
}
