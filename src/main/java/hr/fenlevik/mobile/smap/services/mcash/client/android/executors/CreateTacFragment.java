/*
 * A dialog fragment that runs CreateTacLoader with an account id, an amount and a fee. It hands
 * the resulting AccountInfo, or a ClientException, to targets that findTarget looks up by key. The
 * caller sets the three values with withArguments before the loader is created. They are saved in
 * onSaveInstanceState and restored in onCreate, so a recreated fragment gives the same values to
 * its new loader.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;

public class CreateTacFragment extends LoaderDialogFragment {
	
	public interface ErrorHandler {
		boolean handleError(ClientException error);
	}
	
	public interface ResultHandler {
		void onResult(AccountInfo resultValue);
	}
	
	private String accountId;
	private Long amount;
	private String fee;
	
	@Override
	protected boolean handleException(ClientException error) {
		// Returns true only when findTarget finds an ErrorHandler under "errorHandler" and that
		// handler returns true. With no handler the result is false.
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		return handler != null && handler.handleError(error);
	}
	
	@Override
	protected void onResultValue(Object resultValue) {
		// The cast assumes the loader's value is an AccountInfo; a value of any other type throws
		// ClassCastException here.
		deliverResult((AccountInfo)resultValue);
	}
	
	protected void deliverResult(AccountInfo resultValue) {
		// Looks the handler up under the key "resultHanlder", spelled as written. If no handler is
		// found, the result is dropped without notice.
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler != null) {
			handler.onResult(resultValue);
		}
	}
	
	/**
	 * Returns this so the call can be chained. The stored values are read only when onCreateLoader
	 * runs.
	 */
	public CreateTacFragment withArguments(String accountId, Long amount, String fee) {
		this.accountId = accountId;
		this.amount = amount;
		this.fee = fee;
		return this;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new CreateTacLoader(getActivity(), accountId, amount, fee);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			accountId = savedInstanceState.getString("accountId");
			// The Long cast must match the type given to putNumber in onSaveInstanceState.
			amount = (Long)getNumber(savedInstanceState, "amount");
			fee = savedInstanceState.getString("fee");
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
		outState.putString("accountId", accountId);
		putNumber(outState, "amount", amount);
		outState.putString("fee", fee);
	}
}
