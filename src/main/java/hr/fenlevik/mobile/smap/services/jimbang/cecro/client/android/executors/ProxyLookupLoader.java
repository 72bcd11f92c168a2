/*
 * Looks up a beneficiary for an alias. The AliasBeneficiary given at construction is sent to
 * ServiceApi.lookupForProxy, resolved under "lookupForProxy". The BeneficiaryResult, or any caught
 * exception, comes back wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;

public class ProxyLookupLoader extends ClientLoader {

    /**
     * Kept by reference, so changes made to it before the call runs go into the request.
     */
    private AliasBeneficiary proxyLookupRequest;

    public ProxyLookupLoader(Context context, AliasBeneficiary proxyLookupRequest) {
        super(context);
        this.proxyLookupRequest = proxyLookupRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "lookupForProxy");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult response = client.lookupForProxy(proxyLookupRequest);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
