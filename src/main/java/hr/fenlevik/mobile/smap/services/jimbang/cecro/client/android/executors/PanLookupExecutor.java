/*
 * Dialog fragment that runs an EcommDataTask for one pan string and passes the CardStatusInfo it
 * loads to the ResultHandler found under "resultHanlder". The pan is set through setPan before the
 * loader is created and kept as a string under "pan" across recreation. The dialog window goes
 * through AppUtils.applySecureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatusInfo;

public class PanLookupExecutor extends LoaderDialogFragment {

	/**
	 * Null until set or restored; onCreateLoader passes it to EcommDataTask as is.
	 */
	private String pan;

	public PanLookupExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			return false;
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		// The cast is unchecked, so another value type throws ClassCastException.
		handleResult((CardStatusInfo) value);
	}

	protected void handleResult(CardStatusInfo value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		// Without a matching target, the loaded CardStatusInfo is not delivered anywhere.
		if (callback != null) {
			callback.onResult(value);
		}
	}

	public PanLookupExecutor setPan(String pan) {
		this.pan = pan;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new EcommDataTask(getActivity(), pan);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Uses the key written in onSaveInstanceState.
			this.pan = savedInstanceState.getString("pan");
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
		outState.putString("pan", this.pan);
	}

	public interface ErrorHandler {
	}

	public interface ResultHandler {
		void onResult(CardStatusInfo value);
	}
}
