/*
 * Dialog fragment that runs a CashWithdrawalTask for one CashRequest and routes the outcome to
 * targets found by key: the ContentResponse goes to the "resultHanlder" ResultHandler, and a
 * ClientException goes to the "errorHandler" ErrorHandler. Set the request before the loader is
 * created. It is kept across recreation through the saved-instance bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CashRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;

public class CashWithdrawalExecutor extends LoaderDialogFragment {

	private CashRequest cashWithdrawalScheduled;

	public CashWithdrawalExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		// Without an "errorHandler" target the answer is false; otherwise the handler's own
		// boolean goes back to the base class.
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			return callback.handleCashWithdrawalScheduleError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		// The cast is unchecked, so a loader value of any other type throws ClassCastException.
		handleResult((ContentResponse) value);
	}

	protected void handleResult(ContentResponse value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		// When no target matches, the result is dropped without notice.
		if (callback != null) {
			callback.onResult(value);
		}
	}

	public CashWithdrawalExecutor setCashWithdrawalScheduled(CashRequest cashWithdrawalScheduled) {
		this.cashWithdrawalScheduled = cashWithdrawalScheduled;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new CashWithdrawalTask(getActivity(), cashWithdrawalScheduled);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// This uses the same key as onSaveInstanceState, so a recreated fragment builds the
			// task with the request it had before.
			this.cashWithdrawalScheduled = (CashRequest) savedInstanceState.getParcelable("cashWithdrawalScheduled");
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
		outState.putParcelable("cashWithdrawalScheduled", cashWithdrawalScheduled);
	}

	public interface ErrorHandler {
		boolean handleCashWithdrawalScheduleError(ClientException e);
	}

	public interface ResultHandler {
		void onResult(ContentResponse value);
	}
}
