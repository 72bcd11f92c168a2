/*
 * Dialog fragment that submits card donation data and reports the StatusResponse4 reply.
 * withDonationData stores the DonationInfo, and onCreateLoader passes it to a
 * SetCardDonationLoader. The result is cast and sent to a CardDonationResultHandler, and errors
 * are offered to a CardDonationErrorHandler. The data is kept across recreation as a Parcelable
 * under "cardDonationData", and the dialog window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DonationInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class CardDonationDialog extends LoaderDialogFragment {

    private DonationInfo donationData;

    public interface CardDonationErrorHandler {

        boolean handleError(ClientException exc);

    }

    public interface CardDonationResultHandler {

        void onResult(StatusResponse4 donationResponse);

    }

    @Override
    protected boolean handleException(ClientException exc) {
        CardDonationErrorHandler handler = findTarget("errorHandler", CardDonationErrorHandler.class);
        // Returns false when no error handler is found, so the error is then left to the base
        // class's default path.
        return handler != null && handler.handleError(exc);
    }

    @Override
    protected void onResultValue(Object result) {
        // A result of any other type would make this cast throw.
        deliverResult((StatusResponse4) result);
    }

    protected void deliverResult(StatusResponse4 result) {
        CardDonationResultHandler handler = findTarget("resultHanlder", CardDonationResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    };

    public CardDonationDialog withDonationData(DonationInfo donationData) {
        this.donationData = donationData;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Uses whatever donationData holds at this moment; call withDonationData before the loader
        // starts.
        return new SetCardDonationLoader(getActivity(),donationData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            donationData = savedInstanceState.getParcelable("cardDonationData");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds the dialog first, so a window exists to hand to applySecureWindow.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Must use the same key that onCreate reads back.
        outState.putParcelable("cardDonationData", donationData);
    }
}
