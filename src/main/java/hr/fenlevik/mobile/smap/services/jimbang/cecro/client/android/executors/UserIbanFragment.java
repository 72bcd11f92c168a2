/*
 * Keeps a user id and an IBAN, builds GetIbanDetailsExecutor from them with the user id first, and
 * forwards a value cast to ApiResponse through deliverResult. Both strings are saved with the
 * instance state and restored in onCreate. The dialog from the base class has its window passed
 * through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ApiResponse;

/**
 * Loads an ApiResponse for a user id and an IBAN via GetIbanDetailsExecutor. It reports through the
 * listeners found under "resultHanlder" and "errorHandler".
 */
public class UserIbanFragment extends LoaderDialogFragment {
    private String iban;
    /**
     * Null until withUserAndIban runs or the bundle restores it, and onCreateLoader reads it at
     * that moment.
     */
    private String userId;

    public interface ErrorHandler {
        boolean onError(ClientException error);
    }

    public interface ResultHandler {
        void onResult(ApiResponse result);
    }

    protected void deliverResult(ApiResponse result) {
        ResultHandler targetHandler = findTarget("resultHanlder", ResultHandler.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler target = findTarget("errorHandler", ErrorHandler.class);
        // Returns false without calling onError when no ErrorHandler is found.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((ApiResponse) result);
    }

    /**
     * Must be called before the loader is created, since onCreateLoader reads the fields directly.
     */
    public UserIbanFragment withUserAndIban(String userId, String iban) {
        this.userId = userId;
        this.iban = iban;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetIbanDetailsExecutor(this.getActivity(), this.userId, this.iban);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys are read only when a bundle exists, so on first creation the values from
        // withUserAndIban stay.
        if (savedInstanceState != null) {
            this.userId = savedInstanceState.getString("userId");
            this.iban = savedInstanceState.getString("iban");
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
        outState.putString("userId", this.userId);
        // These keys must stay equal to the ones read in onCreate.
        outState.putString("iban", this.iban);
    }
}
