/*
 * Asks the ServiceApi for the IBAN details of an account when the loader runs, returning the reply
 * or the caught Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls getIbanDetails with accountNumber and iban, in that order, on the ServiceApi
 * resolved under "getIbanDetails".
 */
public class GetIbanDetailsExecutor extends ClientLoader {

    private String accountNumber;
    /**
     * Both fields are Strings, so swapping them at a call site still compiles; the constructor
     * order is accountNumber then iban, the same order the service call uses.
     */
    private String iban;

    public GetIbanDetailsExecutor(Context context, String accountNumber, String iban) {
        super(context);
        this.accountNumber = accountNumber;
        this.iban = iban;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getIbanDetails")).getIbanDetails(accountNumber, iban));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
