package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.telleza.android.stub.ClientResult;

/**
 * Loader that sends "roPayEnroll": the session, the accepted policies, the challenge types and the account to enrol.
 */
public class RopayEnrollTask extends ClientLoader {

    private final String sessionId;
    private final ArrayList<String> policyList;
    private final ArrayList<String> challengeOtpList;
    private final String accountId;

    public RopayEnrollTask(Context context, String sessionId, ArrayList<String> policyList, ArrayList<String> challengeOtpList, String accountId) {
        super(context);
        this.sessionId = sessionId;
        this.policyList = policyList;
        this.challengeOtpList = challengeOtpList;
        this.accountId = accountId;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "roPayEnroll")).enrollRopay(sessionId, policyList, challengeOtpList, accountId));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
