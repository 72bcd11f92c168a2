/*
 * Runs one profile-delete call for a cardHolderId through a loader-backed dialog fragment. The
 * caller sets the id with withCardHolderId, and onCreateLoader passes it to
 * DeleteClickToPayProfileLoader. A failure is forwarded to an ErrorHandler target and a
 * BasicResponse to a ResultListener target. The id is kept across recreation in the saved-instance
 * Bundle.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;

public class DeleteClickToPayProfileFragment extends LoaderDialogFragment
{
    // error handler interface
    public interface ErrorHandler
    {
        /**
         * The method name is generic, so a single target that also implements another fragment's
         * onError receives both kinds of failure.
         */
        boolean onError(final Storage.ClientException error);
    }

    private String cardHolderId;

    @Override
    protected boolean handleException(final Storage.ClientException error)
    {
        // The handler is looked up under "errorHandler". With no matching target the method
        // returns false.
        final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        if (errorHandler != null){
            return errorHandler.onError(error);
        }
        return false;
    }

    // result listener interface
    public interface ResultListener
    {
        void onResult(final BasicResponse result);
    }

    @Override
    protected void onResultValue(final Object result)
    {
        // The cast assumes the loader produced a BasicResponse. Anything else throws
        // ClassCastException.
        deliverResult((BasicResponse)result);
    }

    protected void deliverResult(final BasicResponse result)
    {
        // The listener is looked up under "resultHanlder". If no target is found, the result is
        // not delivered.
        final ResultListener resultListener = findTarget("resultHanlder", ResultListener.class);
        if (resultListener != null){
            resultListener.onResult(result);
        }
    }

    /**
     * Must be called before onCreateLoader runs, because the loader takes cardHolderId from this
     * field. It returns this for chaining.
     */
    public DeleteClickToPayProfileFragment withCardHolderId(final String cardHolderId)
    {
        this.cardHolderId = cardHolderId;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(final int id, final Bundle args)
    {
        return new DeleteClickToPayProfileLoader(getActivity(), cardHolderId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null Bundle keeps the id from withCardHolderId. A saved one replaces it.
        if (savedInstanceState != null) {
            cardHolderId = savedInstanceState.getString("cardHolderId");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key "cardHolderId" must match the one read in onCreate.
        outState.putString("cardHolderId", cardHolderId);
    }
}
