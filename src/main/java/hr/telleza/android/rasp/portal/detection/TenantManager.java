/*
 * Resolves the current tenant from the cache first: a JSON entry under the preferences key tenant
 * is parsed into an ErrorCodeKey and returned directly. When nothing is cached, it checks network
 * availability, requests the /tenants endpoint with the configured name in params, and parses the
 * response through api.config.parseTenant. A tenant fetched this way is written back to the cache,
 * and if that write fails the caller receives the save error instead. Errors come back as
 * FailureResult values, except for malformed cached JSON, which throws TenantFormatException.
 */
package hr.telleza.android.rasp.portal.detection;

import hr.telleza.android.rasp.portal.model.error.AppProtectorError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TenantManager {
    public final PreferencesHolder2 localSource;
    public final RaspConfigHolder remoteSource;

    public TenantManager(PreferencesHolder2 localSource, RaspConfigHolder remoteSource) {
        this.localSource = localSource;
        this.remoteSource = remoteSource;
    }

    public final IdentifierResult getTenant() {
        String cached = localSource.prefs.getString("tenant", "");
        IdentifierResult localResult;

        // A missing key reads as the empty default and is treated the same as an uncached tenant.
        if (cached.isEmpty()) {
            localResult = new FailureResult(AppProtectorError.TENANT_ERROR_TENANT_NOT_CACHED);
        } else {
            ErrorCodeKey cachedTenant;

            try {
                JSONObject object = new JSONObject(cached);
                String name = object.getString("tenant_name");
                int id = object.getInt("tenant_id");

                cachedTenant = new ErrorCodeKey(id, name);
            } catch (JSONException e) {
                // A corrupt cached value is not discarded or fetched again; the exception escapes
                // getTenant.
                throw new TenantFormatException(e);
            }

            localResult = new ObjectHolder(cachedTenant);
        }

        // From here on, the not-cached error is replaced by whatever the network path produces.
        if (localResult instanceof ObjectHolder) {
            return localResult;
        }

        IdentifierResult networkResult;

        if (!remoteSource.fRASPConfig.isNetworkAvailable()) {
            networkResult = new FailureResult(AppProtectorError.NO_INTERNET_CONNECTION);
        } else {
            ApiRequest api = remoteSource.jwtString;
            String tenantName = remoteSource.label;

            try {
                HttpRequester transport = api.session;
                String url = api.urlSource.value.concat("/tenants");
                Map headers = ApiRequest.buildHeaders(Integer.MAX_VALUE, "");
                HashMap params = new HashMap<>();

                params.put("name", tenantName);

                String response = ((TrustedHttpClient) transport).get(url, headers, params);

                networkResult = api.config.parseTenant(response);
            } catch (ConnectionStreamException e) {
                if (e.getCause() instanceof IOException) {
                    networkResult = new FailureResult(AppProtectorError.CONNECTION_ERROR);
                } else {
                    networkResult = new FailureResult(AppProtectorError.GENERIC_NETWORK_ERROR);
                }
            } catch (Exception e) {
                networkResult = new FailureResult(AppProtectorError.TENANT_ERROR_FETCHING_TENANT_GENERAL_ERROR);
            }
        }

        if (networkResult instanceof ObjectHolder) {
            ErrorCodeKey tenant = (ErrorCodeKey) networkResult.value;
            IdentifierResult saveResult;

            try {
                PreferencesHolder2 storage = localSource;
                String serialized;

                try {
                    JSONObject object = new JSONObject();

                    // Uses the same field names that the cache read above expects, so the next
                    // call is served from the cache.
                    object.put("tenant_name", tenant.message);
                    object.put("tenant_id", tenant.code);

                    serialized = object.toString();
                } catch (JSONException e) {
                    throw new TenantFormatException(e);
                }

                // apply writes asynchronously, so the save counts as successful once it is queued.
                storage.prefs.edit().putString("tenant", serialized).apply();

                saveResult = new ObjectHolder(null);
            } catch (Exception e) {
                saveResult = new FailureResult(AppProtectorError.TENANT_ERROR_WHILE_SAVING_TENANT);
            }

            if (saveResult instanceof FailureResult) {
                AppProtectorError error = (AppProtectorError) saveResult.error;

                networkResult = new FailureResult(error);
            }
        }

        return networkResult;
    }
}
