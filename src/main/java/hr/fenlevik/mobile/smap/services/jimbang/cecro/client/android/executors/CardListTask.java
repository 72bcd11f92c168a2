/*
 * Runs GetTaxesListsTask as the loader of a LoaderDialogFragment and hands its result on as a raw
 * ArrayList. The result goes to a target found under the key "resultHanlder" that implements
 * ResultHandler. A Storage.ClientException goes to a target found under "errorHandler" that
 * implements ErrorHandler. Either target may be absent.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;

/**
 * Dialog fragment that loads an untyped card list through GetTaxesListsTask. It has no parameters and
 * saves no state.
 */
public class CardListTask extends LoaderDialogFragment {

	@Override
	protected boolean handleException(Storage.ClientException e) {
		// Returns false when no ErrorHandler target is found; otherwise it returns whatever
		// handleCardListError returns.
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return null != errorHandler && errorHandler.handleCardListError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		deliverResult((ArrayList)result);
	}

	protected void deliverResult(ArrayList result) {
		// The handler must be registered under this exact key as spelled; when none is found, the
		// result is dropped.
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onResult(result);
	}

	/**
	 * Sets nothing and returns this, so it can sit in a chained call.
	 */
	public CardListTask configure() {
		return this;
	}
	
	public interface ResultHandler{
		void onResult(ArrayList result);
		
	}
	
	public interface ErrorHandler{
		public boolean handleCardListError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetTaxesListsTask(getActivity());
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.configureWindow(dialog.getWindow());
		return dialog;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
