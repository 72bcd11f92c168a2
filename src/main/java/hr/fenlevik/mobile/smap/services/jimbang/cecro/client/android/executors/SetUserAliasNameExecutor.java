package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls setUserAliasName with userId and aliasName on the ServiceApi resolved under
 * "setUserAliasName". TokenAliasFragment supplies the token serial as userId.
 */
public class SetUserAliasNameExecutor extends ClientLoader {

    private String userId;
    private String aliasName;

    public SetUserAliasNameExecutor(Context context, String userId, String aliasName) {
        super(context);
        this.userId = userId;
        this.aliasName = aliasName;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setUserAliasName")).setUserAliasName(userId, aliasName));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
