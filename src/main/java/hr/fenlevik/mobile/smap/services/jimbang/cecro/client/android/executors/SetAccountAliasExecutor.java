/*
 * Runs setAccountAlias in a loader. Three strings reach the service call, and its answer, or a
 * caught Exception, is returned in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that passes pan, alias and accountId, in that order, to setAccountAlias on the
 * ServiceApi resolved under "setAccountAlias".
 */
public class SetAccountAliasExecutor extends ClientLoader {

    private String pan;
	private String alias;
	private String accountId;

    /**
     * All three parameters are strings, so swapped arguments still compile; the order here must
     * match the setAccountAlias call below.
     */
    public SetAccountAliasExecutor(Context context, String pan, String alias, String accountId) {
        super(context);
        this.pan = pan;
		this.alias = alias;
		this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "setAccountAlias");
            return new ClientResult(storage.setAccountAlias(pan, alias, accountId));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
