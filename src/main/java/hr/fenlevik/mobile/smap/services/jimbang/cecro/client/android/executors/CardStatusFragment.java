/*
 * Dialog fragment that asks a ChangeCardStatusExecutor to move one card to a new status, with the
 * kid user id passed alongside, and sends the StatusResponse4 reply to the screens that implement
 * its handlers. setParams must run before the loader is built, because onCreateLoader copies the
 * three fields at that moment. All three values are saved and restored under their own keys, so a
 * recreated fragment rebuilds the same request. The base dialog is used unchanged.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Cardstatus Fragment
 * 
 */
public class CardStatusFragment extends LoaderDialogFragment {

	public interface CardStatusErrorHandler {
		public boolean onCardStatusError(ClientException error);
	}

	public interface CardStatusResultHandler {
		public void onCardStatusResult(StatusResponse4 result);
	}

	private String pan;

	private String newStatus;

	private String kidUserId;

	@Override
	protected boolean handleException(ClientException error) {
		CardStatusErrorHandler textHandler = findTarget("errorHandler", CardStatusErrorHandler.class);
		// With no target found, false is returned and the error is left to the base class.
		return textHandler != null && textHandler.onCardStatusError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// Expects a StatusResponse4 or null. Any other value type fails with ClassCastException.
		deliverResult((StatusResponse4) result);
	}

	protected void deliverResult(StatusResponse4 result) {
		CardStatusResultHandler handler = findTarget("resultHanlder", CardStatusResultHandler.class);
		if (handler != null) {
			handler.onCardStatusResult(result);
		}
	}

	/**
	 * Replaces all three values at once. Passing null for one stores null, and that null reaches
	 * the executor.
	 */
	public CardStatusFragment setParams(String pan, String newStatus, String kidUserId) {
		this.pan = pan;
		this.newStatus = newStatus;
		this.kidUserId = kidUserId;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new ChangeCardStatusExecutor(getActivity(), pan, newStatus, kidUserId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Each key here must match its counterpart in onSaveInstanceState. A mismatch would
			// silently restore null.
			pan = savedInstanceState.getString("pan");
			newStatus = savedInstanceState.getString("newStatus");
			kidUserId = savedInstanceState.getString("kidUserId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pan", pan);
		outState.putString("newStatus", newStatus);
		outState.putString("kidUserId", kidUserId);
	}
}
