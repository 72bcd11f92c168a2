/*
 * Submits card donation data through ServiceApi.setCardDonationData, resolved under
 * "setCardDonationData". The DonationInfo given at construction is sent as is, and the
 * StatusResponse4 reply, or any caught exception, is wrapped in a ClientResult; CardDonationDialog
 * creates this loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationInfo;

public class SetCardDonationLoader extends ClientLoader {

    /**
     * Held by reference, so edits to the object before the call are sent along.
     */
    private DonationInfo cardDonationData;

    public SetCardDonationLoader(Context context, DonationInfo cardDonationData) {
        super(context);
        this.cardDonationData = cardDonationData;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "setCardDonationData");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4 response = client.setCardDonationData(cardDonationData);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
