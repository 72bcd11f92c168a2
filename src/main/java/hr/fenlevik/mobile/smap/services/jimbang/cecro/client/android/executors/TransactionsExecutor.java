package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import java.util.ArrayList;

import hr.telleza.android.utils.AppUtils;

/**
 * Loader dialog that fetches a TransactionBatch for a client, skill and filter list through
 * GetTransactionsPsd2Executor.
 */
public class TransactionsExecutor extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface Listener {
		void onTransactionsLoaded(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionBatch data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
	}
	/* /Loader dialog parameters / */
	private String clientId;
	private String skill;
	private ArrayList filters;

	/* Other methods */
	public TransactionsExecutor setParameters(String clientId, String skill, ArrayList filters) {
		// Set all three values before the loader is created. They are passed to the executor
		// unchanged, in this order.
		this.clientId = clientId;
		this.skill = skill;
		this.filters = filters;
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionBatch) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		GetTransactionsPsd2Executor executor = new GetTransactionsPsd2Executor(getActivity(), clientId, skill, filters);
        return executor;
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		findTarget("errorHandler", ErrorHandler.class);
        // ErrorHandler declares no method, so every error is reported as unhandled.
        return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			this.clientId = savedInstanceState.getString("clientId");
			this.skill = savedInstanceState.getString("skill");
			// The filters go through the parcelable list API, so their elements must be
			// Parcelable. Each key matches onSaveInstanceState, and a missing key restores null.
			this.filters = savedInstanceState.getParcelableArrayList("filters");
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
		outState.putString("clientId", this.clientId);
		outState.putString("skill", this.skill);
		outState.putParcelableArrayList("filters", this.filters);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionBatch data) {
		// The result is dropped when no handler is found under "resultHanlder".
		Listener h = findTarget("resultHanlder", Listener.class);
		if(h != null) {
			h.onTransactionsLoaded(data);
		}
	}
}
