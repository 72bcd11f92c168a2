/*
 * Fetches the list of donation amounts as a loader and needs only a Context.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader with no parameters. It calls getDonationAmtsList on the storage resolved as
 * "getDonationAmtsList".
 */
public class DonationAmountsTask extends ClientLoader {
    public DonationAmountsTask(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        // With no inputs, each run makes the same call; the reply, or any exception including one
        // from the ServiceApi cast, is wrapped in a ClientResult.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "getDonationAmtsList"))
                    .getDonationAmtsList());
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // DonationAmountsTask
