/*
 * Fetches the statement frequency for one account on a loader: createClient resolves ServiceApi
 * under the key "getAccountStatementFrequency", calls it with accountId and wraps the returned
 * value in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class AccountStatementFrequencyLoader extends ClientLoader {

    private String accountId;

    public AccountStatementFrequencyLoader(Context context, String accountId) {
        super(context);

        this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getAccountStatementFrequency")).getAccountStatementFrequency(accountId));
        } catch (Exception e) {

            // Any exception, including one from resolving or casting, is returned inside a
            // ClientResult instead of being thrown.
            return new ClientResult(e);
        }
    }
}
