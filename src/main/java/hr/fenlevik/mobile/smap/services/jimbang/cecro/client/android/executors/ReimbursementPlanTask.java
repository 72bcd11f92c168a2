/*
 * Fetches the plan for one credit account id through ServiceApi.getReimbursementPlan, returning
 * the response or the caught Exception inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class ReimbursementPlanTask extends ClientLoader {
    public ReimbursementPlanTask(Context context, String creditAccountId) {
        super(context);
        // Kept as given, null included, and passed unchanged to getReimbursementPlan.
        this.creditAccountId = creditAccountId;
    }

    @Override
    public ClientResult createClient() {
        try {
            // If resolving the service fails, getReimbursementPlan is not reached and the
            // resolution Exception becomes the result; a failure inside the call is wrapped the
            // same way.
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "getReimbursementPlan");
            return new ClientResult(svc.getReimbursementPlan(this.creditAccountId));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    private String creditAccountId;
}
