/*
 * Loads a SubscriptionsResponse through a GetRoundUpCustomerExecutor that takes no parameters. The
 * result goes to a ResultHandler looked up under "resultHanlder", and a ClientException goes to an
 * ErrorHandler looked up under "errorHandler". The fragment keeps no fields, so nothing is saved
 * or restored when it is recreated.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

public class BalanceFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubscriptionsResponse data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
		boolean handleError(hr.telleza.android.stub.Storage.ClientException exception);
	}

	/* Other methods */
	public BalanceFragment init() {
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		// The cast matches the only loader onCreateLoader builds, a GetRoundUpCustomerExecutor.
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubscriptionsResponse) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new GetRoundUpCustomerExecutor(getActivity());
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorHandler h = findTarget("errorHandler", ErrorHandler.class);
        // Returns false without a call when no handler is registered under "errorHandler".
        return h != null && h.handleError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubscriptionsResponse data) {
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
