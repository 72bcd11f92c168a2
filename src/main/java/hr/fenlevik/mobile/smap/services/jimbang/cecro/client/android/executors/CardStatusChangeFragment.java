/*
 * Shows a loader dialog that runs a SessionEcommDataTask with pan, newStatus, phoneNumber and
 * kidUserId. It passes the StatusResponse4 to a ResultHandler, or the ClientException to an
 * ErrorHandler, each found through findTarget. configure sets the four strings before show, and
 * onSaveInstanceState and onCreate carry them across recreation under matching keys.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Loader engine for changing a card's status.
 */
public class CardStatusChangeFragment extends LoaderDialogFragment {
	
	/**
	 * Receives the loader result.
	 */
	public static interface ResultHandler {
		/**
		 * Called when the service execution returns the result.
		 */
		void onResult(StatusResponse4 result);
	}
	
	/**
	 * Handles the loader exception.
	 */
	public static interface ErrorHandler {
		/**
		 * Called when the service execution throws the exception.
		 * @return <b>true</b> if the exception is handled.
		 */
		boolean handleError(ClientException error);
	}
	
	/**
	 * Null until configure or a restore sets them. Any of them may still be null when the task is
	 * built.
	 */
	private String pan;
	private String newStatus;
	private String phoneNumber;
	private String kidUserId;
	
	@Override
	protected boolean handleException(ClientException error) {
		// A fresh lookup runs on each error. With no handler, false is returned and handleError is
		// not called.
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null && errorHandler.handleError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		deliverResult((StatusResponse4)result);
	}
	
	protected void deliverResult(StatusResponse4 result) {
		// The result is dropped when nothing is registered under "resultHanlder".
		ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
		if(resultHandler != null) {
			resultHandler.onResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure(any parameter).show(FragmentManager).
	 */
	public CardStatusChangeFragment configure(String pan,  String newStatus,  String phoneNumber,  String kidUserId) {
		this.pan = pan; this.newStatus = newStatus; this.phoneNumber = phoneNumber; this.kidUserId = kidUserId;
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		// getActivity() supplies the task's Context and is read when the loader is created, so the
		// fragment must be attached at that point.
		return new SessionEcommDataTask(getActivity(), pan, newStatus, phoneNumber, kidUserId);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields are restored only on recreation. The keys must match those written in
		// onSaveInstanceState, or a field comes back null.
		if(savedInstanceState != null) {
			pan = savedInstanceState.getString("pan");
			newStatus = savedInstanceState.getString("newStatus");
			phoneNumber = savedInstanceState.getString("phoneNumber");
			kidUserId = savedInstanceState.getString("kidUserId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pan", pan);
		outState.putString("newStatus", newStatus);
		outState.putString("phoneNumber", phoneNumber);
		outState.putString("kidUserId", kidUserId);
	}
}
