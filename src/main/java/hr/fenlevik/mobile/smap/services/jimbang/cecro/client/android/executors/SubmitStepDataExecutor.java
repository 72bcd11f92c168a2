/*
 * Submits one SkillRequest as step data through ServiceApi's submitStepData. The reply or the
 * raised exception is returned wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SubmitStepDataExecutor extends ClientLoader {

    /**
     * Holds the caller's SkillRequest reference, so later changes the caller makes to it are seen
     * by the submission.
     */
    private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillRequest stepData;

    public SubmitStepDataExecutor(Context context, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SkillRequest stepData) {
        super(context);
        this.stepData = stepData;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "submitStepData" each time. Any Exception from resolving,
            // casting or submitting ends up inside the returned ClientResult.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"submitStepData")).submitStepData(stepData));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
