/*
 * Fetches the getInfoSms data for one account: createClient resolves ServiceApi under
 * "getInfoSms", passes accountId and wraps the value in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class InfoSmsLoader extends ClientLoader {

    private String accountId;

    public InfoSmsLoader(Context context, String accountId) {
        super(context);

        this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getInfoSms")).getInfoSms(accountId));
        } catch (Exception e) {

            // Exceptions are returned inside the ClientResult and are not thrown.
            return new ClientResult(e);
        }
    }
}
