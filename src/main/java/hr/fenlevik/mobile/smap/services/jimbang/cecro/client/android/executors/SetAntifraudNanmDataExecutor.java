/*
 * Sends antifraud data for one account in a single loader call, returning the service's answer or
 * the caught Exception as a ClientResult so nothing is thrown to the caller.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls setAntifraudNanmData with accountNumber and nanmData on the ServiceApi resolved
 * under "setAntifraudNanmData".
 */
public class SetAntifraudNanmDataExecutor extends ClientLoader {

    private String accountNumber;
    /**
     * Sent as the second argument exactly as stored; no format check or null check runs before the
     * call.
     */
    private String nanmData;

    public SetAntifraudNanmDataExecutor(Context context, String accountNumber, String nanmData) {
        super(context);
        this.accountNumber = accountNumber;
        this.nanmData = nanmData;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setAntifraudNanmData")).setAntifraudNanmData(accountNumber, nanmData));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
