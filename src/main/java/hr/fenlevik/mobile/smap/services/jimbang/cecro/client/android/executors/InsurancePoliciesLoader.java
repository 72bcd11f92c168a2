/*
 * Loads insurance policy data with no arguments. It resolves ServiceApi for
 * "getInsurancePoliciesData", calls it, and wraps the PoliciesList reply or any caught exception
 * in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class InsurancePoliciesLoader extends ClientLoader {


    public InsurancePoliciesLoader(Context context) {
        super(context);
    }

    @Override
    public ClientResult createClient() {
        try {
            // The string names the operation whose client is resolved; it must match the method
            // called next.
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "getInsurancePoliciesData");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PoliciesList response = client.getInsurancePoliciesData();
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
