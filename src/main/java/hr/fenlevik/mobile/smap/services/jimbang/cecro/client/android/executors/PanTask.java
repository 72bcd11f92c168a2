/*
 * Loads a PanPhoneUpdate for a pan through GetCardPinChannelDataTask, run as the loader of a
 * LoaderDialogFragment. The caller sets the pan with setPan before the loader starts. The value
 * survives recreation through the "pan" entry that onSaveInstanceState writes and onCreate reads.
 * A result reaches a ResultHandler registered under "resultHanlder", a Storage.ClientException
 * reaches an ErrorHandler under "errorHandler", and AppUtils.configureWindow adjusts the dialog
 * window.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PanPhoneUpdate;

/**
 * Dialog fragment that loads a PanPhoneUpdate for a pan string through GetCardPinChannelDataTask.
 */
public class PanTask extends LoaderDialogFragment {

	private String pan;
	
	@Override
	protected boolean handleException(Storage.ClientException e) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		// With no ErrorHandler target, handlePinChannelDataError is not called and the exception counts as not
		// handled.
		return null != errorHandler && errorHandler.handlePinChannelDataError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		// Null is passed on as null and any other value is cast to PanPhoneUpdate, so a loader
		// returning another type fails here with ClassCastException.
		deliverResult(result == null ? null : (PanPhoneUpdate)result);
	}

	protected void deliverResult(PanPhoneUpdate result) {
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onResult(result);
	}

	/**
	 * Returns this for chaining; the value is read only when onCreateLoader runs.
	 */
	public PanTask setPan(String pan) {
		this.pan = pan;
		return this;
	}
	
	public interface ResultHandler{
		void onResult(PanPhoneUpdate result);
		
	}
	
	public interface ErrorHandler{
		public boolean handlePinChannelDataError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetCardPinChannelDataTask(getActivity(), pan);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            // Shares the "pan" key with onSaveInstanceState. Without it, a recreated fragment
            // passes null to GetCardPinChannelDataTask.
            pan = savedInstanceState.getString("pan");
        }
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.configureWindow(dialog.getWindow());
		return dialog;
	}

	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pan", pan);
    }
}
