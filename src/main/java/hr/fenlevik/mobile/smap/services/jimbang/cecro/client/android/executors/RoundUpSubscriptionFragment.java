package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Loader engine for a round-up subscription request.
 */
public class RoundUpSubscriptionFragment extends LoaderDialogFragment {
	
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
	 * Must be Parcelable. It is saved under "roundupRequest" so the loader gets the same request
	 * after recreation.
	 */
	private AccountSettings roundUpRequest;
	
	@Override
	protected boolean handleException(ClientException error) {
		// Looked up on each call. Without a handler, the error counts as not handled.
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null && errorHandler.handleError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		// A null result passes the cast. A result that is not a StatusResponse4 throws
		// ClassCastException.
		deliverResult((StatusResponse4)result);
	}
	
	protected void deliverResult(StatusResponse4 result) {
		ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
		if(resultHandler != null) {
			resultHandler.onResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure(any parameter).show(FragmentManager).
	 */
	public RoundUpSubscriptionFragment configure(AccountSettings roundUpRequest) {
		this.roundUpRequest = roundUpRequest;
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		// Uses the configured or restored request, or null if neither ran.
		return new RoundUpSubscriptionTask(getActivity(), roundUpRequest);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			// This key must match onSaveInstanceState, including its lowercase "roundup".
			roundUpRequest = savedInstanceState.getParcelable("roundupRequest");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("roundupRequest", roundUpRequest);
	}
}
