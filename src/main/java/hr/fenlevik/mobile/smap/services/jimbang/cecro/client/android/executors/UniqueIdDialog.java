/*
 * Dialog fragment built around one string id. withUniqueId stores it, onCreateLoader passes it to
 * a CancelPaymentIntentTask, and the loaded value is cast and passed to deliverResult. The id is
 * saved under "uniqueId" and read back in onCreate, so a recreated fragment builds the same
 * loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.MessageReceipt;

/**
 * Runs CancelPaymentIntentTask for the stored unique id and delivers a MessageReceipt to the handler found
 * under "resultHanlder".
 */
public class UniqueIdDialog extends LoaderDialogFragment {
	private String uniqueId;

	public interface ResultHandler {
		void onResult(MessageReceipt result);
	}

	public interface ErrorHandler {
		boolean handleError(ClientException e);
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		// If no handler is found this returns false, so the error counts as not handled.
		return handler!=null && handler.handleError(e);
	}
	
	@Override
	protected void onResultValue(Object data) {
		deliverResult((MessageReceipt)data);
	}

	protected void deliverResult(MessageReceipt data) {
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler!=null) {
			handler.onResult(data);
		}
	}

	public UniqueIdDialog withUniqueId(String uniqueId) {
		this.uniqueId = uniqueId;
		return this;
	}


	@Override
	public Loader<ClientResult> onCreateLoader(int loaderId, Bundle args) {
			// uniqueId is read when the loader is created, so withUniqueId must come first; a null
			// id is passed on unchanged.
			return new CancelPaymentIntentTask(getActivity(), uniqueId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null ) {
			uniqueId = savedInstanceState.getString("uniqueId");
		}
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("uniqueId", uniqueId);
	}
}
