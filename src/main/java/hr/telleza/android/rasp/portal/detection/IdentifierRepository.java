/*
 * Returns the device identifier pair, reading it from shared preferences under "identifier". On a
 * miss it asks the backend to create one and persists it through saveIdentifier. Outcomes travel
 * as IdentifierResult: an ObjectHolder carrying a StringPair on success, or a FailureResult
 * carrying an AppProtectorError.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class IdentifierRepository {

    public final PreferencesHolder2 pair;
    public final ApiClientContext clientContext;

    public IdentifierRepository(
            PreferencesHolder2 pair,
            ApiClientContext clientContext
    ) {
        this.pair = pair;
        this.clientContext = clientContext;
    }

    public final IdentifierResult obtainIdentifier(
            ErrorCode errorCode
    ) {
        PreferencesHolder2 pair = this.pair;
        // A missing preference yields the default "", which counts as not cached and sends control
        // to the network path.
        String cached = pair.prefs.getString("identifier", "");
        IdentifierResult universalIdentifierResult;

        if (cached.isEmpty()) {
            universalIdentifierResult = new FailureResult(AppProtectorError.IDENTIFIER_ERROR_IDENTIFIER_NOT_CACHED);
        } else {
            StringPair stored;
            if (cached.length() == 0) {
                stored = StringPair.EMPTY;
            } else {
                try {
                    // A stored value that is not valid JSON, or lacks identifier_id, throws
                    // IdentifierFormatException out of this method instead of falling back to
                    // creating a new identifier.
                    JSONObject json = new JSONObject(cached);
                    String storedId = json.getString("identifier_id");
                    // A missing or JSON-null external_identifier becomes null; this matters
                    // because org.json's put with a null value removes the key when saving.
                    String storedExternalId = json.isNull("external_identifier") ? null : json.getString("external_identifier");
                    stored = new StringPair(storedId, storedExternalId);
                } catch (JSONException e) {
                    throw new IdentifierFormatException(e);
                }
            }
            universalIdentifierResult = new ObjectHolder(stored);
        }

        if (universalIdentifierResult instanceof ObjectHolder) {
            return universalIdentifierResult;
        }

        // The request sends the client's hashKey as bundleId and a fixed deviceType of 0;
        // errorCode.value goes into the headers.
        ApiRequest apiClient = this.clientContext.network;
        int code = errorCode.value;
        String bundleId = apiClient.hashKey;

        // Request body asking the backend to create a new identifier
        JSONObject request;
        try {
            request = new JSONObject();
            request.put("bundleId", bundleId);
            JSONObject identifier = new JSONObject();
            identifier.put("deviceType", 0);
            request.put("identifier", identifier);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        IdentifierResult identifierResult;
        String externalId = null;
        try {
            HttpRequester httpClient = apiClient.session;
            String url = apiClient.urlSource.value.concat("/identifiers");
            String body = request.toString();
            Map headers = ApiRequest.buildHeaders(code, null);
            String response = httpClient.post(url, body, headers);
            try {
                // The response must contain data.id, while data.value is optional. A body without
                // this JSON shape is passed to ErrorParser, with the general creation error as its
                // fallback.
                JSONObject data = new JSONObject(response).getJSONObject("data");
                String id = data.getString("id");
                if (!data.isNull("value")) {
                    externalId = data.getString("value");
                }
                // An empty id is not accepted as success: the thrown exception becomes a failure
                // in whichever catch below matches its type.
                if ("".equals(id)) {
                    throw new MissingIdentifierException();
                }
                StringPair created = new StringPair(id, externalId);
                identifierResult = new ObjectHolder(created);
            } catch (JSONException e) {
                AppProtectorError failureError = ErrorParser.parse(
                        response,
                        AppProtectorError.IDENTIFIER_ERROR_CREATING_IDENTIFIER_GENERAL_ERROR
                );
                identifierResult = new FailureResult(failureError);
            }
        } catch (ConnectionStreamException e) {
            // An IOException cause maps to CONFIGURATION_ERROR and any other cause to
            // GENERIC_NETWORK_ERROR; every remaining exception becomes the general creation error.
            if (e.getCause() instanceof IOException) {
                identifierResult = new FailureResult(AppProtectorError.CONFIGURATION_ERROR);
            } else {
                identifierResult = new FailureResult(AppProtectorError.GENERIC_NETWORK_ERROR);
            }
        } catch (Exception e) {
            identifierResult = new FailureResult(AppProtectorError.IDENTIFIER_ERROR_CREATING_IDENTIFIER_GENERAL_ERROR);
        }

        if (identifierResult instanceof ObjectHolder) {
            // A newly created identifier is returned only if it was saved. A failed save replaces
            // the success with the save's error.
            IdentifierResult saveResult = this.saveIdentifier((StringPair) identifierResult.value);

            if (saveResult instanceof FailureResult) {
                AppProtectorError error = (AppProtectorError) saveResult.error;
                identifierResult = new FailureResult(error);
            }
        }

        return identifierResult;
    }

    /**
     * Writes the pair as JSON under identifier_id and external_identifier. apply() updates memory
     * at once and writes to disk in the background, so a disk failure is not reported here. Any
     * exception while building or editing yields IDENTIFIER_ERROR_WHILE_SAVING_IDENTIFIER; success
     * returns an ObjectHolder with a null value.
     */
    public final IdentifierResult saveIdentifier(
            StringPair id
    ) {
        PreferencesHolder2 pair = this.pair;
        try {
            PreferencesHolder2 holder = pair;
            JSONObject json = new JSONObject();
            try {
                json.put("identifier_id", id.first);
                json.put("external_identifier", id.second);
            } catch (JSONException e) {
                throw new IdentifierFormatException(e);
            }
            String serialized = json.toString();
            holder.prefs.edit().putString("identifier", serialized).apply();
        } catch (Exception e) {
            return new FailureResult(AppProtectorError.IDENTIFIER_ERROR_WHILE_SAVING_IDENTIFIER);
        }
        return new ObjectHolder(null);
    }
}
