/*
 * Fetches one profile for a cardHolderId through a loader-backed dialog fragment. The caller sets
 * the id with withCardHolderId, and onCreateLoader passes it to GetClickToPayProfileLoader. A
 * failure is forwarded to an ErrorHandler target and a ConsentData to a ResultListener target. The
 * id is saved and restored through the instance Bundle, so recreation reuses it.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.ConsentData;

public class GetClickToPayProfileFragment extends LoaderDialogFragment
{
    // error handler interface
    public interface ErrorHandler
    {
        boolean onClickToPayProfileError(final Storage.ClientException error);
    }

    private String cardHolderId;

    @Override
    protected boolean handleException(final Storage.ClientException error)
    {
        // The handler is looked up under "errorHandler". With no matching target, false goes back
        // to the base class.
        final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        if (errorHandler != null){
            return errorHandler.onClickToPayProfileError(error);
        }
        return false;
    }

    // result listener interface
    public interface ResultListener
    {
        /**
         * The name onResult is shared with the other fragments' listeners, but here it takes a
         * ConsentData. One target class can implement both only because the parameter types
         * differ.
         */
        void onResult(final ConsentData result);
    }

    @Override
    protected void onResultValue(final Object result)
    {
        // The cast assumes the loader returned a ConsentData. A different type throws
        // ClassCastException.
        deliverResult((ConsentData)result);
    }

    protected void deliverResult(final ConsentData result)
    {
        // The listener is looked up under "resultHanlder". If no target is found, the profile is
        // not delivered.
        final ResultListener resultListener = findTarget("resultHanlder", ResultListener.class);
        if (resultListener != null){
            resultListener.onResult(result);
        }
    }

    /**
     * Must run before the loader is created, because onCreateLoader reads this field. It returns
     * this for chaining.
     */
    public GetClickToPayProfileFragment withCardHolderId(final String cardHolderId)
    {
        this.cardHolderId = cardHolderId;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(final int id, final Bundle args)
    {
        return new GetClickToPayProfileLoader(getActivity(), cardHolderId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no saved state the id from withCardHolderId is kept. Otherwise the saved one is
        // used.
        if (savedInstanceState != null) {
            cardHolderId = savedInstanceState.getString("cardHolderId");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key must match "cardHolderId" as read in onCreate.
        outState.putString("cardHolderId", cardHolderId);
    }
}
