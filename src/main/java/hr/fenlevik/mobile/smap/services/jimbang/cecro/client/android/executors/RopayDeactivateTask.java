package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RopayEnrollment;
import hr.telleza.android.stub.ClientResult;

/**
 * Loader that sends "roPayDeactivateEnrollment" with the enrolment id and reference.
 */
public class RopayDeactivateTask extends ClientLoader {

    private final String sessionId;
    private final String enrollmentId;
    private final String enrollmentReference;

    public RopayDeactivateTask(Context context, String sessionId, String enrollmentId, String enrollmentReference) {
        super(context);
        this.sessionId = sessionId;
        this.enrollmentId = enrollmentId;
        this.enrollmentReference = enrollmentReference;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "roPayDeactivateEnrollment")).deactivateRopayEnrollment(sessionId, enrollmentId, enrollmentReference));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
