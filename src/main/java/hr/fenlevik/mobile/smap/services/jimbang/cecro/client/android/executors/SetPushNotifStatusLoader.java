/*
 * Sends a list of IBANs to ServiceApi.setPushNotifStatus, resolved under "setPushNotifStatus". The
 * IbanResponse reply, or any caught exception, is wrapped in a ClientResult; IbanListDialog
 * creates this loader with its list.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetPushNotifStatusLoader extends ClientLoader {

    /**
     * This stores the list reference the caller passed, so later changes to that list before the
     * call runs are sent too.
     */
    private ArrayList ibanList;

    public SetPushNotifStatusLoader(Context context, ArrayList ibanList) {
        super(context);
        this.ibanList = ibanList;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "setPushNotifStatus");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanResponse response = client.setPushNotifStatus(ibanList);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
