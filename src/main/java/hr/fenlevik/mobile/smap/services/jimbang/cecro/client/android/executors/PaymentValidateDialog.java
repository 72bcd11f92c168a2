/*
 * Dialog fragment that validates a payment in the background. withPayment stores the
 * ValidatedPayment, onCreateLoader wraps it in a ValidatePaymentTask, and the loaded value is cast
 * to ValidatedPaymentResponse and handed to onValidatePaymentResult. A ClientException goes to
 * onValidatePaymentError, and the payment is kept as a Parcelable in the instance-state bundle
 * across recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPayment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValidatedPaymentResponse;

public class PaymentValidateDialog extends LoaderDialogFragment {
	private ValidatedPayment payment;

	public interface ResultHandler {
		void onValidatePaymentResult(ValidatedPaymentResponse result);
	}

	public interface ErrorHandler {
		boolean onValidatePaymentError(ClientException e);
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		// Returns false if no error handler is found; otherwise the handler's own return value
		// decides whether the error counts as handled.
		return handler!=null && handler.onValidatePaymentError(e);
	}
	
	@Override
	protected void onResultValue(Object data) {
		// A value of any other type would throw ClassCastException here, so the task's result must
		// be a ValidatedPaymentResponse.
		deliverResult((ValidatedPaymentResponse)data);
	}

	protected void deliverResult(ValidatedPaymentResponse data) {
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler!=null) {
			handler.onValidatePaymentResult(data);
		}
	}

	public PaymentValidateDialog withPayment(ValidatedPayment payment) {
		this.payment = payment;
		return this;
	}

	@Override
	public Loader<ClientResult> onCreateLoader(int loaderId, Bundle args) {
		return new ValidatePaymentTask(getActivity(), payment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState!=null) {
			// Reads the payment back under the same key that onSaveInstanceState writes.
			payment = savedInstanceState.getParcelable("payment");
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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("payment", payment);
	}
}
