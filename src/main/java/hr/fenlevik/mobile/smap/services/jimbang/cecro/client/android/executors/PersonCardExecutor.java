/*
 * Loads a CardNotificationStatus for a person id and a card token through a NotificationPrefsTask
 * and sends it, or a ClientException, to handler targets found by key. While loading it shows a
 * translucent, non-cancelable 1x1 dialog in the top-end corner instead of the base class dialog.
 * It falls back to that base dialog only when the custom one has no window. Both strings are saved
 * and restored under their own bundle keys.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationStatus;

public class PersonCardExecutor extends LoaderDialogFragment {
    private String personId, cardToken;

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
        // Returns false when no error handler is found; otherwise the handler decides.
        return errorHandler != null && errorHandler.handleNotificationStatusError(ex);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((CardNotificationStatus) result);
    }

    protected void deliverResult(CardNotificationStatus result) {
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null)
            resultHandler.handleResult(result);
    }

    public PersonCardExecutor withParams(String personId, String cardToken) {
        this.personId = personId;
        this.cardToken = cardToken;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new NotificationPrefsTask(getActivity(), personId, cardToken);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The person id uses the key "persId", and onSaveInstanceState must write the same
            // key.
            personId = savedInstanceState.getString("persId");
            cardToken = savedInstanceState.getString("cardToken");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class dialog is built here, but the return value is discarded; the dialog
        // actually shown is created below.
        super.onCreateDialog(savedInstanceState);
        final Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(new FrameLayout(requireActivity()));
        // Because it is not cancelable, back presses do not dismiss it while the loader runs.
        dialog.setCancelable(false);

        if(dialog.getWindow() != null) {
            // Invisible 1x1 window that takes no focus and lets touches outside it pass through
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = 1;
            params.height = 1;
            // END instead of RIGHT puts the window at the right edge in left-to-right layouts and
            // at the left edge in right-to-left ones.
            params.gravity = Gravity.END | Gravity.TOP;
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

            dialog.getWindow().setAttributes(params);

            return dialog;
        }

        // This is reached only when the custom dialog has no window; this fallback gets
        // applySecureWindow, but the custom dialog does not.
        Dialog defaultDialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(defaultDialog.getWindow());
        return defaultDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("persId", personId);
        outState.putString("cardToken", cardToken);
    }

    public interface ResultHandler {
        void handleResult(CardNotificationStatus result);
    }

    public interface ErrorHandler {
        boolean handleNotificationStatusError(ClientException ex);
    }
}
