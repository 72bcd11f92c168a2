/*
 * Runs DeactivateRoundUpExecutor for one IBAN in a loader dialog. The StatusResponse4 is reported
 * through onDeactivateRoundUpResult, and a ClientException through handleDeactivateRoundUpError,
 * on handlers found under "resultHanlder" and "errorHandler". The IBAN is set with setIban before
 * the loader starts and is saved to and restored from the instance bundle under "iban".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

public class IbanLoaderFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onDeactivateRoundUpResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4 data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
		boolean handleDeactivateRoundUpError(hr.telleza.android.stub.Storage.ClientException exception);
	}
	/* /Loader dialog parameters / */
	private String iban;

	/* Other methods */
	public IbanLoaderFragment setIban(String iban) {
		this.iban = iban;
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new DeactivateRoundUpExecutor(getActivity(), iban);
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		ErrorHandler h = findTarget("errorHandler", ErrorHandler.class);
        // Returns false without a call when no handler is registered under "errorHandler".
        return h != null && h.handleDeactivateRoundUpError(e);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the IBAN comes back from the key written in onSaveInstanceState; on
		// first creation the setIban value is kept.
		if(savedInstanceState != null) {
			this.iban = savedInstanceState.getString("iban");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("iban", this.iban);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4 data) {
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onDeactivateRoundUpResult(data);
		}
	}
}
