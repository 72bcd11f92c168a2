/*
 * Dialog fragment that runs a MultipleP2PTask over a list of payment requests and hands the list
 * it loads to the "resultHanlder" ResultHandler, with errors going to
 * handleMultipleRequestMoneyError on the "errorHandler" target. The list is set before the loader
 * is created and kept across recreation. This class does not override onCreateDialog, so the base
 * class's dialog is used as is.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;

public class PaymentRequestListExecutor extends LoaderDialogFragment {

	/**
	 * Raw list; since it is saved with putParcelableArrayList, its elements are expected to be
	 * Parcelable.
	 */
	private ArrayList paymentRequests;

	public PaymentRequestListExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			return callback.handleMultipleRequestMoneyError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		handleResult((ArrayList) value);
	}

	protected void handleResult(ArrayList value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		if (callback != null) {
			callback.onResult(value);
		}
	}

	public PaymentRequestListExecutor setPaymentRequests(ArrayList paymentRequests) {
		this.paymentRequests = paymentRequests;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new MultipleP2PTask(getActivity(), paymentRequests);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The singular key "paymentRequest" is the one onSaveInstanceState writes, so save and
			// restore stay paired.
			this.paymentRequests = savedInstanceState.getParcelableArrayList("paymentRequest");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("paymentRequest", paymentRequests);
	}

	public interface ErrorHandler {
		boolean handleMultipleRequestMoneyError(ClientException e);
	}

	public interface ResultHandler {
		void onResult(ArrayList value);
	}
}
