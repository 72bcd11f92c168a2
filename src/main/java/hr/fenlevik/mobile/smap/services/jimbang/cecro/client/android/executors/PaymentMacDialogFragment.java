package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;

/**
 * Dialog fragment that runs SetPaymentMacTask for one ValidatedPayment. It hands the
 * ValidatedPaymentResponse or ClientException to handlers that findTarget looks up.
 */
public class PaymentMacDialogFragment extends LoaderDialogFragment
{
    private ValidatedPayment payment;

    @Override
    protected boolean handleException(ClientException exception) {
        final PaymentMacErrorHandler errorHandler =
                findTarget("errorHandler", PaymentMacErrorHandler.class);

        // ActivityHome.paymentInProgress is cleared before the handler is looked at, so it ends up
        // false even when no error handler is registered.
        ActivityHome.paymentInProgress = false;

        // Returns false when no error handler is found; otherwise returns whatever the handler
        // returns.
        return !(errorHandler == null) && errorHandler.onSetPayment_macError(exception);
    }

    @Override
    protected void onResultValue(final Object value) {
        // The loader result must be a ValidatedPaymentResponse, or this cast throws
        // ClassCastException.
        notifyResult((ValidatedPaymentResponse) value);
    }

    @Override
    public void showDialog(FragmentManager manager) {
        super.showDialog(manager);
        // Raised while the dialog is shown, cleared on result, error or dismiss
        ActivityHome.paymentInProgress = true;
    }

    protected void notifyResult(final ValidatedPaymentResponse value) {

        final PaymentMacResultHandler resultHandler =
                findTarget("resultHanlder", PaymentMacResultHandler.class);

        // Cleared whether or not a result handler is found.
        ActivityHome.paymentInProgress = false;

        if (resultHandler != null) {
            resultHandler.onSetPayment_macResult(value);
        }
    }

    public interface PaymentMacResultHandler {
        void onSetPayment_macResult(final ValidatedPaymentResponse value);
    }

    public interface PaymentMacErrorHandler {
        boolean onSetPayment_macError(final ClientException exception);
    }

    /**
     * Fluent setter. Call it before the dialog is shown, because onCreateLoader reads the field.
     */
    public PaymentMacDialogFragment setPayment(
        final ValidatedPayment payment
    ) {
        this.payment = payment;

        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        ActivityHome.paymentInProgress = false;
    }

    @Override
    public Loader onCreateLoader(final int id, final Bundle args) {
        return new SetPaymentMacTask(getActivity(), payment);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the value from setPayment is kept; only a restore replaces it.
        if (savedInstanceState != null) {
            payment = (ValidatedPayment) savedInstanceState.getParcelable("payment");
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        AppUtils.applySecureWindow(dialog.getWindow());

        return dialog;
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // The key must match the one read in onCreate.
        bundle.putParcelable("payment", payment);
    }

    /** The name some screens implement; the same callback as {@link PaymentMacErrorHandler}. */
    public interface ErrorHandler extends PaymentMacErrorHandler {
    }

    /** The name some screens implement; the same callback as {@link PaymentMacResultHandler}. */
    public interface ResultHandler extends PaymentMacResultHandler {
    }
}
