/*
 * Dialog fragment that runs a P2BRoPayPaymentDetailsExecutor for a payment request and sends the
 * PaymentMessage3 it yields to the screens that implement ErrorHandler or ResultHandler. The
 * caller sets all four request values with setParams before the loader is created. The base class
 * then calls onCreateLoader and later routes the outcome through handleException or onResultValue.
 * All four values are written to and read back from the saved-state bundle, so a recreated dialog
 * repeats the same request. The dialog itself is the base class's, unchanged.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage3;

/**
 * PaymentRequest Fragment
 * 
 */
public class PaymentRequestFragment extends LoaderDialogFragment {

	public interface ErrorHandler {
		public boolean onPaymentRequestError(ClientException error);
	}

	public interface ResultHandler {
		public void onPaymentRequestResult(PaymentMessage3 result);
	}

	private String uniqueId;

	private String amount;

	private String description;

	private String merchantUseCase;

	@Override
	protected boolean handleException(ClientException error) {
		ErrorHandler textHandler = findTarget("errorHandler", ErrorHandler.class);
		// false is returned both when no handler is found and when the handler declines the error.
		return textHandler != null && textHandler.onPaymentRequestError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// The value must be a PaymentMessage3 or null; otherwise this cast throws
		// ClassCastException.
		deliverResult((PaymentMessage3) result);
	}

	protected void deliverResult(PaymentMessage3 result) {
		// Looks the handler up each time a result arrives instead of keeping a reference, and
		// skips delivery when none is found.
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler != null) {
			handler.onPaymentRequestResult(result);
		}
	}

	/**
	 * Returns this for chaining. The values are only stored here and take effect when
	 * onCreateLoader runs.
	 */
	public PaymentRequestFragment setParams(String uniqueId, String amount, String description, String merchantUseCase) {
		this.uniqueId = uniqueId;
		this.amount = amount;
		this.description = description;
		this.merchantUseCase = merchantUseCase;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Passes the four fields in the order the executor's constructor expects: uniqueId,
		// amount, description, merchantUseCase.
		return new P2BRoPayPaymentDetailsExecutor(getActivity(), uniqueId, amount, description, merchantUseCase);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Runs only for a recreated fragment. Each key mirrors one written in
			// onSaveInstanceState.
			uniqueId = savedInstanceState.getString("uniqueId");
			amount = savedInstanceState.getString("amount");
			description = savedInstanceState.getString("description");
			merchantUseCase = savedInstanceState.getString("merchantUseCase");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The base state is saved first, then the four request values under their own keys.
		super.onSaveInstanceState(outState);
		outState.putString("uniqueId", uniqueId);
		outState.putString("amount", amount);
		outState.putString("description", description);
		outState.putString("merchantUseCase", merchantUseCase);
	}
}
