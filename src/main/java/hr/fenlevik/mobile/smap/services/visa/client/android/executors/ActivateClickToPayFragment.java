/*
 * Runs one activate call for an email, pan and phone number through a loader-backed dialog
 * fragment. The caller sets the three values with withContactInfo, and onCreateLoader passes them
 * to ActivateClickToPayLoader. The outcome comes back in one of two ways: a failure goes to
 * handleException, which forwards it to an ErrorHandler target, and a value goes to onResultValue,
 * which casts it to BasicResponse and forwards it to a ResultListener target. The values are saved
 * to the instance Bundle and restored from it, so a recreated fragment builds the same loader.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;

public class ActivateClickToPayFragment extends LoaderDialogFragment
{
    // error handler interface
    public interface ErrorHandler
    {
        /**
         * Receives the failure. Its boolean is handed straight back to the base class as the
         * result of handleException.
         */
        boolean onActivateClickToPayError(final Storage.ClientException error);
    }

    private String email;
    private String pan;
    private String phoneNumber;

    @Override
    protected boolean handleException(final Storage.ClientException error)
    {
        // The handler is looked up under the key "errorHandler". If no target of that type is
        // found, false is returned.
        final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        if (errorHandler != null){
            return errorHandler.onActivateClickToPayError(error);
        }
        return false;
    }

    // result listener interface
    public interface ResultListener
    {
        void onActivateClickToPayResult(final BasicResponse result);
    }

    @Override
    protected void onResultValue(final Object result)
    {
        // The cast assumes the loader produced a BasicResponse. A value of any other type throws
        // ClassCastException.
        deliverResult((BasicResponse)result);
    }

    protected void deliverResult(final BasicResponse result)
    {
        // The listener is looked up under "resultHanlder", a different key from the error
        // handler's. If no target matches, the result is not delivered anywhere.
        final ResultListener resultListener = findTarget("resultHanlder", ResultListener.class);
        if (resultListener != null){
            resultListener.onActivateClickToPayResult(result);
        }
    }

    /**
     * Must run before the loader is created, because onCreateLoader reads these fields. It returns
     * this so it can be chained.
     */
    public ActivateClickToPayFragment withContactInfo(final String email, final String pan, final String phoneNumber)
    {
        this.email = email;
        this.pan = pan;
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(final int id, final Bundle args)
    {
        return new ActivateClickToPayLoader(getActivity(), email, pan, phoneNumber);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null Bundle means a first creation, so the values from withContactInfo are kept.
        // Otherwise the saved values replace them.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString("email");
            pan = savedInstanceState.getString("pan");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        // These keys must match the ones read in onCreate. A null field is stored as null and
        // comes back as null.
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
        outState.putString("pan", pan);
        outState.putString("phoneNumber", phoneNumber);
    }
}
