/*
 * Dialog fragment that runs a PushNotificationExecutor for a card holder id and a nullable Boolean
 * flag. A StatusResponse4 goes to the ResultHandler found under "resultHanlder", and a
 * ClientException goes to the ErrorHandler found under "errorHandler". withCardHolder sets the
 * values, and the saved Bundle keeps them across recreation; a null flag is stored as a missing
 * key. The dialog is a themed Dialog with a transparent background, built here instead of the base
 * class dialog.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

import java.util.Objects;

public class CardHolderStatusFragment extends LoaderDialogFragment {
    private String cardHolderId;
    private Boolean userActive;

    public CardHolderStatusFragment() {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler errorHandler =
                findTarget("errorHandler",
                            ErrorHandler.class);
            // Returns false when no ErrorHandler is found; otherwise returns whatever handleError
            // returns.
            return errorHandler != null &&
                    errorHandler.handleError(exception);
    }

    @Override
    protected void onResultValue(@NonNull Object value) {
        deliverResult((StatusResponse4) value);
    }

    protected void deliverResult(@NonNull StatusResponse4 result) {
        ResultHandler resultHandler =
                findTarget("resultHanlder",
                        ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }
    /**
     * Must be called before onCreateLoader. ua may be null, and the save and restore steps keep it
     * null.
     */
    public CardHolderStatusFragment withCardHolder(String chi, Boolean ua) {
        cardHolderId = chi;
        userActive = ua;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // userActive is passed as a Boolean, so a null value reaches the executor unchanged.
        return new PushNotificationExecutor(getActivity(), cardHolderId, userActive);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "isUserActive" key is absent when userActive was null, so a restored userActive is
        // null in that case.
        if (savedInstanceState != null) {
            cardHolderId = savedInstanceState.getString("cardHolderId");
            userActive = savedInstanceState.containsKey("isUserActive") ? savedInstanceState.getBoolean("isUserActive") : null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws IllegalStateException if the fragment is not attached to an
        // activity.
        Dialog dialog = new Dialog(requireActivity(), R.style.Custom_Dialog);
        // requireNonNull throws NullPointerException at once if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow())
                    .setBackgroundDrawableResource(android.R.color.transparent);
        return dialog;
    }

    /**
     * Keys must match onCreate. A null userActive is left out.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cardHolderId", cardHolderId);
        if (userActive != null)
            outState.putBoolean("isUserActive", userActive);
    }

    public interface ResultHandler {
        void handleResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException exception);
    }

}
