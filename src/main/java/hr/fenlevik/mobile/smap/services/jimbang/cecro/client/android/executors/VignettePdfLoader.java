/*
 * Requests a vignette PDF on a loader: createClient resolves ServiceApi under "getVignettePdf",
 * calls it with authority and guid and wraps the reply in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class VignettePdfLoader extends ClientLoader {

    private String authority;

    private String guid;

    public VignettePdfLoader(Context context, String authority, String guid) {
        super(context);

        this.authority = authority;
        this.guid = guid;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "getVignettePdf")).getVignettePdf(authority, guid));
        } catch (Exception e) {

            // Any exception from resolving or calling is returned inside the ClientResult instead
            // of being thrown.
            return new ClientResult(e);
        }
    }
}
