/*
 * Runs setTransactionInstallmentPlanData in a loader, passing four stored values to the service
 * and returning its answer or a caught Exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader used by InstallmentPlanFragment. It passes four values to setTransactionInstallmentPlanData on the ServiceApi
 * resolved under "setTransactionInstallmentPlanData".
 */
public class SetTransactionInstallmentPlanExecutor extends ClientLoader {

    private String subscriberId;
    private String pan;
	private String rrn;
	/**
	 * A boxed Integer, so a null installmentNo, for example one restored as null by the fragment,
	 * reaches the service as null with no default applied.
	 */
	private Integer installmentNo;

    public SetTransactionInstallmentPlanExecutor(Context context, String subscriberId, String pan, String rrn, Integer installmentNo) {
        super(context);
        this.subscriberId = subscriberId;
		this.pan = pan;
		this.rrn = rrn;
		this.installmentNo = installmentNo;
    }

    @Override
    public ClientResult createClient() {
        // Any Exception from resolving, casting or calling is returned as the result, not thrown.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "setTransactionInstallmentPlanData");
            return new ClientResult(storage.setTransactionInstallmentPlanData(subscriberId, pan, rrn, installmentNo));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
