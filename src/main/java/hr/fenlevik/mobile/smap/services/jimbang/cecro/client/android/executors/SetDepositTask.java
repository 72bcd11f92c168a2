/*
 * Places a deposit order: createClient resolves the stored service, passes it the DepositOrder
 * given at construction and wraps the returned value, or any caught Exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositOrder;

/**
 * Loader that resolves the ServiceApi stored as "setDeposit" and passes the DepositOrder to
 * setDeposit. The order object is held by reference.
 */
public class SetDepositTask extends ClientLoader
{
    /**
     * The order is not copied, so the service sees its state at the time createClient runs, not at
     * construction; a null order is passed on unchecked.
     */
    private DepositOrder depositRequest;

    public SetDepositTask(Context context, DepositOrder depositRequest) {
        super(context);
        this.depositRequest = depositRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "setDeposit"))
                        .setDeposit(depositRequest));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
