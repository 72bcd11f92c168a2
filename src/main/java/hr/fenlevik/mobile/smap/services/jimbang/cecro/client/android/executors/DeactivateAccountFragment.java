/*
 * Dialog fragment that runs a DeactivateAccountLoader for the IBAN set through setIban and hands
 * the outcome to handlers found with findTarget. The IBAN is saved and restored across recreation
 * under the key "iban". The dialog's window goes through AppUtils.applySecureWindow. A result is
 * cast to StatusResponse4 and delivered to onDeactivateResult. A ClientException goes to an
 * ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class DeactivateAccountFragment extends LoaderDialogFragment {

    private String iban;

    @Override
    protected boolean handleException(ClientException ex) {

        // Looked up on every failure under "errorHandler"; returns false when none is found.
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        }

        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        dispatchResult((StatusResponse4) result);
    }

    protected void dispatchResult(StatusResponse4 result) {

        // Looked up under "resultHanlder"; with none found the result is dropped.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

        if (resultHandler != null) {

            resultHandler.onDeactivateResult(result);
        }
    }

    public DeactivateAccountFragment setIban(String iban) {

        this.iban = iban;

        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        // Uses the current iban, so setIban must have run, or state must have been restored,
        // before the loader is created; otherwise the loader receives null.
        return new DeactivateAccountLoader(getActivity(), iban);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            iban = savedInstanceState.getString("iban");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Applied to every dialog this fragment builds, including the one created after
        // recreation.
        AppUtils.applySecureWindow(dialog.getWindow());

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("iban", iban);
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onDeactivateResult(StatusResponse4 result);
    }
}
