/*
 * Runs a document withdrawal from a dialog: setParameters stores the session, document id and
 * reason, and onCreateLoader builds an SfhDocumentWithdrawTask from them. The loader's outcome
 * comes back through onResultValue or handleException, and each outcome goes to a handler
 * interface that findTarget locates by string key. With no handler the result is dropped and the
 * error yields false. The three fields survive recreation by being written in onSaveInstanceState
 * and read back in onCreate.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EventStatus;

public class WithdrawDialogFragment extends LoaderDialogFragment
{
    private String sessionId;
    private Long documentId;
    private String withdrawReason;

    @Override
    protected boolean handleException(final ClientException exception) {
        final WithdrawErrorHandler errorHandler =
                findTarget("errorHandler", WithdrawErrorHandler.class);

        return !(errorHandler == null) && errorHandler.handleError(exception);
    }

    @Override
    protected void onResultValue(final Object value) {
        // The cast assumes the loader produced an EventStatus; any other value throws
        // ClassCastException.
        notifyResult((EventStatus) value);
    }

    protected void notifyResult(final EventStatus value) {

        final WithdrawResultHandler resultHandler =
                findTarget("resultHanlder", WithdrawResultHandler.class);

        if (resultHandler != null) {
            resultHandler.handleResult(value);
        }
    }

    public interface WithdrawResultHandler {
        void handleResult(final EventStatus value);
    }

    public interface WithdrawErrorHandler {
        boolean handleError(final ClientException exception);
    }

    /**
     * Call this before the loader is created, as onCreateLoader reads these fields at that moment;
     * it returns this for chaining.
     */
    public WithdrawDialogFragment setParameters(
        final String sessionId,
        final Long documentId,
        final String withdrawReason
    ) {
        this.sessionId = sessionId;
        this.documentId = documentId;
        this.withdrawReason = withdrawReason;

        return this;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new SfhDocumentWithdrawTask(getActivity(), sessionId, documentId, withdrawReason);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys must match those written in onSaveInstanceState exactly, including "sessionID"; the
        // Long goes through the getNumber and putNumber pair rather than a typed Bundle getter.
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getString("sessionID");
            documentId = (Long) getNumber(savedInstanceState, "documentId");
            withdrawReason = savedInstanceState.getString("withdrawReason");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putString("sessionID", sessionId);
        putNumber(bundle, "documentId", documentId);
        bundle.putString("withdrawReason", withdrawReason);
    }
}
