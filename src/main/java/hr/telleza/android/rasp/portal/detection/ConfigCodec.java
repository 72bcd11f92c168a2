package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;

/**
 * Turns a RASP configuration into its stored text and back (ConfigJsonCodec: JSON).
 */
public interface ConfigCodec {
    RASPConfiguration parseConfiguration(String data);

    String serializeConfiguration(RASPConfiguration config);
}
