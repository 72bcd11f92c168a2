/*
 * Confirms an email change with a one-time code from a dialog: setParameters stores email and otp,
 * onCreateLoader builds an UpdateEmailTask from them, and the loader's outcome comes back through
 * onResultValue or handleException. Each outcome is forwarded to a handler interface that
 * findTarget locates by string key. With no handler the response is dropped and the error yields
 * false. Both fields are saved in onSaveInstanceState and restored in onCreate, so a recreated
 * fragment rebuilds the same task.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class EmailOtpDialogFragment extends LoaderDialogFragment
{
    private String email;
    private String otp;

    @Override
    protected boolean handleException(final ClientException exception) {
        final EmailOtpErrorHandler errorHandler =
                findTarget("errorHandler", EmailOtpErrorHandler.class);

        return !(errorHandler == null) && errorHandler.handleError(exception);
    }

    @Override
    protected void onResultValue(final Object value) {
        // The cast expects a StatusResponse4; any other value throws ClassCastException here.
        notifyResult((StatusResponse4) value);
    }

    protected void notifyResult(final StatusResponse4 value) {

        final EmailOtpResultHandler resultHandler =
                findTarget("resultHanlder", EmailOtpResultHandler.class);

        if (resultHandler != null) {
            resultHandler.handleResult(value);
        }
    }

    public interface EmailOtpResultHandler {
        void handleResult(final StatusResponse4 value);
    }

    public interface EmailOtpErrorHandler {
        boolean handleError(final ClientException exception);
    }

    /**
     * Call this before the loader is created, since onCreateLoader reads these fields at that
     * moment; it returns this for chaining.
     */
    public EmailOtpDialogFragment setParameters(
        final String email,
        final String otp
    ) {
        this.email = email;
        this.otp = otp;

        return this;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new UpdateEmailTask(getActivity(), email, otp);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            email = savedInstanceState.getString("email");
            otp = savedInstanceState.getString("otp");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        bundle.putString("email", email);
        bundle.putString("otp", otp);
    }
}
