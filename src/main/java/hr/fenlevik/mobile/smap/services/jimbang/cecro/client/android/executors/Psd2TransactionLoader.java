/*
 * Fetches transaction data for one account id via ServiceApi.getPsd2TransactionData, resolved
 * under "getPsd2TransactionData". The TransactionResult reply, or any caught exception, is wrapped
 * in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class Psd2TransactionLoader extends ClientLoader {

    /**
     * The account id is fixed at construction and passed unchanged to the call.
     */
    private String accountId;

    public Psd2TransactionLoader(Context context, String accountId) {
        super(context);
        this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "getPsd2TransactionData");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionResult response = client.getPsd2TransactionData(accountId);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
