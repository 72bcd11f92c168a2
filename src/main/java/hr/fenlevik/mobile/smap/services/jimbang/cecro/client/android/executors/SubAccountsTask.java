package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubAccountsResponse;
import hr.telleza.android.stub.ClientResult;

/**
 * Loader that asks "getSubAccountsPsd2" for the payment contexts of one bank id.
 */
public class SubAccountsTask extends ClientLoader {

    private final String bankId;

    public SubAccountsTask(Context context, String bankId) {
        super(context);
        this.bankId = bankId;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getSubAccountsPsd2")).getSubAccountsPsd2(bankId));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
