/*
 * Sends installment plan data for a transaction when the loader runs. Resolving the ServiceApi,
 * the cast and the call all sit in one try, so any Exception from them comes back as a
 * ClientResult instead of being thrown.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls setPayTransactionInstallmentPlanData with transactionId and planData on the ServiceApi resolved
 * under "setPayTransactionInstallmentPlanData". InstallmentFragment feeds it installmentId and
 * loanUniqueId.
 */
public class SetPayTransactionInstallmentPlanExecutor extends ClientLoader {

    private String transactionId;
    /**
     * Stored at construction; both are Strings, so their values are fixed once the executor
     * exists.
     */
    private String planData;

    public SetPayTransactionInstallmentPlanExecutor(Context context, String transactionId, String planData) {
        super(context);
        this.transactionId = transactionId;
        this.planData = planData;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setPayTransactionInstallmentPlanData")).setPayTransactionInstallmentPlanData(transactionId, planData));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
