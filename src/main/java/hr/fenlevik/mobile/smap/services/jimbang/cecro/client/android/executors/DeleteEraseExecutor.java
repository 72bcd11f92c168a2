/*
 * Runs one remote deleteEraseProxy call for a loader and turns both success and failure into a
 * ClientResult, so callers read the outcome as a value instead of catching exceptions.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOperation;

/**
 * Loader that resolves the ServiceApi registered under "deleteEraseProxy" and calls
 * deleteEraseProxy with the given PaymentOperation.
 */
public class DeleteEraseExecutor extends ClientLoader {

    /**
     * Held from construction and sent unchanged; nothing here checks it for null.
     */
    private PaymentOperation request;

    public DeleteEraseExecutor(Context context, PaymentOperation request) {
        super(context);
        this.request = request;
    }

    @Override
    public ClientResult createClient() {
        // Resolving, casting and calling all sit inside the try, so a throw from resolveStorage or
        // a ClassCastException is wrapped just like a service error.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "deleteEraseProxy")).deleteEraseProxy(request));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
