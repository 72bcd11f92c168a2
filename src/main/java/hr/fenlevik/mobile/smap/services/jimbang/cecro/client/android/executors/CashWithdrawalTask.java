/*
 * Submits a CashRequest through ServiceApi.setCashWithdrawalSchedule and turns the response, or
 * any Exception from resolving the service or making the call, into a ClientResult, so
 * createClient returns rather than throws for those failures.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CashRequest;

public class CashWithdrawalTask extends ClientLoader {
    public CashWithdrawalTask(Context context, CashRequest schedule) {
        super(context);
        // The request object is kept by reference, null included, and passed unchanged to
        // setCashWithdrawalSchedule.
        this.schedule = schedule;
    }

    @Override
    public ClientResult createClient() {
        try {
            // The string names the operation being resolved; a failed lookup, or a resolved object
            // that is not a ServiceApi, lands in the catch below.
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "setCashWithdrawalSchedule");
            return new ClientResult(svc.setCashWithdrawalSchedule(this.schedule));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    private CashRequest schedule;
}
