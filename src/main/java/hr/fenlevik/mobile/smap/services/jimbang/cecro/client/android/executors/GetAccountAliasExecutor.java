/*
 * Wraps a single getAccountAlias lookup in a loader so the answer, or any Exception raised on the
 * way, reaches the caller inside one ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getAccountAlias with accountAlias on the ServiceApi resolved under
 * "getAccountAlias".
 */
public class GetAccountAliasExecutor extends ClientLoader {

    /**
     * Passed as the only argument, untouched and unchecked, so a null alias reaches the service as
     * null.
     */
    private String accountAlias;

    public GetAccountAliasExecutor(Context context, String accountAlias) {
        super(context);
        this.accountAlias = accountAlias;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getAccountAlias")).getAccountAlias(accountAlias));
        } catch (Exception e) {
            // Any Exception, checked or runtime, is returned here rather than thrown.
            return new ClientResult(e);
        }
    }
}
