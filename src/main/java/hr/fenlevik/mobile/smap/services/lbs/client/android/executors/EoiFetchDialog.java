package hr.fenlevik.mobile.smap.services.lbs.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;

import java.util.ArrayList;

/**
 * Dialog which asynchronously fetches EOIs through a loader.
 *
 */
public class EoiFetchDialog extends LoaderDialogFragment {

	/**
	 * Result listener which is invoked whenever locations have been successfully retrieved from the backend.
	 *
	 */
	public static interface ResultListener {
		/**
		 * Invoked on successful EOI fetching.
		 *
		 * @param trxResult transaction result data
		 */
		public void onResult(SyncData trxResult);
	}
	
	/**
	 * Error handler which is invoked when an error is returned from the backend
	 * during EOI retrieval.
	 *
	 */
	public static interface ErrorHandler {
		/**
		 * Invoked when an error occurs during EOI retrieval.
		 *
		 * @param e error which occurred
		 * @return true if error is handled, false if not
		 */
		public boolean handle(ClientException e);
	}
	
	/**
	 * Both are resolved lazily from the registered targets on first use and cached for the rest of
	 * this fragment's life.
	 */
	private ResultListener resultListener;
	private ErrorHandler errorHandler;

	/**
	 * Invoked when an exception is thrown from the backend.
	 * <p>
	 * Looks up the target registered as <code>errorHandler</code> and lets it handle the error.
	 * Returns false when no error handler can be found.
	 * </p>
	 *
	 */
	@Override
	protected boolean handleException(ClientException e) {
		// The lookup is repeated only while no handler has been found. With no handler, the error
		// is reported as unhandled (false).
		if( errorHandler == null )
			errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null ? errorHandler.handle(e) : false;
	}

	/**
	 * Invoked upon a successful transaction execution.
	 *
	 */
	@Override
	protected void onResultValue(Object trxResult) {
		// This expects the loader's value to be a SyncData. Any other type throws
		// ClassCastException here.
		notifyResult((SyncData) trxResult);
	}

	/**
	 * Notifies the result listener, looked up as the target registered as <code>resultHanlder</code>.
	 *
	 */
	@SuppressWarnings("unchecked")
	protected void notifyResult(SyncData trxResult) {
		// When no listener is registered under that name, the result is dropped without notice.
		if( resultListener == null )
			resultListener = findTarget("resultHanlder", ResultListener.class);
		if( resultListener != null)
			resultListener.onResult(trxResult);
	}

	/**
	 * Sets snapshot and filter parameters.
	 *
	 * @param snapshotId record snapshot identifier
	 * @param filters custom filters to apply
	 */
	public EoiFetchDialog withSnapshotAndFilters(Long snapshotId, ArrayList filters){
		// The arguments Bundle must already be set on this fragment. snapshotId must not be null,
		// because putLong unboxes it.
		getArguments().putLong("snapshotId", snapshotId);
		getArguments().putParcelableArrayList("filters", filters);
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// If withSnapshotAndFilters was never called, Bundle.getLong yields 0 and filters is null.
		Long snapshotId = (Long) getArguments().getLong("snapshotId");
		ArrayList filters = getArguments().getParcelableArrayList("filters");
        return new EoiLoader(getActivity(), snapshotId, filters );
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		// Applied to the window of the dialog built by the superclass, before it is returned for
		// display.
		AppUtils.applySecureWindow(d.getWindow());
		return d;
	}
}
