/*
 * Dialog fragment that runs a SetAccountVisibilityLoader for one account id and visibility string,
 * then passes the outcome to handlers it looks up by key. The caller sets both values with
 * withAccountVisibility before the loader is created. onSaveInstanceState and onCreate keep those
 * values when the fragment is recreated. A StatusResponse4 goes to the ResultHandler found under
 * "resultHanlder", and a ClientException goes to the ErrorHandler found under "errorHandler". The
 * dialog's window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class AccountVisibilityFragment extends LoaderDialogFragment {
    private String  accountId;
    private String visibility;

    /**
     * Framework recreation uses this no-argument constructor, so the values arrive through
     * withAccountVisibility and the saved Bundle instead.
     */
    public AccountVisibilityFragment() {
    }

    /**
     * This ErrorHandler declares handleAccountVisibilityError rather than handleError. Returns false when none is
     * found.
     */
    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler errorHandler =
                findTarget("errorHandler",
                            ErrorHandler.class);
            return errorHandler != null &&
                    errorHandler.handleAccountVisibilityError(exception);
    }

    @Override
    protected void onResultValue(@NonNull Object value) {
        // The cast expects the loader's value to be a StatusResponse4; any other type throws
        // ClassCastException here.
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(@NonNull StatusResponse4 result) {
        ResultHandler resultHandler =
                findTarget("resultHanlder",
                        ResultHandler.class);
        // If no ResultHandler is found, the result is dropped without notice.
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }
    /**
     * Returns this so the call can be chained after construction. It must run before
     * onCreateLoader, or the loader receives null fields.
     */
    public AccountVisibilityFragment withAccountVisibility(String id, String vis) {
        accountId = id;
        visibility = vis;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The fields are read when the loader is created, so later changes to them do not reach
        // this loader.
        return new SetAccountVisibilityLoader(getActivity(), accountId, visibility);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the Bundle is null, so the values from withAccountVisibility are kept.
        if (savedInstanceState != null) {
            accountId = savedInstanceState.getString("accountId");
            visibility = savedInstanceState.getString("visibility");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("accountId", accountId);
        outState.putString("visibility", visibility);
    }


    public interface ResultHandler {
        void handleResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleAccountVisibilityError(ClientException exception);
    }

}
