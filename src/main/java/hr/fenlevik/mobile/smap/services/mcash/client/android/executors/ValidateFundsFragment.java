/*
 * A dialog fragment that runs ValidateFundsLoader for an account id and an Integer amount. It
 * hands the resulting FeeResult, or a ClientException, to targets found by key. The values come
 * from withArguments and survive recreation through the bundle keys "account" and "amount", which
 * are written in onSaveInstanceState and read in onCreate.
 */
package hr.fenlevik.mobile.smap.services.mcash.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.FeeResult;

public class ValidateFundsFragment extends LoaderDialogFragment {
	
	public interface ErrorHandler {
		boolean handleError(ClientException error);
	}
	
	public interface ResultHandler {
		void onResult(FeeResult resultValue);
	}
	
	private String accountId;
	private Integer amount;
	
	@Override
	protected boolean handleException(ClientException error) {
		// Returns true only if an ErrorHandler under "errorHandler" exists and reports the error
		// as handled.
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		return handler != null && handler.handleError(error);
	}
	
	@Override
	protected void onResultValue(Object resultValue) {
		// The cast assumes a FeeResult; any other value type throws ClassCastException.
		deliverResult((FeeResult)resultValue);
	}
	
	protected void deliverResult(FeeResult resultValue) {
		// If no ResultHandler is found under "resultHanlder", the fee result is dropped.
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler != null) {
			handler.onResult(resultValue);
		}
	}
	
	/**
	 * The amount here is an Integer, unlike the Long that CreateTacFragment takes. Returns this
	 * for chaining.
	 */
	public ValidateFundsFragment withArguments(String accountId, Integer amount) {
		this.accountId = accountId;
		this.amount = amount;
		return this;
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new ValidateFundsLoader(getActivity(), accountId, amount);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// The key is "account" although the field is accountId. It must match the key written
			// in onSaveInstanceState.
			accountId = savedInstanceState.getString("account");
			// The Integer cast must match the type stored by putNumber.
			amount = (Integer)getNumber(savedInstanceState, "amount");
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
		outState.putString("account", accountId);
		putNumber(outState, "amount", amount);
	}
}
