/*
 * Requests correlation-id update data with no inputs, and createClient turns either outcome into a
 * ClientResult. On success it holds the service's return value; on failure it holds the caught
 * Exception, so a caller reads errors from the result instead of catching them. Error subclasses
 * are not caught and still propagate.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "getCorrelationidUpdateData" and calls
 * getCorrelationidUpdateData with no arguments.
 */
public class GetCorrelationidUpdateDataTask extends ClientLoader
{
    public GetCorrelationidUpdateDataTask(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "getCorrelationidUpdateData"))
                        .getCorrelationidUpdateData());
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
