/*
 * Loads a CardCollection through GetCardsExecutor, which takes no parameters, inside a dialog
 * whose window goes through AppUtils.applySecureWindow. The result goes to the ResultHandler under
 * "resultHanlder". The fragment holds no state of its own, and its ErrorHandler declares no
 * methods.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.utils.AppUtils;

public class ListingFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
	}

	/* Other methods */
	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new GetCardsExecutor(getActivity());
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		// The lookup's return value is not used and false is always returned, so each
		// ClientException is left unhandled here.
		findTarget("errorHandler", ErrorHandler.class);
        return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection data) {
		// When no ResultHandler is found under "resultHanlder", the card list is dropped.
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
