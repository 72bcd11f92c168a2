/*
 * Looks up one inform channel by its code: createClient resolves the stored service, calls it with
 * the code from the constructor and wraps the outcome in a ClientResult, whether that is the value
 * or a caught Exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "getInformChannel" and calls getInformChannel with
 * channelCode.
 */
public class GetInformChannelTask extends ClientLoader
{
    /**
     * The only input; it stays unchanged for the task's life, so each different code needs a new
     * task.
     */
    private String channelCode;

    public GetInformChannelTask(Context context, String channelCode) {
        super(context);
        this.channelCode = channelCode;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "getInformChannel"))
                        .getInformChannel(channelCode));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
