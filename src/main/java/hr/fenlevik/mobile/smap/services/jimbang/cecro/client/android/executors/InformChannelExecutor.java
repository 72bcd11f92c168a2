/*
 * Dialog fragment that runs an InformChannelTask for one IbanContactDetails value and routes a
 * ClientException to the ErrorHandler found under "errorHandler". The details are set through
 * setInformChannel before the loader is created. They are saved as a parcelable under
 * "informChannel" and read back in onCreate, so a recreated fragment builds the same task. The
 * dialog's window goes through AppUtils.applySecureWindow before the dialog is returned.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanContactDetails;

/**
 * Sends the IbanContactDetails through an InformChannelTask and passes the StatusResponse4 to the
 * ResultHandler registered under "resultHanlder".
 */
public class InformChannelExecutor extends LoaderDialogFragment {

	/**
	 * Null until set or restored. onCreateLoader reads it when the loader is created, so a later
	 * setter call does not change a task already built.
	 */
	private IbanContactDetails informChannel;

	public InformChannelExecutor() {
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler callback = findTarget("errorHandler", ErrorHandler.class);
		if (callback != null) {
			// The handler's boolean is returned as is; with no target the result is false.
			return callback.handleError(e);
		}
		return false;
	}

	@Override
	protected void onResultValue(Object value) {
		// The cast to StatusResponse4 is unchecked, so another value type throws
		// ClassCastException.
		handleResult((StatusResponse4) value);
	}

	protected void handleResult(StatusResponse4 value) {
		ResultHandler callback = findTarget("resultHanlder", ResultHandler.class);
		if (callback != null) {
			callback.onResult(value);
		}
	}

	public InformChannelExecutor setInformChannel(IbanContactDetails informChannel) {
		this.informChannel = informChannel;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new InformChannelTask(getActivity(), informChannel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.informChannel = (IbanContactDetails) savedInstanceState.getParcelable("informChannel");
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
		outState.putParcelable("informChannel", informChannel);
	}

	public interface ErrorHandler {
		boolean handleError(ClientException e);
	}

	public interface ResultHandler {
		void onResult(StatusResponse4 value);
	}
}
