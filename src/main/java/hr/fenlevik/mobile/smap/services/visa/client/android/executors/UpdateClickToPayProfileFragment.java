/*
 * Runs one profile update with an email, cardHolderId and phone number through a loader-backed
 * dialog fragment. The caller sets the three values with withProfileDetails, and onCreateLoader
 * passes them to UpdateClickToPayProfileLoader. A failure is forwarded to an ErrorHandler target
 * and a BasicResponse to a ResultListener target. All three values are saved to and restored from
 * the instance Bundle, so a recreated fragment sends the same update.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.visa.client.android.data.BasicResponse;

public class UpdateClickToPayProfileFragment extends LoaderDialogFragment
{
    // error handler interface
    public interface ErrorHandler
    {
        /**
         * Its return value becomes the return value of handleException.
         */
        boolean onUpdateProfileError(final Storage.ClientException error);
    }

    private String email;
    private String cardHolderId;
    private String phoneNumber;

    @Override
    protected boolean handleException(final Storage.ClientException error)
    {
        // The handler is looked up under "errorHandler". If no such target exists, false is
        // returned.
        final ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        if (errorHandler != null){
            return errorHandler.onUpdateProfileError(error);
        }
        return false;
    }

    // result listener interface
    public interface ResultListener
    {
        void onUpdateProfileResult(final BasicResponse result);
    }

    @Override
    protected void onResultValue(final Object result)
    {
        // The cast assumes a BasicResponse. A value of another type throws ClassCastException.
        deliverResult((BasicResponse)result);
    }

    protected void deliverResult(final BasicResponse result)
    {
        // The listener is looked up under "resultHanlder". With no target, the result is not
        // delivered.
        final ResultListener resultListener = findTarget("resultHanlder", ResultListener.class);
        if (resultListener != null){
            resultListener.onUpdateProfileResult(result);
        }
    }

    /**
     * The argument order is email, cardHolderId, phoneNumber, unlike withContactInfo on the
     * activate fragment, where pan sits in the middle. Call this before the loader is created.
     */
    public UpdateClickToPayProfileFragment withProfileDetails(final String email, final String cardHolderId, final String phoneNumber)
    {
        this.email = email;
        this.cardHolderId = cardHolderId;
        this.phoneNumber = phoneNumber;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(final int id, final Bundle args)
    {
        // The fields are passed in the same order the loader's constructor expects.
        return new UpdateClickToPayProfileLoader(getActivity(), email, cardHolderId, phoneNumber);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A null Bundle keeps the values from withProfileDetails. A saved Bundle replaces all
        // three.
        if (savedInstanceState != null) {
            email = savedInstanceState.getString("email");
            cardHolderId = savedInstanceState.getString("cardHolderId");
            phoneNumber = savedInstanceState.getString("phoneNumber");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match the three reads in onCreate.
        outState.putString("email", email);
        outState.putString("cardHolderId", cardHolderId);
        outState.putString("phoneNumber", phoneNumber);
    }
}
