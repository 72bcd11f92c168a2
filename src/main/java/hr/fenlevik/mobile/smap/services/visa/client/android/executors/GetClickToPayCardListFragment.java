/*
 * Runs one card-list call, with no inputs, through a loader-backed dialog fragment. onCreateLoader
 * builds a GetClickToPayCardListLoader. A failure is forwarded to an ErrorHandler target, and a
 * CardsResponse is forwarded to a ResultListener target. There is no state to save, so the
 * lifecycle overrides only call their superclass methods.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.CardsResponse;

public class GetClickToPayCardListFragment extends LoaderDialogFragment
{
    // error handler interface
    public interface ErrorHandler
    {
        boolean onClickToPayCardListError(final Storage.ClientException error);
    }

    @Override
    protected boolean handleException(final Storage.ClientException error)
    {
        // The handler is looked up under "errorHandler". If none is found, false is returned.
        final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        if (errorHandler != null){
            return errorHandler.onClickToPayCardListError(error);
        }
        return false;
    }

    // result listener interface
    public interface ResultListener
    {
        void onResult(final CardsResponse result);
    }

    @Override
    protected void onResultValue(final Object result)
    {
        // The cast assumes a CardsResponse. Any other value type throws ClassCastException.
        deliverResult((CardsResponse)result);
    }

    protected void deliverResult(final CardsResponse result)
    {
        // The listener is looked up under "resultHanlder". If no matching target exists, the list
        // is not delivered.
        final ResultListener resultListener = findTarget("resultHanlder", ResultListener.class);
        if (resultListener != null){
            resultListener.onResult(result);
        }
    }

    /**
     * Sets nothing and only returns this, because the loader takes no parameters.
     */
    public GetClickToPayCardListFragment configure()
    {
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(final int id, final Bundle args)
    {
        return new GetClickToPayCardListLoader(getActivity());
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // Nothing is restored here because the fragment holds no fields of its own.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
}
