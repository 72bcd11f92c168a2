/*
 * A dialog fragment that runs InvalidateTacLoader for one TAC string. It passes the resulting
 * ResponseStatus, or a ClientException, to targets found by key. withTac sets the TAC before the
 * loader is created. The TAC is saved under "tac" and read back in onCreate, so the loader of a
 * recreated fragment gets the same value.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.ResponseStatus;

public class InvalidateTacFragment extends LoaderDialogFragment {
	
	public interface ErrorHandler {
		boolean handleError(ClientException error);
	}
	
	public interface ResultHandler {
		void onResult(ResponseStatus resultValue);
	}
	
	private String tac;
	
	@Override
	protected boolean handleException(ClientException error) {
		// Returns true only when an ErrorHandler exists under "errorHandler" and it returns true.
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		return handler != null && handler.handleError(error);
	}
	
	@Override
	protected void onResultValue(Object resultValue) {
		// The cast assumes a ResponseStatus; any other value type throws ClassCastException.
		deliverResult((ResponseStatus)resultValue);
	}
	
	protected void deliverResult(ResponseStatus resultValue) {
		// If no ResultHandler is found under "resultHanlder", the status is dropped.
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler != null) {
			handler.onResult(resultValue);
		}
	}
	
	/**
	 * Returns this for chaining. If withTac is never called and nothing is restored, tac stays
	 * null and the loader receives null.
	 */
	public InvalidateTacFragment withTac(String tac) {
		this.tac = tac;
		return this;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new InvalidateTacLoader(getActivity(), tac);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			tac = savedInstanceState.getString("tac");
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
		outState.putString("tac", tac);
	}
}
