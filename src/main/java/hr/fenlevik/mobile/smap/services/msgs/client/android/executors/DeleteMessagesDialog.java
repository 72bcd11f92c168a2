/*
 * Drives a message deletion from a dialog fragment: setMessageIds stores the ids with putLongList,
 * and onCreateLoader reads them back under the same key to build a DeleteMessagesTask. A result
 * value is forwarded to a DeleteListener, and a client error is offered to an ErrorHandler. Both
 * targets are found with findTarget on first use and then kept in fields.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;

import java.util.ArrayList;

public class DeleteMessagesDialog extends LoaderDialogFragment {

	private ErrorHandler errorHandler;
	private DeleteListener resultListener;

	@Override
	protected boolean handleException(Storage.ClientException ex) {
		// The lookup runs only while the field is null, so once a handler is found, that same
		// object answers every later error.
		if (errorHandler == null) {
			errorHandler = findTarget("errorHandler", ErrorHandler.class);
		}
		// Returns false when no handler is found or when the handler declines the error.
		return errorHandler != null && errorHandler.handleError(ex);
	}

	@Override
	protected void onResultValue(Object value) {
		// The task reports success with a null value, and casting null to Void always succeeds.
		deliverResult((Void) value);
	}

	protected void deliverResult(Void data) {
		if (resultListener == null) {
			resultListener = findTarget("resultHanlder", DeleteListener.class);
		}
		if (resultListener != null) {
			resultListener.onDeleteSucceeded();
		}
	}

	public DeleteMessagesDialog setMessageIds(ArrayList msgIds) {
		// onCreateLoader reads the list back under this same "msgIds" key, so the two keys must
		// stay identical.
		putLongList("msgIds", msgIds);
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		ArrayList msgIds = getLongList("msgIds");
		return new DeleteMessagesTask(getActivity(), msgIds);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(d.getWindow());
		return d;
	}

	public interface DeleteListener {
		void onDeleteSucceeded();
	}

	public interface ErrorHandler {
		boolean handleError(Storage.ClientException ex);
	}

	/** The name some screens implement; the same callback as {@link ErrorHandler}. */
	public interface ErrorListener extends ErrorHandler {
	}
}
