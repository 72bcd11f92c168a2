/*
 * Dialog fragment that saves card notification preferences for a person and card token through
 * PutNotificationPrefsLoader, then routes the outcome to handlers found by key. withPersonAndCard
 * sets the three values before the loader is created. They survive recreation in the saved Bundle,
 * with the preferences stored as a Parcelable. A StatusResponse4 goes to the ResultHandler under
 * "resultHanlder", and a ClientException goes to the ErrorHandler under "errorHandler". The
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationPrefs;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class NotificationPrefsFragment extends LoaderDialogFragment {
    private CardNotificationPrefs cardPrefs;
    private String personId;
    private String cardToken;

    public NotificationPrefsFragment() {
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler errorHandler =
                findTarget("errorHandler",
                            ErrorHandler.class);
            // Returns false when no ErrorHandler is found; otherwise handleError decides the
            // result.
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
            // Without a handler, the result is discarded.
            resultHandler.handleResult(result);
        }
    }
    /**
     * The parameter order (person, token, prefs) matches the loader constructor order used in
     * onCreateLoader.
     */
    public NotificationPrefsFragment withPersonAndCard(String personId,
                                String cardToken, CardNotificationPrefs cardPrefs) {
        this.personId = personId;
        this.cardToken = cardToken;
        this.cardPrefs = cardPrefs;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader takes the three references as they are at this moment, so any later change to
        // the fields does not reach it.
        return new PutNotificationPrefsLoader(getActivity(), personId, cardToken, cardPrefs);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The person id uses the short key "persId", which must match the key written in
            // onSaveInstanceState.
            personId = savedInstanceState.getString("persId");
            cardToken = savedInstanceState.getString("cardToken");
            // Stored with putParcelable, so CardNotificationPrefs has to stay Parcelable.
            cardPrefs = (CardNotificationPrefs)savedInstanceState.getParcelable("cardNotificationPrefs");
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
        // The keys here and in onCreate must stay in step: "persId", "cardToken" and
        // "cardNotificationPrefs".
        outState.putString("persId", personId);
        outState.putString("cardToken", cardToken);
        outState.putParcelable("cardNotificationPrefs", cardPrefs);
    }


    public interface ResultHandler {
        void handleResult(StatusResponse4 result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException exception);
    }

}
