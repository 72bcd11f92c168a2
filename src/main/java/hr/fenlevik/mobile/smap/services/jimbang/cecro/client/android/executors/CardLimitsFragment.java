/*
 * Dialog fragment that submits a new set of transaction limits through
 * TradingLimitsExecutor.SetTradingLimitsLoader and sends the StatusResponse4 it produces to the
 * screens that implement its handler interfaces. The caller supplies the limits with
 * setUpdatedLimits before the loader is created. The limits are kept across recreation as a
 * Parcelable in the saved-state bundle. Errors and results are each looked up by a fixed target
 * name and delivered only when a matching handler is found.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionLimits;

/**
 * Cardlimits Fragment
 * 
 */
public class CardLimitsFragment extends LoaderDialogFragment {

	public interface CardLimitsErrorHandler {
		public boolean onCardLimitsError(ClientException error);
	}

	public interface CardLimitsResultHandler {
		public void onCardLimitsResult(StatusResponse4 result);
	}

	/**
	 * Held as a TransactionLimits. putParcelable and getParcelable accept it, so the type must be
	 * Parcelable.
	 */
	private TransactionLimits updatedLimits;

	@Override
	protected boolean handleException(ClientException error) {
		CardLimitsErrorHandler textHandler = findTarget("errorHandler", CardLimitsErrorHandler.class);
		// Returns true only when a handler exists and reports that it handled the error. A missing
		// handler yields false.
		return textHandler != null && textHandler.onCardLimitsError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// A result of any type other than StatusResponse4 throws ClassCastException; null passes
		// through to the handler.
		deliverResult((StatusResponse4) result);
	}

	protected void deliverResult(StatusResponse4 result) {
		CardLimitsResultHandler handler = findTarget("resultHanlder", CardLimitsResultHandler.class);
		if (handler != null) {
			handler.onCardLimitsResult(result);
		}
	}

	public CardLimitsFragment setUpdatedLimits(TransactionLimits updatedLimits) {
		this.updatedLimits = updatedLimits;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Reads updatedLimits at creation time. If neither the setter nor a restore has run, the
		// loader receives null.
		return new TradingLimitsExecutor.SetTradingLimitsLoader(getActivity(), updatedLimits);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Only a recreated fragment has a bundle. On the first creation the value from
			// setUpdatedLimits stays in place.
			updatedLimits = savedInstanceState.getParcelable("updatedLimits");
		}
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
		// Uses the same key that onCreate reads back.
		outState.putParcelable("updatedLimits", updatedLimits);
	}
}
