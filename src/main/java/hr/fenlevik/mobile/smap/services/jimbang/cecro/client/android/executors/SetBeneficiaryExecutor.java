/*
 * Submits one Beneficiary4 through ServiceApi's setBeneficiary. The reply, or the exception
 * thrown, comes back wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SetBeneficiaryExecutor extends ClientLoader {

    /**
     * The object handed in at construction. Its reference is kept, so later changes the caller
     * makes to it are visible when the request runs.
     */
    private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4 beneficiary;

    public SetBeneficiaryExecutor(Context context, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4 beneficiary) {
        super(context);
        this.beneficiary = beneficiary;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "setBeneficiary" per call. Failures in the lookup, the
            // cast or the call are returned wrapped, not thrown.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"setBeneficiary")).setBeneficiary(beneficiary));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
