/*
 * Updates an SMS info setting as a loader by sending a CardAccount object to the service, with the
 * reply or the failure wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardAccount;

/**
 * Loader that passes the CardAccount object to setInfoSms on the storage resolved as
 * "setInfoSms".
 */
public class SetInfoSmsTask extends ClientLoader {
    private CardAccount infoSms;

    /**
     * The CardAccount reference is stored without copying, so setInfoSms receives the object's
     * state at the time createClient runs.
     */
    public SetInfoSmsTask(Context context, CardAccount infoSms) {
        super(context);
        this.infoSms = infoSms;
    } // SetInfoSmsTask

    @Override
    public ClientResult createClient() {
        // Exceptions are returned in the result, not thrown.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "setInfoSms"))
                    .setInfoSms(infoSms));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // SetInfoSmsTask
