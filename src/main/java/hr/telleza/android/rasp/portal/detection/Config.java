package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfigPair;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.rasp.portal.model.rasp.RASPReaction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server response bodies into IdentifierResult values. JSON failures go to ErrorParser with
 * a default error chosen by each method.
 */
public final class Config {

    public final Placeholder placeholder;
    public final Marker5 marker;
    public final ErrorParser errorParser;
    public Config (Placeholder placeholder, Marker5 marker, ErrorParser errorParser) {

        this.placeholder = placeholder;
        this.marker = marker;
        this.errorParser = errorParser;
    }

    /**
     * Malformed JSON goes to ErrorParser. Well-formed JSON without data.detectionReactions gets
     * the invalid-format error instead.
     */
    public final IdentifierResult parseConfiguration(String responseBody) {
        try {
            Set reactions = parseReactions(responseBody);
            RASPConfiguration config = new RASPConfiguration(reactions);
            return new ObjectHolder(config);
        } catch (JSONException e) {
            AppProtectorError error = errorParser.parse(responseBody, AppProtectorError.CONFIGURATION_ERROR_FETCHING_CONFIGURATION_GENERAL_ERROR);
            return new FailureResult(error);
        } catch (InvalidConfigurationFormatException e) {
            AppProtectorError error = AppProtectorError.CONFIGURATION_ERROR_FETCHED_CONFIGURATION_INVALID_FORMAT;
            return new FailureResult(error);
        }
    }

    /**
     * Both accessToken and validityPeriod are required. Either missing sends the body to
     * ErrorParser.
     */
    public final IdentifierResult parseAccessToken(String responseBody) {
        try {
            JSONObject json = new JSONObject(responseBody);
            String token = json.getString("accessToken");
            long expiry = json.getLong("validityPeriod");
            ProbeKey tokenParts = new ProbeKey(token, expiry);
            return new ObjectHolder(tokenParts);
        } catch (JSONException e) {
            AppProtectorError error = errorParser.parse(responseBody, AppProtectorError.ACCESS_TOKEN_ERROR_FETCHING_ACCESS_TOKEN_GENERAL_ERROR);
            return new FailureResult(error);
        }
    }

    /**
     * Only the first tenant in data is read. An empty array throws JSONException and yields the
     * tenant error.
     */
    public final IdentifierResult parseTenant(String responseBody) {
        try {
            JSONArray data = new JSONObject(responseBody).getJSONArray("data");
            JSONObject tenant = data.getJSONObject(0);
            String tenantName = tenant.getString("name");
            int tenantId = tenant.getInt("id");
            ErrorCodeKey result = new ErrorCodeKey(tenantId, tenantName);
            return new ObjectHolder(result);
        } catch (JSONException e) {
            AppProtectorError error = errorParser.parse(responseBody, AppProtectorError.TENANT_ERROR_FETCHING_TENANT_GENERAL_ERROR);
            return new FailureResult(error);
        }
    }

    public final Set parseReactions(String responseBody) throws JSONException {
        JSONObject root = new JSONObject(responseBody);
        // Each path entry descends one nested object. A missing key or a non-object value ends the
        // walk with null.
        String[] path = {"detectionReactions"};
        JSONObject reactionsJson = root.has("data") ? root.getJSONObject("data") : null;


        for (int i = 0; i < path.length && reactionsJson != null; i++) {
            String key = path[i];
            if (reactionsJson.has(key)) {
                try {
                    reactionsJson = reactionsJson.getJSONObject(key);
                } catch (JSONException e) {
                    reactionsJson = null;
                }
            } else {
                reactionsJson = null;
            }
        }

        // Covers an absent data object, a missing key, and a non-object value alike.
        if (reactionsJson == null) {
            throw new InvalidConfigurationFormatException();
        }

        Set reactions = new HashSet();
        Iterator iterator = reactionsJson.keys();
        Objects.requireNonNull(iterator, "iterator == null");
        List keys = new ArrayList();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            // Unrecognised names are skipped one key at a time, so one bad entry does not reject
            // the configuration. The set may end up empty.
            try {
                addReactionPair(reactions, key, reactionsJson);
            } catch (InvalidArgumentException e) {
            }
        }

        return reactions;
    }

    /**
     * Key and value are matched in lower case against ReactionKeyTable. The first enum constant
     * whose set contains the string wins.
     */
    public final void addReactionPair(Set reactions, String key, JSONObject reactionsJson) throws JSONException {
        RASPDetection detection = null;

        for (RASPDetection det : RASPDetection.values()) {
            // Every RASPDetection constant needs an entry in detectionKeys, or this lookup throws
            // NullPointerException.
            if (((Set) ReactionKeyTable.detectionKeys.get(det)).contains(key.toLowerCase())) {
                detection = det;
                break;
            }
        }

        String reactionStr = reactionsJson.getString(key).toLowerCase();
        RASPReaction reaction = null;

        for (RASPReaction rxn : RASPReaction.values()) {
            // Every RASPReaction constant needs an entry in reactionKeys for the same reason.
            if (((Set) ReactionKeyTable.reactionKeys.get(rxn)).contains(reactionStr)) {
                reaction = rxn;
                break;
            }
        }

        if (detection != null && reaction != null) {
            RASPConfigPair pair = new RASPConfigPair(detection, reaction);
            reactions.add(pair);
        } else {
            // An unknown detection and an unknown reaction both raise this exception, and
            // parseReactions skips the key.
            throw new InvalidArgumentException("Unknown key: \"" + key + "\"");
        }
    }

}
