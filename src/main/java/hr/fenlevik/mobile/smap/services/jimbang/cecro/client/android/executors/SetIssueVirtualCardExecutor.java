/*
 * Runs setIssueVirtualCard in a loader, sending the stored pan to the service and returning its
 * answer, or a caught Exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader used by IssueVirtualCardFragment. It passes pan to setIssueVirtualCard on the ServiceApi
 * resolved under "setIssueVirtualCard".
 */
public class SetIssueVirtualCardExecutor extends ClientLoader {

    private String pan;

    public SetIssueVirtualCardExecutor(Context context, String pan) {
        super(context);
        this.pan = pan;
    }

    @Override
    public ClientResult createClient() {
        // The storage is resolved on each run of createClient, inside the same try as the call, so
        // a resolution failure is reported like a call failure.
        try {
            ServiceApi storage = (ServiceApi) resolveStorage(ServiceApi.class, "setIssueVirtualCard");
            return new ClientResult(storage.setIssueVirtualCard(pan));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }
}
