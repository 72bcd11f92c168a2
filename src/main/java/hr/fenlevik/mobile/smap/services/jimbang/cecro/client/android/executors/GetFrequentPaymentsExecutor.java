/*
 * Runs getFrequentPayments in a loader and hands back its answer, or the Exception it raised, as a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader with no parameters. It calls getFrequentPayments on the ServiceApi resolved under
 * "getFrequentPayments".
 */
public class GetFrequentPaymentsExecutor extends ClientLoader {

    public GetFrequentPaymentsExecutor(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        // The string key names which ServiceApi resolveStorage returns. The object is then cast,
        // and a wrong type is caught like any other failure.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "getFrequentPayments");
            return new ClientResult(storage.getFrequentPayments());
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
