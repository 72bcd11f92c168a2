/*
 * Loads a MessageList for a MessageQuery from a dialog fragment: setQuery keeps the query in a
 * field, onCreateLoader passes it to GetMessagesTask, and the loaded list goes to a
 * ResultListener. Client errors are offered to an ErrorHandler, and handleMessagesError decides
 * whether they count as handled. The query is written to the saved state and read back in
 * onCreate, so a recreated fragment builds its loader with the same query. Both targets are looked
 * up with findTarget on every call, not cached.
 */
package hr.fenlevik.mobile.smap.services.msgs.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageQuery;

public class GetMessagesDialog extends LoaderDialogFragment {

	private MessageQuery query;

	@Override
	protected boolean handleException(Storage.ClientException ex) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		// Returns false when no handler is found, and the exception is then left unhandled here.
		return errorHandler != null && errorHandler.handleMessagesError(ex);
	}

	@Override
	protected void onResultValue(Object value) {
		deliverResult((MessageList) value);
	}

	protected void deliverResult(MessageList data) {
		ResultListener resultHanlder = findTarget("resultHanlder", ResultListener.class);
		if (resultHanlder != null)
			resultHanlder.onMessagesLoaded(data);
	}

	public GetMessagesDialog setQuery(MessageQuery query) {
		this.query = query;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetMessagesTask(getActivity(), query);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated fragment has saved state; on first creation the query given to setQuery
		// stays in place.
		if (savedInstanceState != null) query = savedInstanceState.getParcelable("query");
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
		// The value must be a Parcelable for putParcelable to accept it.
		outState.putParcelable("query", query);
	}

	public interface ErrorHandler {
		boolean handleMessagesError(Storage.ClientException ex);
	}

	public interface ResultListener {
		void onMessagesLoaded(MessageList list);
	}
}
