/*
 * Fetches the remote configuration through a chain of result callbacks and stores it locally. The
 * tenant lookup yields an ErrorCodeKey whose code is the identifier id; that id is resolved to an
 * application identifier, and both are exchanged for an access token. loadConfiguration then
 * performs the HTTP GET, saves a parsed configuration to the store and delivers the outcome to the
 * emitter. A failure at any step goes to emitter.onError instead of the next step.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;
import hr.telleza.android.rasp.portal.model.rasp.RASPConfiguration;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class ConfigurationFetcher {

    public final IdentifierRepository api;

    public final ConfigurationSources settings;

    public final TenantManager clientFactory;

    public final AccessTokenManager repository;

    public final String applicationId;

    public ConfigurationFetcher(
            IdentifierRepository api,
            ConfigurationSources settings,
            TenantManager clientFactory,
            AccessTokenManager repository,
            String applicationId
    ) {
        this.api = api;
        this.settings = settings;
        this.clientFactory = clientFactory;
        this.repository = repository;
        this.applicationId = applicationId;
    }

    /**
     * Nothing runs until the returned TaskScheduler invokes the lambda with an emitter; a failed
     * tenant lookup goes straight to onError.
     */
    public final TaskScheduler configurationTask() {
        return new TaskScheduler(emitter ->
                clientFactory.getTenant()
                        .ifSuccess(idData -> {
                            fetchConfigurationFromResult(emitter, (ErrorCodeKey) idData);
                        })
                        .ifFailure(emitter::onError));
    }

    /**
     * Resolves the numeric id to an application identifier, taken from the first element of the
     * returned StringPair, before requesting a token.
     */
    public final void fetchConfigurationById(TaskEmitter emitter, int identifierId) {
        api.obtainIdentifier(new ErrorCode(identifierId))
                .ifSuccess(appIdResponse -> {
                    fetchConfigurationForIdentifier(emitter, identifierId, ((StringPair) appIdResponse).first);
                })
                .ifFailure(emitter::onError);
    }

    public final void fetchConfigurationForIdentifier(TaskEmitter emitter,
            int identifierId,
            String applicationIdentifier) {
        // The token request carries the numeric id, this fetcher's applicationId and the resolved
        // identifier; the token's value later goes into the request headers.
        repository.fetchAccessToken(new TaggedEntry(identifierId, applicationId, applicationIdentifier))
                .ifSuccess(token -> loadConfiguration(emitter, identifierId, applicationIdentifier, (ProbeKey) token))
                .ifFailure(emitter::onError);
    }

    public final void loadConfiguration(
            TaskEmitter emitter,
            int identifierId,
            String applicationIdentifier,
            ProbeKey probeKey
    ) {
        ConfigurationSources settings = this.settings;
        ApiClientContext remoteSource = settings.remoteSource;
        IdentifierResult result;
        // Without an active network no request is made and the emitter receives
        // NO_INTERNET_CONNECTION.
        if (!remoteSource.settings.isNetworkAvailable()) {
            result = new FailureResult(AppProtectorError.NO_INTERNET_CONNECTION);
        } else {
            ApiRequest client = remoteSource.network;
            try {
                HttpRequester transport = client.session;
                // The application identifier, not the numeric id, fills the path placeholder, e.g.
                // identifier "abc" gives the base URL followed by
                // "/identifiers/abc/configurations".
                String url = client.urlSource.value.concat(
                        "/identifiers/{identifierId}/configurations".replace("{identifierId}", applicationIdentifier));
                // The numeric id and the token value travel as headers, and no query parameters
                // are sent.
                Map headers = ApiRequest.buildHeaders(identifierId, probeKey.value);
                Map params = Collections.emptyMap();
                String response = ((TrustedHttpClient) transport).get(url, headers, params);
                result = client.config.parseConfiguration(response);
            } catch (ConnectionStreamException e) {
                // A ConnectionStreamException caused by an IOException maps to CONNECTION_ERROR
                // and any other cause to GENERIC_NETWORK_ERROR; any other exception, including one
                // from parsing, maps to the general fetching error.
                if (e.getCause() instanceof IOException) {
                    result = new FailureResult(AppProtectorError.CONNECTION_ERROR);
                } else {
                    result = new FailureResult(AppProtectorError.GENERIC_NETWORK_ERROR);
                }
            } catch (Exception e) {
                result = new FailureResult(AppProtectorError.CONFIGURATION_ERROR_FETCHING_CONFIGURATION_GENERAL_ERROR);
            }
        }

        // Only an ObjectHolder result is saved; if saving fails, its error replaces the success,
        // so the emitter does not receive a configuration that was not stored.
        if (result instanceof ObjectHolder) {
            RASPConfiguration raspConfig = (RASPConfiguration) result.value;
            ConfigurationStore settingsRepo = (ConfigurationStore) settings.store;

            IdentifierResult storeResult = settingsRepo.saveConfiguration(raspConfig);
            if (storeResult instanceof FailureResult) {
                result = new FailureResult((AppProtectorError) storeResult.error);
            }
        }

        result.ifSuccess(emitter::onResult)
                .ifFailure(emitter::onError);
    }

    public final void fetchConfigurationFromResult(
            TaskEmitter emitter,
            ErrorCodeKey idData
    ) {
        // The code field of the tenant data is the identifier id used by each later step.
        int identifierId = idData.code;
        fetchConfigurationById(emitter, identifierId);
    }
}
