/*
 * Loads IbanListData for a proxy phone and a payment id through GetProxyPhoneIbanListTask, run as
 * the loader of a LoaderDialogFragment. setParams sets both values before the loader is created,
 * and onCreateLoader passes them in that order. onSaveInstanceState saves them under "proxyPhone"
 * and "paymentId" and onCreate reads them back, so a recreated fragment reloads with the same
 * arguments. Results go to a ResultHandler under "resultHanlder" and failures to an ErrorHandler
 * under "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanListData;

/**
 * Dialog fragment that loads IbanListData for a proxy phone and a payment id through
 * GetProxyPhoneIbanListTask.
 */
public class ProxyPaymentTask extends LoaderDialogFragment {

	private String proxyPhone;
	private String paymentId;
	
	@Override
	protected boolean handleException(Storage.ClientException e) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return null != errorHandler && errorHandler.handleProxyPaymentError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		// Null passes through as null; any other value is cast to IbanListData.
		deliverResult(result == null ? null : (IbanListData)result);
	}

	protected void deliverResult(IbanListData result) {
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onResult(result);
	}

	/**
	 * Sets both values together and returns this for chaining; a null here reaches
	 * GetProxyPhoneIbanListTask as null.
	 */
	public ProxyPaymentTask setParams(String proxyPhone, String paymentId) {
		this.proxyPhone = proxyPhone;
		this.paymentId = paymentId;
		return this;
	}
	
	public interface ResultHandler{
		void onResult(IbanListData result);
		
	}
	
	public interface ErrorHandler{
		public boolean handleProxyPaymentError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetProxyPhoneIbanListTask(getActivity(), proxyPhone, paymentId);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            proxyPhone = savedInstanceState.getString("proxyPhone");
            paymentId = savedInstanceState.getString("paymentId");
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
        outState.putString("proxyPhone", proxyPhone);
        outState.putString("paymentId", paymentId);
    }
}
