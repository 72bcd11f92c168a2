/*
 * Runs one deactivate call for a single pan through a loader-backed dialog fragment. The caller
 * sets the pan with withPan, and onCreateLoader passes it to DeactivateClickToPayLoader. A failure
 * is forwarded to an ErrorHandler target and a BasicResponse to a ResultListener target. The pan
 * survives recreation through the saved-instance Bundle.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;

public class DeactivateClickToPayFragment extends LoaderDialogFragment
{
    // error handler interface
    public interface ErrorHandler
    {
        boolean onDeactivateClickToPayError(final Storage.ClientException error);
    }

    /**
     * The only input to the loader. It stays null unless withPan is called or a saved state is
     * restored.
     */
    private String pan;

    @Override
    protected boolean handleException(final Storage.ClientException error)
    {
        // The handler is looked up under "errorHandler". If no target of that type is found, false
        // goes back to the base class.
        final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        if (errorHandler != null){
            return errorHandler.onDeactivateClickToPayError(error);
        }
        return false;
    }

    // result listener interface
    public interface ResultListener
    {
        void onDeactivateClickToPayResult(final BasicResponse result);
    }

    @Override
    protected void onResultValue(final Object result)
    {
        // The cast assumes a BasicResponse. A value of another type throws ClassCastException.
        deliverResult((BasicResponse)result);
    }

    protected void deliverResult(final BasicResponse result)
    {
        // The listener is looked up under "resultHanlder". If no matching target is found, the
        // result is not delivered.
        final ResultListener resultListener = findTarget("resultHanlder", ResultListener.class);
        if (resultListener != null){
            resultListener.onDeactivateClickToPayResult(result);
        }
    }

    /**
     * Call this before the loader is created, because onCreateLoader reads pan. It returns this
     * for chaining.
     */
    public DeactivateClickToPayFragment withPan(final String pan)
    {
        this.pan = pan;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(final int id, final Bundle args)
    {
        return new DeactivateClickToPayLoader(getActivity(), pan);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // With no saved state, the pan set by withPan is kept. Otherwise the restored value
        // overwrites it.
        if (savedInstanceState != null) {
            pan = savedInstanceState.getString("pan");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // The key must stay "pan" to match the read in onCreate.
        outState.putString("pan", pan);
    }
}
