/*
 * Dialog fragment that runs an IssuePhysicalCardExecutor for one card number and sends the outcome
 * to the screens that implement its handler interfaces. The caller sets the number with setPan
 * before the loader starts. The base class then calls onCreateLoader, and later handleException on
 * a failure or onResultValue on a success. The number is kept across recreation in the saved-state
 * bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Carddetails Fragment
 * 
 */
public class CardDetailsFragment extends LoaderDialogFragment {

	public interface CardDetailsErrorHandler {
		public boolean onCardDetailsError(ClientException error);
	}

	public interface CardDetailsResultHandler {
		public void onCardDetailsResult(StatusResponse4 result);
	}

	private String pan;

	@Override
	protected boolean handleException(ClientException error) {
		// findTarget can return null. In that case the error counts as not handled and false goes
		// back to the base class.
		CardDetailsErrorHandler textHandler = findTarget("errorHandler", CardDetailsErrorHandler.class);
		return textHandler != null && textHandler.onCardDetailsError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// The loader's value must be a StatusResponse4 or null; any other type throws
		// ClassCastException here.
		deliverResult((StatusResponse4) result);
	}

	protected void deliverResult(StatusResponse4 result) {
		// When no target under this name implements the interface, the result is dropped without
		// notice.
		CardDetailsResultHandler handler = findTarget("resultHanlder", CardDetailsResultHandler.class);
		if (handler != null) {
			handler.onCardDetailsResult(result);
		}
	}

	/**
	 * Returns this, so the call can be chained with the rest of the fragment's setup.
	 */
	public CardDetailsFragment setPan(String pan) {
		this.pan = pan;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// pan is read only when the loader is built, so setPan or a restored state must come
		// first.
		return new IssuePhysicalCardExecutor(getActivity(), pan);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key must match the one written in onSaveInstanceState, or pan comes back null
			// after recreation.
			pan = savedInstanceState.getString("pan");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The dialog's window goes through AppUtils.applySecureWindow before the dialog is
		// returned.
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pan", pan);
	}
}
