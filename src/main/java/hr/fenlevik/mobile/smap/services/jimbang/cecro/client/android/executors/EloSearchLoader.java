/*
 * Runs a search request through ServiceApi.eloSearch, resolved for the "eloSearch" operation. The
 * request object given at construction is passed as is, and the FileUploadResponse reply or any
 * caught exception is wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloSearchRequest;

public class EloSearchLoader extends ClientLoader {

    /**
     * Held by reference, so fields changed on this object before the call runs go into the
     * request.
     */
    private EloSearchRequest searchRequest;

    public EloSearchLoader(Context context, EloSearchRequest searchRequest) {
        super(context);
        this.searchRequest = searchRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "eloSearch");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileUploadResponse response = client.eloSearch(searchRequest);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
