/*
 * Sends one CardNetwork object for encryption through the service as a loader, and returns the
 * reply or the failure in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNetwork;

/**
 * Loader that passes the CardNetwork object to encryptPassData on the storage resolved as
 * "encryptPassData".
 */
public class EncryptPassDataTask extends ClientLoader {
    private CardNetwork passData;

    /**
     * The CardNetwork reference is held as given, with no copy, so the state of that object when
     * createClient runs is what gets sent.
     */
    public EncryptPassDataTask(Context context, CardNetwork passData) {
        super(context);
        this.passData = passData;
    } // EncryptPassDataTask

    @Override
    public ClientResult createClient() {
        // Failures are caught and returned inside the result rather than thrown out of the loader.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "encryptPassData"))
                    .encryptPassData(passData));
        } catch (Exception e) {
            return new ClientResult(e);
        } // catch
    } // createClient()
} // EncryptPassDataTask
