/*
 * Runs getBeneficiaries in a loader, passing the stored id list and session id to the service and
 * wrapping its answer or exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that passes a list of ids and a session id to getBeneficiaries on the
 * ServiceApi resolved under "getBeneficiaries".
 */
public class GetBeneficiariesExecutor extends ClientLoader {

    /**
     * The raw ArrayList is stored by reference, so changes made to the list before createClient
     * runs reach the call.
     */
    private ArrayList beneficiaryIds;
	private String sessionId;

    public GetBeneficiariesExecutor(Context context, ArrayList beneficiaryIds, String sessionId) {
        super(context);
        this.beneficiaryIds = beneficiaryIds;
		this.sessionId = sessionId;
    }

    @Override
    public ClientResult createClient() {
        // Failures in resolving or calling are returned as a ClientResult, not thrown.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "getBeneficiaries");
            return new ClientResult(storage.getBeneficiaries(beneficiaryIds, sessionId));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
