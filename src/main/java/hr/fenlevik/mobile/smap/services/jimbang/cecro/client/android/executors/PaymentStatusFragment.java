/*
 * Dialog fragment that submits a FinishStep through a PaymentStatusExecutor and sends the
 * resulting StatusResponse4 to the screens that implement its handler interfaces. setPaymentStatus
 * must be called before the loader is created, because onCreateLoader reads the field then. The
 * FinishStep is kept across recreation as a Parcelable. Errors go to the target found under the
 * error name, and results to the one under the result name; each is skipped when no target is
 * found.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FinishStep;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Paymentstatus Fragment
 * 
 */
public class PaymentStatusFragment extends LoaderDialogFragment {

	public interface PaymentStatusErrorHandler {
		public boolean onPaymentStatusError(ClientException error);
	}

	public interface PaymentStatusResultHandler {
		public void onPaymentStatusResult(StatusResponse4 result);
	}

	/**
	 * Saved with putParcelable and read with getParcelable, so FinishStep must be Parcelable.
	 */
	private FinishStep paymentStatus;

	@Override
	protected boolean handleException(ClientException error) {
		PaymentStatusErrorHandler textHandler = findTarget("errorHandler", PaymentStatusErrorHandler.class);
		// Returns the handler's own answer when one exists. Otherwise it returns false.
		return textHandler != null && textHandler.onPaymentStatusError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// Any non-null value that is not a StatusResponse4 makes this cast throw
		// ClassCastException.
		deliverResult((StatusResponse4) result);
	}

	protected void deliverResult(StatusResponse4 result) {
		PaymentStatusResultHandler handler = findTarget("resultHanlder", PaymentStatusResultHandler.class);
		if (handler != null) {
			handler.onPaymentStatusResult(result);
		}
	}

	public PaymentStatusFragment setPaymentStatus(FinishStep paymentStatus) {
		this.paymentStatus = paymentStatus;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// If paymentStatus was never set and not restored, the executor is given null.
		return new PaymentStatusExecutor(getActivity(), paymentStatus);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the value written under the same key in onSaveInstanceState. On a fresh
			// creation the setter's value is kept.
			paymentStatus = savedInstanceState.getParcelable("paymentStatus");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The base dialog is built first, and its window then goes through
		// AppUtils.applySecureWindow.
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("paymentStatus", paymentStatus);
	}
}
