/*
 * Runs GetCountiesTask as the loader of a LoaderDialogFragment and passes its raw ArrayList result
 * on. The result goes through onCountiesResult to a target found under the key "resultHanlder". A
 * Storage.ClientException goes through handleItemListError to a target found under "errorHandler".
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
 * Dialog fragment that loads an untyped list through GetCountiesTask. It takes no parameters, so it
 * has no state to save or restore.
 */
public class ItemListTask extends LoaderDialogFragment {

	@Override
	protected boolean handleException(Storage.ClientException e) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		// With no ErrorHandler target, the exception counts as not handled and false is returned.
		return null != errorHandler && errorHandler.handleItemListError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		// The cast does no check on the element types, and a null result passes through as null.
		deliverResult((ArrayList)result);
	}

	protected void deliverResult(ArrayList result) {
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onCountiesResult(result);
	}

	public interface ResultHandler{
		void onCountiesResult(ArrayList result);
		
	}
	
	public interface ErrorHandler{
		public boolean handleItemListError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetCountiesTask(getActivity());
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
