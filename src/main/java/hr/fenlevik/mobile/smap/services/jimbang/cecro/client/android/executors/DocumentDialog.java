/*
 * Dialog fragment that loads a document image in the background. withSessionAndDocument stores
 * both ids, onCreateLoader builds an SfhDocumentsImageTask from them, and the loaded value is cast
 * to ImageFile and handed to a ResultHandler if one is found. Both ids are saved and restored
 * through the instance-state bundle, so a recreated fragment builds the same loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ImageFile;

public class DocumentDialog extends LoaderDialogFragment {
	private String sessionId;
	private Long documentId;

	public interface ResultHandler {
		void onResult(ImageFile result);
	}

	public interface ErrorHandler {
		boolean handleError(ClientException e);
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		// With no handler found this returns false, so the error counts as not handled.
		return handler!=null && handler.handleError(e);
	}
	
	@Override
	protected void onResultValue(Object data) {
		deliverResult((ImageFile)data);
	}

	protected void deliverResult(ImageFile data) {
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler!=null) {
			handler.onResult(data);
		}
	}

	/**
	 * Call this before the loader is created, because onCreateLoader reads both fields at that
	 * moment.
	 */
	public DocumentDialog withSessionAndDocument(String sessionID, Long documentId) {
		this.sessionId = sessionID;
		this.documentId = documentId;
		return this;
	}


	@Override
	public Loader<ClientResult> onCreateLoader(int loaderId, Bundle args) {
			return new SfhDocumentsImageTask(getActivity(),sessionId,documentId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null ) {
			sessionId = savedInstanceState.getString("sessionID");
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
