/*
 * Runs the setAccountVisibility call for one account id and visibility string. It returns the
 * response, or the caught exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves ServiceApi under "setAccountVisibility" and calls setAccountVisibility with the
 * account id and visibility.
 */
public class SetAccountVisibilityLoader extends ClientLoader {
    private String accountId;
    private String visibility;

    public SetAccountVisibilityLoader(Context context, String aid, String vis) {
        super(context);
        accountId = aid;
        visibility = vis;
    }

    @Override
    public ClientResult createClient() {
        // The account id is passed first and the visibility second, both as given to the
        // constructor. Any failure here becomes an error ClientResult.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "setAccountVisibility")).setAccountVisibility(accountId, visibility));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
