/*
 * Loads InstallmentTransactions for a pan through GetInstallmentTransactionsListTask, run as the
 * loader of a LoaderDialogFragment. setPan must be called before the loader is created, since
 * onCreateLoader passes the pan field as it stands. onSaveInstanceState saves the pan under "pan"
 * and onCreate reads it back, so a recreated fragment builds its loader with the same value.
 * Results and errors go to targets found under "resultHanlder" and "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.InstallmentTransactions;

/**
 * Dialog fragment that loads InstallmentTransactions for a pan through GetInstallmentTransactionsListTask.
 */
public class PanDetailsTask extends LoaderDialogFragment {

	private String pan;
	
	@Override
	protected boolean handleException(Storage.ClientException e) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return null != errorHandler && errorHandler.handlePanDetailsError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		// A null result is passed on as null; any other value is cast to InstallmentTransactions.
		deliverResult(result == null ? null : (InstallmentTransactions)result);
	}

	protected void deliverResult(InstallmentTransactions result) {
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onResult(result);
	}

	/**
	 * Returns this so the call can be chained right after construction.
	 */
	public PanDetailsTask setPan(String pan) {
		this.pan = pan;
		return this;
	}
	
	public interface ResultHandler{
		void onResult(InstallmentTransactions result);
		
	}
	
	public interface ErrorHandler{
		public boolean handlePanDetailsError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetInstallmentTransactionsListTask(getActivity(), pan);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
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
