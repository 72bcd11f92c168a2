package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OngList;

/**
 * Runs an OngListTask, which takes no input, and passes the OngList to the ResultHandler
 * registered under "resultHanlder".
 */
public class ErrorAwareExecutorI4 extends LoaderDialogFragment {

	public ErrorAwareExecutorI4() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		// The handler's answer is returned unchanged. If no handler is found, false is returned.
		if (callback != null) {
			return callback.handleOngListError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		handleResult((OngList) value);
	}

	protected void handleResult(OngList value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		// If no target is found, the result is dropped without notice.
		if (callback != null) {
			callback.onResult(value);
		}
	}

	/**
	 * There is nothing to set; it only returns this so it fits the same call chain as the other
	 * executors' setters.
	 */
	public ErrorAwareExecutorI4 configure() {
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new OngListTask(getActivity());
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

	public interface ErrorHandler {
		boolean handleOngListError(ClientException e);
	}

	public interface ResultHandler {
		void onResult(OngList value);
	}
}
