/*
 * Although named like an executor, this is a loader dialog fragment. It runs a
 * PaymentIntentRegistrationExecutor for a PaymentOrder2 request and passes the MessageReceipt
 * result or a ClientException to listeners found under "resultHanlder" and "errorHandler". The
 * request is set with setRequest before the loader starts. It is stored as a Parcelable under
 * "roPayRegistrationRequest" so it survives recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

public class CollectRequestExecutor extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultListener {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt data);
	}
	/** Implement to handle errors */
	public interface ErrorListener {
		boolean handleError(hr.telleza.android.stub.Storage.ClientException exception);
	}
	/* /Loader dialog parameters / */
	private hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2 request;

	/* Other methods */
	public CollectRequestExecutor setRequest(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentOrder2 request) {
		this.request = request;
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		// The request is read when the loader is created, so setRequest has to come first.
		PaymentIntentRegistrationExecutor executor = new PaymentIntentRegistrationExecutor(getActivity(), request);
        return executor;
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorListener h = findTarget("errorHandler", ErrorListener.class);
        // Yields false when no ErrorListener is registered under "errorHandler", without calling
        // anything.
        return h != null && h.handleError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the setRequest value is kept; after recreation the request is read
		// back from the same key it was saved under.
		if(savedInstanceState != null) {
			this.request = savedInstanceState.getParcelable("roPayRegistrationRequest");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("roPayRegistrationRequest", this.request);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt data) {
		ResultListener h = findTarget("resultHanlder", ResultListener.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
