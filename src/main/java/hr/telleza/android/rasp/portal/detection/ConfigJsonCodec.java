/*
 * Converts a RASPConfiguration to and from a flat JSON object whose keys are detection names and
 * whose values are reaction names. Parsing walks every RASPDetection constant and keeps only those
 * present as keys, so any other key is ignored. Serializing writes one entry per configuration
 * pair. JSON errors surface as WrappedRuntimeException.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigJsonCodec implements ConfigCodec {

    static {
        Collections.unmodifiableMap(new RaspReactionTable());
    }

    @Override
    public final RASPConfiguration parseConfiguration(String data) {
        // An empty string yields RASPConfiguration.EMPTY without any JSON parsing, and a null
        // string fails here on isEmpty.
        if (data.isEmpty()) {
            return RASPConfiguration.EMPTY;
        } else {
            final HashSet<RASPConfigPair> pairs = new HashSet<>();
            try {
                final JSONObject json = new JSONObject(data);
                for (RASPDetection detection : RASPDetection.values()) {
                    final String detectionKey = detection.toString();
                    if (json.has(detectionKey)) {
                        // Each detection is looked up once, so the set receives at most one pair
                        // per detection.
                        pairs.add(new RASPConfigPair(detection, RASPReaction.valueOf(json.getString(detectionKey))));
                    }
                }
            } catch (JSONException e) {
                throw new WrappedRuntimeException(e);
            }
            return new RASPConfiguration(pairs);
        }
    }

    @Override
    public final String serializeConfiguration(RASPConfiguration config) {
        Objects.requireNonNull(config);
        final JSONObject json = new JSONObject();
        try {
            for (RASPConfigPair pair : config.configPairs) {
                // If two pairs share a detection, put keeps only the reaction written last.
                json.put(pair.raspDetection.toString(), pair.raspReaction.toString());
            }
        } catch (JSONException e) {
            throw new WrappedRuntimeException(e);
        }
        return json.toString();
    }
}
