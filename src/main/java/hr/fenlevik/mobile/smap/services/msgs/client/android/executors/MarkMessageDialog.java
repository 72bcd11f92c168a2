/*
 * Marks one message with a list of tags from a dialog fragment: setMessageAndTags stores the id
 * and tags, and onCreateLoader passes them to a MarkMessageTask. On success a ResultListener gets
 * onMarked. A client error is offered to an ErrorHandler through handleMarkMessageError, and both
 * targets are found with findTarget each time. The id and tags are saved in onSaveInstanceState
 * and restored in onCreate, so a recreated fragment rebuilds the same task.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;

import java.util.ArrayList;

public class MarkMessageDialog extends LoaderDialogFragment {

	private Long messageId;
	private ArrayList tags;

	@Override
	protected boolean handleException(Storage.ClientException ex) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null && errorHandler.handleMarkMessageError(ex);
	}

	@Override
	protected void onResultValue(Object value) {
		// The task completes with a null value, which casts to Void without error; the value
		// itself is never read.
		deliverResult((Void) value);
	}

	protected void deliverResult(Void data) {
		ResultListener resultHanlder = findTarget("resultHanlder", ResultListener.class);
		if (resultHanlder != null)
			resultHanlder.onMarked();
	}

	public MarkMessageDialog setMessageAndTags(Long messageId, ArrayList tags) {
		this.messageId = messageId;
		this.tags = tags;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Both fields must be set before the loader is created; the task receives them exactly as
		// stored.
		return new MarkMessageTask(getActivity(), messageId, tags);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The id is written with putNumber and read back with getNumber, then cast to Long to
			// match the field.
			this.messageId = (Long) getNumber(savedInstanceState, "messageId");
			this.tags = savedInstanceState.getStringArrayList("tags");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog d = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(d.getWindow());
		return d;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		putNumber(outState, "messageId", messageId);
		// Saved under the same "tags" key that onCreate reads with getStringArrayList.
		outState.putStringArrayList("tags", tags);
	}

	public interface ErrorHandler {
		boolean handleMarkMessageError(Storage.ClientException ex);
	}

	public interface ResultListener {
		void onMarked();
	}
}
