package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.telleza.android.stub.ClientResult;

/**
 * Loader that asks "roPayEnrollmentStatus" for the RoPay enrolment of the session's user.
 */
public class RopayEnrollmentStatusTask extends ClientLoader {

    private final String sessionId;

    public RopayEnrollmentStatusTask(Context context, String sessionId) {
        super(context);
        this.sessionId = sessionId;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "roPayEnrollmentStatus")).getRopayEnrollmentStatus(sessionId));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
