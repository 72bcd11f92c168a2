/*
 * Shows a loader dialog that runs SetCardContactlessLimitsTask with one CardStatistics value and
 * passes the StatusResponse4 or ClientException to handlers found through findTarget. configure
 * sets the value before show. It is saved and restored as a Parcelable under
 * "updateCardContactlessLimits", and the dialog window goes through AppUtils.applySecureWindow on
 * each creation.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Loader engine for <b>setCardContactlessLimits</b> service.
 */
public class SetCardContactlessLimitsFragment extends LoaderDialogFragment {
	
	/**
	 * Receives the loader result.
	 */
	public static interface ResultHandler {
		/**
		 * Called when the service execution returns the result.
		 */
		void onResult(StatusResponse4 result);
	}
	
	/**
	 * Handles the loader exception.
	 */
	public static interface ErrorHandler {
		/**
		 * Called when the service execution throws the exception.
		 * @return <b>true</b> if the exception is handled.
		 */
		boolean handleError(ClientException error);
	}
	
	/**
	 * Null until configure or a restore sets it. onCreateLoader hands it to the task as is.
	 */
	private CardStatistics limits;
	
	@Override
	protected boolean handleException(ClientException error) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return errorHandler != null && errorHandler.handleError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		// The cast fails with ClassCastException if the loader yields another type.
		deliverResult((StatusResponse4)result);
	}
	
	protected void deliverResult(StatusResponse4 result) {
		// The result is dropped if no ResultHandler is registered under "resultHanlder".
		ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
		if(resultHandler != null) {
			resultHandler.onResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure(any parameter).show(FragmentManager).
	 */
	public SetCardContactlessLimitsFragment configure(CardStatistics limits) {
		this.limits = limits;
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		return new SetCardContactlessLimitsTask(getActivity(), limits);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null) {
			// Restores only on recreation, reading the key written in onSaveInstanceState. A
			// differing key would leave limits null for the new task.
			limits = savedInstanceState.getParcelable("updateCardContactlessLimits");
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The secure-window step runs after super builds the dialog, and again each time the
		// dialog is recreated.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("updateCardContactlessLimits", limits);
	}
}
