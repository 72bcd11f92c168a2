/*
 * Dialog fragment that runs an EncryptPassDataTask in the background for a CardNetwork request and
 * hands the value to a ResultHandler. withRequest sets the request before the loader is created,
 * onCreateLoader reads it, and the instance-state bundle carries it across recreation so the same
 * loader can be rebuilt.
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
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNetwork;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EncryptedPassResponse;

/**
 * Runs EncryptPassDataTask for the stored CardNetwork request and delivers an EncryptedPassResponse;
 * the request survives recreation as a Parcelable under "gpayCryptoRequest".
 */
public class GpayCryptoDialog extends LoaderDialogFragment {
	private CardNetwork gpayRequest;

	public interface ResultHandler {
		void onResult(EncryptedPassResponse result);
	}

	public interface ErrorHandler {
	}

	@Override
	protected boolean handleException(ClientException e) {
		findTarget("errorHandler", ErrorHandler.class);
		// Returns false whether or not a target is found, so no error counts as handled here.
		return false;
	}
	
	@Override
	protected void onResultValue(Object data) {
		deliverResult((EncryptedPassResponse)data);
	}

	protected void deliverResult(EncryptedPassResponse data) {
		ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if (handler!=null) {
			handler.onResult(data);
		}
	}

	public GpayCryptoDialog withRequest(CardNetwork gpayRequest) {
		this.gpayRequest = gpayRequest;
		return this;
	}

	@Override
	public Loader<ClientResult> onCreateLoader(int loaderId, Bundle args) {
		// gpayRequest is read at this moment, so withRequest must be called before the loader
		// starts; a null request is passed on unchanged.
		return new EncryptPassDataTask(getActivity(), gpayRequest);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState!=null) {
			this.gpayRequest = savedInstanceState.getParcelable("gpayCryptoRequest");
		}
	}

	@NonNull
	@Override 
	public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
		// Every dialog this fragment creates, including one rebuilt after recreation, goes through
		// AppUtils.applySecureWindow before being returned.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("gpayCryptoRequest", gpayRequest);
	}
}
