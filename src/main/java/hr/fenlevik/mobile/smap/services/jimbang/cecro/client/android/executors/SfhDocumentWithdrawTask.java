/*
 * Withdraws a document: the constructor captures the session, document id and reason. createClient
 * resolves the stored service, calls it with the three in that order and wraps the returned value,
 * or any caught Exception, in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader used by WithdrawDialogFragment. It resolves the ServiceApi stored as
 * "sfhDocumentWithdraw" and calls sfhDocumentWithdraw with session, document id and reason.
 */
public class SfhDocumentWithdrawTask extends ClientLoader
{
    private String sessionId;
    /**
     * Boxed Long, so it may be null and nothing here rejects it; any NullPointerException that
     * follows from a null inside the try is returned wrapped.
     */
    private Long documentId;
    private String withdrawReason;

    public SfhDocumentWithdrawTask(Context context, String sessionId, Long documentId, String withdrawReason) {
        super(context);
        this.sessionId = sessionId;
        this.documentId = documentId;
        this.withdrawReason = withdrawReason;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "sfhDocumentWithdraw"))
                        .sfhDocumentWithdraw(sessionId, documentId, withdrawReason));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
