package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.utils.AppUtils;

/**
 * Loader dialog without parameters for the frequent payments list. init() only returns this so
 * calls can be chained.
 */
public class SimpleLoaderFragment3 extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FrequentPaymentsList data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
		boolean handleError(hr.telleza.android.stub.Storage.ClientException exception);
	}

	/* Other methods */
	public SimpleLoaderFragment3 init() {
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FrequentPaymentsList) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new GetFrequentPaymentsExecutor(getActivity());
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorHandler h = findTarget("errorHandler", ErrorHandler.class);
        // Handled only when a registered handler exists and returns true. Otherwise false is
        // returned.
        return h != null && h.handleError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FrequentPaymentsList data) {
		// With no handler under "resultHanlder", the loaded list is not delivered anywhere.
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
