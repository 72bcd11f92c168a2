package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The last RASP configuration fetched from the portal, kept encrypted. When nothing (or nothing
 * readable) is stored, defaultConfiguration, the one the app passed in, applies.
 */
public final class ConfigurationStore {
    public static final Charset CHARSET = StandardCharsets.UTF_8;
    public final SecureStorageHolder dataSource;
    public final ConfigCodec parser;
    public final RASPConfiguration defaultConfiguration;
    public final String entryKey = "rasp_configuration";

    public ConfigurationStore(SecureStorageHolder dataSource, ConfigCodec parser, RASPConfiguration defaultConfiguration) {
        this.dataSource = dataSource;
        this.parser = parser;
        this.defaultConfiguration = defaultConfiguration;
    }

    /** Validates and stores the configuration; a ObjectHolder holds it, a FailureResult the error. */
    public final IdentifierResult saveConfiguration(RASPConfiguration configuration) {
        try {
            RaspConfigValidator.validate(configuration);
        } catch (Throwable e) {
            return new FailureResult(AppProtectorError.CONFIGURATION_ERROR_INVALID_CONFIGURATION);
        }
        try {
            dataSource.write(entryKey, parser.serializeConfiguration(configuration).getBytes(CHARSET));
            return new ObjectHolder(configuration);
        } catch (Throwable e) {
            return new FailureResult(AppProtectorError.CONFIGURATION_ERROR_WHILE_SAVING);
        }
    }
}
