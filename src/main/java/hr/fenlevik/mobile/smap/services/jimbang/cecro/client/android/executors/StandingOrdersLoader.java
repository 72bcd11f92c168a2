/*
 * Loads standing orders for a list of accounts and an account type: createClient resolves
 * ServiceApi under "getStandingOrders", passes both stored values and wraps the reply, or any
 * exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

import java.util.ArrayList;

public class StandingOrdersLoader extends ClientLoader {

    /**
     * Raw ArrayList held by reference, so changes the caller makes to the list before the load
     * runs are seen by the call.
     */
    private ArrayList accounts;

    private String accountType;

    public StandingOrdersLoader(Context context, ArrayList accounts, String accountType) {
        super(context);

        this.accounts = accounts;
        this.accountType = accountType;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getStandingOrders")).getStandingOrders(accounts, accountType));
        } catch (Exception e) {

            return new ClientResult(e);
        }
    }
}
