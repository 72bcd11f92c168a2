/*
 * Dialog fragment that loads a reimbursement plan for one credit account id and hands the outcome
 * to keyed targets, with errors going to handleReimbursementPlanError on the "errorHandler"
 * target. The id must be set through setCreditAccId before the loader is created, because
 * onCreateLoader reads the field at that moment. It is saved as a plain string so it survives
 * recreation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;

/**
 * Runs a ReimbursementPlanTask for the credit account id and passes the ContentResponse to the
 * ResultHandler registered under "resultHanlder".
 */
public class CreditAccountExecutor extends LoaderDialogFragment {

	/**
	 * Null until set or restored; a null id is passed to ReimbursementPlanTask as is.
	 */
	private String creditAccId;

	public CreditAccountExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		// With no "errorHandler" target the result is false; otherwise the handler decides the
		// returned value.
		if (callback != null) {
			return callback.handleReimbursementPlanError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		handleResult((ContentResponse) value);
	}

	protected void handleResult(ContentResponse value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		if (callback != null) {
			callback.onResult(value);
		}
	}

	public CreditAccountExecutor setCreditAccId(String creditAccId) {
		this.creditAccId = creditAccId;
		return this;
	}

	@Override
	public Loader onCreateLoader(int arg0, Bundle arg1) {
		return new ReimbursementPlanTask(getActivity(), creditAccId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Read back under the key written in onSaveInstanceState; without a saved state, the
			// value from the setter is kept.
			this.creditAccId = savedInstanceState.getString("creditAccId");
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
		outState.putString("creditAccId", this.creditAccId);
	}

	public interface ErrorHandler {
		boolean handleReimbursementPlanError(ClientException e);
	}

	public interface ResultHandler {
		void onResult(ContentResponse value);
	}
}
