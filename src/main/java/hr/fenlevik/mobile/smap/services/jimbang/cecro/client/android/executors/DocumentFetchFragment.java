package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentDetails;

/**
 * Loader engine for fetching a document.
 */
public class DocumentFetchFragment extends LoaderDialogFragment {
	
	/**
	 * Receives the loader result.
	 */
	public static interface ResultHandler {
		/**
		 * Called when the service execution returns the result.
		 */
		void onResult(DocumentDetails result);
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
	
	private String sessionId;
	/**
	 * This is a boxed Long, saved through putNumber and getNumber rather than a primitive entry.
	 */
	private Long documentId;
	
	@Override
	protected boolean handleException(ClientException error) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		// Looked up on each call. With no handler, the error is not handled.
		return errorHandler != null && errorHandler.handleError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		deliverResult((DocumentDetails)result);
	}
	
	protected void deliverResult(DocumentDetails result) {
		ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
		// With no result target, the document details are dropped.
		if(resultHandler != null) {
			resultHandler.onResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure(any parameter).show(FragmentManager).
	 */
	public DocumentFetchFragment configure(String sessionId,  Long documentId) {
		this.sessionId = sessionId; this.documentId = documentId;
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		// Uses the fields from configure or the restored state. Any unset field is passed as null.
		return new DocumentsDetailsTask(getActivity(), sessionId, documentId);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			// The key is "sessionID", not the field name, and it must stay in step with
			// onSaveInstanceState.
			sessionId = savedInstanceState.getString("sessionID");
			// The cast expects getNumber to return the Long that putNumber stored. Any other
			// Number type throws ClassCastException.
			documentId = (Long) getNumber(savedInstanceState, "documentId");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sessionID", sessionId);
		putNumber(outState, "documentId", documentId);
	}
}
