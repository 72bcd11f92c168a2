/*
 * Dialog fragment that runs a SetRenewCardPinTask and reports a StatusResponse4 to a
 * ResultHandler, or a ClientException to an ErrorHandler. withPanAndPhone stores both strings
 * before the loader is made, onCreateLoader forwards them, and the pair is saved and restored
 * through the instance-state bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class PanPhoneDialog extends LoaderDialogFragment {
	private String pan;
	private String phoneNumber;

	public interface ResultHandler {
		void onResult(StatusResponse4 result);
	}

	public interface ErrorHandler {
		boolean handleError(ClientException e);
	}

	@Override
	protected boolean handleException(ClientException e) {
		ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
		// Without a found handler the result is false; otherwise the handler's own return value
		// decides whether the error counts as handled.
		return handler!=null && handler.handleError(e);
	}
	
	@Override
	protected void onResultValue(Object data) {
		deliverResult((StatusResponse4)data);
	}

	protected void deliverResult(StatusResponse4 data) {
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler!=null) {
			handler.onResult(data);
		}
	}

	public PanPhoneDialog withPanAndPhone(String pan,String phoneNumber) {
		this.pan = pan;
		this.phoneNumber = phoneNumber;
		return this;
	}


	@Override
	public Loader<ClientResult> onCreateLoader(int loaderId, Bundle args) {
			// phoneNumber goes in the task's second position, which SetRenewCardPinTask forwards
			// as its pinNumber argument.
			return new SetRenewCardPinTask(getActivity(),pan,phoneNumber);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null ) {
			// These keys must match the ones written in onSaveInstanceState; with no saved state,
			// the values set by withPanAndPhone stay.
			pan = savedInstanceState.getString("pan");
			phoneNumber = savedInstanceState.getString("phoneNumber");
		}
	}
	
	@NonNull
	@Override 
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}	


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pan", pan);
		outState.putString("phoneNumber", phoneNumber);
	}
}
