/*
 * Sends a CardAccount through a SetInfoSmsTask behind a dialog fragment, then passes the
 * CardAccount the loader returns, or a ClientException, to handler targets found by key.
 * withParams sets the outgoing account before the loader is created. The account is kept as a
 * Parcelable when the fragment is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardAccount;

public class UpdateInfoSmsExecutor extends LoaderDialogFragment {
    private CardAccount updateInfoSms;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise the handler decides.
        return errorHandler != null && errorHandler.handleInfoSmsError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        // The input and the result share the CardAccount type, but the delivered object is the
        // loader's value, not the field.
        deliverResult((CardAccount) result);
    }

    protected void deliverResult(CardAccount result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    public UpdateInfoSmsExecutor withParams(CardAccount updateInfoSms) {
        this.updateInfoSms = updateInfoSms;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The field is read when the loader is created, so withParams or the restore in onCreate
        // must come first.
        return new SetInfoSmsTask(getActivity(), updateInfoSms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match onSaveInstanceState so the account survives recreation.
            updateInfoSms = savedInstanceState.getParcelable("updateInfoSms");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("updateInfoSms", updateInfoSms);
    }

    public interface ResultHandler {
        void handleResult(CardAccount result);
    }

    public interface ErrorHandler {
        boolean handleInfoSmsError(ClientException ex);
    }
}
