/*
 * Sends one TransferRequest through ServiceApi.sendMoneyP2P and returns a ClientResult holding the
 * response or the Exception raised while resolving the service or calling it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransferRequest;

public class SendMoneyP2PTask extends ClientLoader {
    public SendMoneyP2PTask(Context context, TransferRequest schedule) {
        super(context);
        // The request object is kept by reference, null included, and passed unchanged to
        // sendMoneyP2P.
        this.moneyRequest = schedule;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "sendMoneyP2P");
            return new ClientResult(svc.sendMoneyP2P(this.moneyRequest));
        } catch (Exception ex) {
            // Catching Exception means a failed call reaches the caller as data in the
            // ClientResult rather than as a thrown exception.
            return new ClientResult(ex);
        }
    }

    private TransferRequest moneyRequest;
}
