/*
 * Runs a document search for a session, filtered by status, type and a start/end date pair, as a
 * loader whose ClientResult carries the response or the exception.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader for document search. The five Strings go to sfhDocumentsSearch in the same order as the
 * constructor takes them, through "sfhDocumentsSearch".
 */
public class DocumentsSearchTask extends ClientLoader {
    private String sessionId;
    private String status;
    private String documentType;
    private String startDate;
    private String endDate;

    /**
     * All five values are kept as plain Strings and the dates get no format check, so they reach
     * sfhDocumentsSearch exactly as given.
     */
    public DocumentsSearchTask(Context context, String sessionId, String status, String documentType, String startDate, String endDate) {
        super(context);
        this.sessionId = sessionId;
        this.status = status;
        this.documentType = documentType;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public ClientResult createClient() {
        // Any exception during the lookup, the cast or the search is returned inside the
        // ClientResult rather than thrown.
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,
                    "sfhDocumentsSearch"))
                    .sfhDocumentsSearch(this.sessionId, this.status, this.documentType, this.startDate, this.endDate));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    } // createClient()
}
