/*
 * Runs one ServiceApi call that fetches bill presentment issuers for a user id and filter. It
 * returns the response, or the exception the call threw, wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountFilter;

/**
 * Loader that resolves ServiceApi under "getBillPresentmentIssuers" and calls getBillPresentmentIssuers with
 * the user id and filter.
 */
public class BillPresentmentIssuersLoader extends ClientLoader {
    private String userId;
    private AccountFilter filter;

    public BillPresentmentIssuersLoader(Context context, String uid, AccountFilter flt) {
        super(context);
        userId = uid;
        filter = flt;
    }

    @Override
    public ClientResult createClient() {
        // Any exception is caught and returned as a ClientResult instead of propagating, including
        // a failed lookup or cast. Callers must inspect the result for an error.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "getBillPresentmentIssuers")).getBillPresentmentIssuers(userId, filter));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
