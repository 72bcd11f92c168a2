/*
 * Loads commitment decrease data for one commitment id through ServiceApi. Either the value or the
 * exception raised along the way comes back inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class CommitmentDecreaseExecutor extends ClientLoader {

    /**
     * Fixed at construction and forwarded as is, so each executor instance serves exactly one
     * commitment.
     */
    private String commitmentId;

    public CommitmentDecreaseExecutor(Context context, String commitmentId) {
        super(context);
        this.commitmentId = commitmentId;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "getCommitmentDecreaseData" and calls the method of the
            // same name. A failure in the lookup, the cast or the call is returned wrapped rather
            // than thrown.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"getCommitmentDecreaseData")).getCommitmentDecreaseData(commitmentId));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
