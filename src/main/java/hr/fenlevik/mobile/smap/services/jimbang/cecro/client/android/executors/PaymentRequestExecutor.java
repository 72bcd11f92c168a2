/*
 * Dialog fragment that sends one TransferRequest through a SendMoneyP2PTask and passes the
 * resulting StatusResponse4 to the ResultHandler found under "resultHanlder". The request must be
 * set with setPaymentRequest before the loader is created, since onCreateLoader reads the field
 * then. It is saved as a parcelable under "paymentRequest" and restored in onCreate, and the
 * dialog window is passed to AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransferRequest;

/**
 * Sends the TransferRequest through a SendMoneyP2PTask and passes the StatusResponse4 to the
 * ResultHandler registered under "resultHanlder".
 */
public class PaymentRequestExecutor extends LoaderDialogFragment {

	/**
	 * Null until set or restored; the task receives whatever reference is held when the loader is
	 * created.
	 */
	private TransferRequest paymentRequest;

	public PaymentRequestExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			return false;
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		// The loader value must be a StatusResponse4, because the cast is unchecked.
		handleResult((StatusResponse4) value);
	}

	protected void handleResult(StatusResponse4 value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		// No target under that key leaves the response undelivered.
		if (callback != null) {
			callback.onResult(value);
		}
	}

	public PaymentRequestExecutor setPaymentRequest(TransferRequest paymentRequest) {
		this.paymentRequest = paymentRequest;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new SendMoneyP2PTask(getActivity(), paymentRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Using the same key as onSaveInstanceState keeps the request across recreation.
			this.paymentRequest = (TransferRequest) savedInstanceState.getParcelable("paymentRequest");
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
		outState.putParcelable("paymentRequest", paymentRequest);
	}

	public interface ErrorHandler {
	}

	public interface ResultHandler {
		void onResult(StatusResponse4 value);
	}
}
