/*
 * Runs the generateStatement call for one account id and statement period. It returns the
 * response, or the caught exception, inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves ServiceApi under "generateStatement" and calls generateStatement with the
 * account and period.
 */
public class GenerateStatementLoader extends ClientLoader {
    private String accountId;
    private String statementPeriod;

    public GenerateStatementLoader(Context context, String accId, String stmPeriod) {
        super(context);
        accountId = accId;
        statementPeriod = stmPeriod;
    }

    @Override
    public ClientResult createClient() {
        // Both strings go to the service unchanged. Any exception from resolving or calling the
        // service becomes an error ClientResult instead of being thrown.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "generateStatement")).generateStatement(accountId, statementPeriod));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
