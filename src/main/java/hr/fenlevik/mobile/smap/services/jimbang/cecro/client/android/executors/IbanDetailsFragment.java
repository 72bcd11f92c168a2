/*
 * Gets an IbanActivationStatus for one IBAN through GetPaymentRateExecutor, inside a dialog whose
 * window goes through AppUtils.applySecureWindow. The result is delivered to the ResultHandler
 * under "resultHanlder". The IBAN is set with setIban before the loader starts and kept in the
 * instance bundle under "iban". The ErrorHandler interface declares no methods, so no error is
 * passed to a handler.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.utils.AppUtils;

public class IbanDetailsFragment extends hr.telleza.android.stub.LoaderDialogFragment {

	/** Implement to handle response data */
	public interface ResultHandler {
		void onResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanActivationStatus data);
	}
	/** Implement to handle errors */
	public interface ErrorHandler {
	}
	/* /Loader dialog parameters / */
	private String iban;

	/* Other methods */
	public IbanDetailsFragment setIban(String iban) {
		this.iban = iban;
		return this;
	}

	@Override
	protected void onResultValue(Object param) {
		// The cast matches the only loader onCreateLoader builds, a GetPaymentRateExecutor.
		deliverResult((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanActivationStatus) param);
	}

	@Override
	public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
		return new GetPaymentRateExecutor(getActivity(), iban);
	}

	@Override
	protected boolean handleException(hr.telleza.android.stub.Storage.ClientException e) {
		// The lookup's return value is not used and false is returned in every case, so each
		// ClientException is reported as not handled by this fragment.
		findTarget("errorHandler", ErrorHandler.class);
        return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation the bundle is null and the value from setIban stays.
		if(savedInstanceState != null) {
			this.iban = savedInstanceState.getString("iban");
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
		outState.putString("iban", this.iban);
	}

	protected void deliverResult(hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanActivationStatus data) {
		ResultHandler h = findTarget("resultHanlder", ResultHandler.class);
		if(h != null) {
			h.onResult(data);
		}
	}
}
