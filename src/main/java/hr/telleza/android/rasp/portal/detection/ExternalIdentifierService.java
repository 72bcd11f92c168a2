/*
 * Updates the value of the stored external identifier on the portal and reports the outcome.
 * startUpdate builds a task that runs tenant lookup, identifier lookup, access-token fetch and an
 * HTTP PUT in sequence, each stage continuing only on success. The task's handler is set to the
 * CallbackRunner before subscribing. The final result reaches errorSink either as the new value or
 * as an ExternalIdentifierError.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;
import hr.telleza.android.rasp.portal.model.error.ExternalIdentifierError;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExternalIdentifierService {
    /**
     * Supplies the stored identifier and the client context whose network settings, base URL,
     * bundle id and HTTP session updateIdentifier uses.
     */
    public final IdentifierRepository repository;
    public final TenantManager appContext;
    public final AccessTokenManager apiClient;
    public final CallbackRunner sessionHolder;
    public final ExternalIdentifierNotifier errorSink;
    /**
     * Sent with the tenant id and identifier id when requesting the access token.
     */
    public final String tenantKey;

    public ExternalIdentifierService(IdentifierRepository repository, TenantManager appContext, AccessTokenManager apiClient, CallbackRunner sessionHolder, ExternalIdentifierNotifier errorSink, String tenantKey) {
        this.repository = repository;
        this.appContext = appContext;
        this.apiClient = apiClient;
        this.sessionHolder = sessionHolder;
        this.errorSink = errorSink;
        this.tenantKey = tenantKey;
    }

    public final void updateForTenant(TaskEmitter emitter, String value, ErrorCodeKey key) {
        this.fetchAndUpdate(emitter, key.code, value);
    }

    public final void fetchAndUpdate(TaskEmitter emitter, int tenantId, String value) {
        this.repository.obtainIdentifier(new ErrorCode(tenantId))
            .ifSuccess(given -> this.requestUpdate(emitter, tenantId, value, (StringPair) given))
            .ifFailure(error -> emitter.failure((AppProtectorError) error));
    }

    public final void requestUpdate(TaskEmitter emitter, int tenantId, String value, StringPair identifier) {
        // The new value is written into the looked-up pair itself before the token request, so the
        // same object carries it into updateIdentifier and the request body.
        identifier.second = value;
        this.apiClient.fetchAccessToken(new TaggedEntry(tenantId, this.tenantKey, identifier.first))
            .ifSuccess(given -> this.updateIdentifier(emitter, identifier, tenantId, (ProbeKey) given))
            .ifFailure(error -> emitter.failure((AppProtectorError) error));
    }

    public final void updateIdentifier(TaskEmitter emitter, StringPair identifier, int tenantId, ProbeKey token) {
        IdentifierRepository identifiers = this.repository;
        ApiClientContext remoteSource = identifiers.clientContext;
        IdentifierResult result;
        // With no network the request is skipped entirely and the result is
        // NO_INTERNET_CONNECTION.
        if (!remoteSource.settings.isNetworkAvailable()) {
            result = new FailureResult(AppProtectorError.NO_INTERNET_CONNECTION);
        } else {
            ApiRequest api = remoteSource.network;
            String bundleId = api.hashKey;
            JSONObject request;
            try {
                request = new JSONObject();
                request.put("bundleId", bundleId);
                String identifierValue = identifier.second;
                JSONObject identifierJson = new JSONObject();
                identifierJson.put("deviceType", 0);
                // An empty string is not sent as value, so the identifier object then carries only
                // deviceType 0.
                if (!"".equals(identifierValue)) {
                    identifierJson.put("value", identifierValue);
                }
                request.put("identifier", identifierJson);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            try {
                HttpRequester httpClient = api.session;
                String identifierId = identifier.first;
                // The identifier id is substituted into the path template and appended to the base
                // URL; for id abc the path is /identifiers/abc.
                String url = api.urlSource.value.concat("/identifiers/{identifierId}".replace("{identifierId}", identifierId));
                String body = request.toString();
                // Headers are built from the tenant id and the access token fetched in
                // requestUpdate.
                Map headers = ApiRequest.buildHeaders(tenantId, token.value);
                String response = httpClient.put(url, body, headers);
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    String id = data.getString("id");
                    // A JSON null value maps to a Java null, so the resulting pair can have a null
                    // second element.
                    String updatedValue = data.isNull("value") ? null : data.getString("value");
                    // An empty id throws MissingIdentifierException instead of producing a result.
                    if ("".equals(id)) {
                        throw new MissingIdentifierException();
                    }
                    result = new ObjectHolder(new StringPair(id, updatedValue));
                } catch (JSONException e) {
                    // ErrorParser receives the raw response together with the general update error
                    // as its fallback.
                    result = new FailureResult(ErrorParser.parse(response, AppProtectorError.IDENTIFIER_ERROR_UPDATING_EXTERNAL_IDENTIFIER_GENERAL_ERROR));
                }
            } catch (ConnectionStreamException e) {
                // Connection failures are split by cause: an IOException underneath means
                // CONNECTION_ERROR, anything else means GENERIC_NETWORK_ERROR.
                if (e.getCause() instanceof IOException) {
                    result = new FailureResult(AppProtectorError.CONNECTION_ERROR);
                } else {
                    result = new FailureResult(AppProtectorError.GENERIC_NETWORK_ERROR);
                }
            } catch (Exception e) {
                // Any other exception from the request or response handling becomes the general
                // update error.
                result = new FailureResult(AppProtectorError.IDENTIFIER_ERROR_UPDATING_EXTERNAL_IDENTIFIER_GENERAL_ERROR);
            }
        }
        // a successful update only counts once it has been stored locally
        if (result instanceof ObjectHolder) {
            IdentifierResult stored = identifiers.saveIdentifier((StringPair) result.value);
            if (stored instanceof FailureResult) {
                result = new FailureResult((AppProtectorError) stored.error);
            }
        }
        result.ifSuccess(emitter::success)
            .ifFailure(error -> emitter.failure((AppProtectorError) error));
    }

    public final void publishIdentifier(StringPair identifier) {
        // Only the pair's second element, the new value, is passed on; it can be null when the
        // server returned no value.
        this.errorSink.notifySuccess(identifier.second);
    }

    public final void reportError(AppProtectorError error) {
        this.errorSink.notifyError(new ExternalIdentifierError(error));
    }

    public final TaskScheduler createUpdateTask(String value) {
        return new TaskScheduler(
            (emitter) -> this.appContext.getTenant()
                .ifSuccess(given -> this.updateForTenant(emitter, value, (ErrorCodeKey) given))
                .ifFailure(error -> emitter.failure((AppProtectorError) error))
        );
    }

    public final void startUpdate(String value) {
        TaskScheduler task = this.createUpdateTask(value);
        // The CallbackRunner is attached before subscribing. The two callbacks route success to
        // publishIdentifier and failure to reportError.
        task.handler = this.sessionHolder;
        task.subscribe(given -> this.publishIdentifier((StringPair) given), error -> this.reportError((AppProtectorError) error));
    }
}
