/*
 * Requests the account list with no inputs: createClient resolves the stored service, calls it and
 * wraps the value in a ClientResult. Failures are returned, not thrown. A null storage entry ends
 * as a NullPointerException inside that wrapper, and a wrongly typed one as a ClassCastException.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "getAccounts" and calls getAccounts with no
 * arguments.
 */
public class GetAccountsTask extends ClientLoader
{
    public GetAccountsTask(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "getAccounts"))
                        .getAccounts());
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
