/*
 * Fetches proxy history for a BeneficiaryQuery: createClient resolves the stored service, passes
 * it the query and wraps the return value, or any caught Exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryQuery;

/**
 * Loader that resolves the ServiceApi stored as "getProxiesHistory" and passes the
 * BeneficiaryQuery to getProxiesHistory. The query object is held by reference.
 */
public class GetProxiesHistoryTask extends ClientLoader
{
    /**
     * Because the reference is shared, the service sees any change the caller makes to the query
     * after construction and before createClient runs; a null query is passed on unchecked.
     */
    private BeneficiaryQuery proxiesRequest;

    public GetProxiesHistoryTask(Context context, BeneficiaryQuery proxiesRequest) {
        super(context);
        this.proxiesRequest = proxiesRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "getProxiesHistory"))
                        .getProxiesHistory(proxiesRequest));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
