package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Batch;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse;

/**
 * Runs an EndBatchTask with the session id and Batch set together in setSession. It passes the
 * StatusResponse to the ResultListener and keeps the base dialog.
 */
public class BatchExecutor extends LoaderDialogFragment {

	private String sessionId;
	private Batch sfhEndBatchRequest;

	public BatchExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorListener callback = findTarget("errorHandler", ErrorListener.class);
		if (callback != null) {
			return callback.onBatchError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		handleResult((StatusResponse) value);
	}

	protected void handleResult(StatusResponse value) {
		ResultListener callback = findTarget("resultHanlder", ResultListener.class);
		if (callback != null) {
			callback.onResult(value);
		}
	}

	/**
	 * Both values are set in one call so the task never sees a new id with an old batch. Call this
	 * before the fragment is shown.
	 */
	public BatchExecutor setSession(String sessionId, Batch sfhEndBatchRequest) {
		this.sessionId = sessionId;
		this.sfhEndBatchRequest = sfhEndBatchRequest;
		return this;
	}

	@Override
	public Loader onCreateLoader(int arg0, Bundle arg1) {
		return new EndBatchTask(getActivity(), sessionId, sfhEndBatchRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key "sessionID" differs in case from the field name. It must match
			// onSaveInstanceState exactly, or the id restores as null.
			this.sessionId = savedInstanceState.getString("sessionID");
			this.sfhEndBatchRequest = (Batch) savedInstanceState.getParcelable("sfhEndBatchRequest");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sessionID", this.sessionId);
		outState.putParcelable("sfhEndBatchRequest", this.sfhEndBatchRequest);
	}

	public interface ErrorListener {
		boolean onBatchError(ClientException e);
	}

	public interface ResultListener {
		void onResult(StatusResponse value);
	}
}
