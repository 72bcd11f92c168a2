/*
 * Requests the statement list for one account: createClient resolves the stored service, calls it
 * with the account number from the constructor and wraps the result in a ClientResult. Any
 * Exception is wrapped the same way, so none leaves createClient.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "getStatementsList" and calls getStatementsList with
 * accountNumber.
 */
public class GetStatementsListTask extends ClientLoader
{
    /**
     * Passed unchecked; a null or blank number goes to the service as it is.
     */
    private String accountNumber;

    public GetStatementsListTask(Context context, String accountNumber) {
        super(context);
        this.accountNumber = accountNumber;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "getStatementsList"))
                        .getStatementsList(accountNumber));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
