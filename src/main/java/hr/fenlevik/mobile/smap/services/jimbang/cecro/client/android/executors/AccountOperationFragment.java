/*
 * Runs a SetAccountAliasExecutor built from an account id, alias and operation type inside a
 * loader dialog. It passes the StatusResponse4 result or a ClientException to handlers looked up
 * under the keys "resultHanlder" and "errorHandler". Callers set the three values with
 * setAccountParams before the loader starts. onSaveInstanceState writes them to the bundle and
 * onCreate reads them back under the same keys, so a recreated fragment rebuilds the same request.
 * The dialog window is passed through AppUtils.applySecureWindow before it is shown.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.utils.AppUtils;

public class AccountOperationFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4 data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
		boolean handleError(hr.telleza.android.stub.Storage.ClientException exception);
	}
	/* /Loader dialog parameters / */
	private String accountId;
	private String accountAlias;
	private String operationType;

	/* Other methods */
	public AccountOperationFragment setAccountParams(String accountId, String accountAlias, String operationType) {
		this.accountId = accountId;
		this.accountAlias = accountAlias;
		this.operationType = operationType;
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		// The cast relies on the loader producing a StatusResponse4, which matches the only loader
		// onCreateLoader builds.
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		SetAccountAliasExecutor executor = new SetAccountAliasExecutor(getActivity(), accountId, accountAlias, operationType);
        return executor;
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorHandler h = findTarget("errorHandler", ErrorHandler.class);
        // Short-circuits to false without calling anything when no handler is found under
        // "errorHandler", so the exception counts as not handled here.
        return h != null && h.handleError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bundle is null on first creation, so the values from setAccountParams are kept;
		// otherwise all three are replaced from the keys written in onSaveInstanceState.
		if(savedInstanceState != null) {
			this.accountId = savedInstanceState.getString("accountId");
			this.accountAlias = savedInstanceState.getString("accountAlias");
			this.operationType = savedInstanceState.getString("operationType");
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
		outState.putString("accountId", this.accountId);
		outState.putString("accountAlias", this.accountAlias);
		outState.putString("operationType", this.operationType);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4 data) {
		// When no ResultHandler is found under "resultHanlder", the result is dropped without
		// notice.
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
