/*
 * Fetches session data from getSessionsPsd2 when the loader runs, passing three stored strings and
 * returning either the reply or the caught Exception inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getSessionsPsd2 with clientId, sessionId and token, in that order, on the
 * ServiceApi resolved under "getSessionsPsd2".
 */
public class GetSessionsPsd2Executor extends ClientLoader {

    private String clientId;
    private String sessionId;
    /**
     * All three are plain Strings passed by position, so callers must give clientId, sessionId and
     * token in the constructor's order; a swap still compiles.
     */
    private String token;

    public GetSessionsPsd2Executor(Context context, String clientId, String sessionId, String token) {
        super(context);
        this.clientId = clientId;
        this.sessionId = sessionId;
        this.token = token;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getSessionsPsd2")).getSessionsPsd2(clientId, sessionId, token));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
