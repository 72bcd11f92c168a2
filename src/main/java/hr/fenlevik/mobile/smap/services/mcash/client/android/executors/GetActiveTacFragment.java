/*
 * A dialog fragment that runs GetActiveTacLoader, which needs no input. It passes the resulting
 * AccountInfo, or a ClientException, to targets found under "resultHanlder" and "errorHandler".
 * With no state to keep, onCreate and onSaveInstanceState only call the superclass.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;

public class GetActiveTacFragment extends LoaderDialogFragment {
	
	public interface ErrorHandler {
		boolean handleError(ClientException error);
	}
	
	public interface ResultHandler {
		void onResult(AccountInfo resultValue);
	}
	
	@Override
	protected boolean handleException(ClientException error) {
		// Returns true only if an ErrorHandler is found under "errorHandler" and it reports the
		// error as handled.
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		return handler != null && handler.handleError(error);
	}
	
	@Override
	protected void onResultValue(Object resultValue) {
		// The cast assumes the loader's value is an AccountInfo; any other type throws
		// ClassCastException.
		deliverResult((AccountInfo)resultValue);
	}
	
	protected void deliverResult(AccountInfo resultValue) {
		// If no ResultHandler is found under "resultHanlder", the result is dropped.
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler != null) {
			handler.onResult(resultValue);
		}
	}
	
	/**
	 * Takes no values and returns this, giving the same call shape as the other fragments'
	 * withArguments.
	 */
	public GetActiveTacFragment withArguments() {
		return this;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetActiveTacLoader(getActivity());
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
}
