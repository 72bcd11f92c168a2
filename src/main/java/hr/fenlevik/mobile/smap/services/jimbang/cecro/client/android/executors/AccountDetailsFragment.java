/*
 * Dialog fragment that runs a loader on two stored strings and passes the loader's outcome to
 * handlers found by key. setAccountData fills the fields, and onCreateLoader hands them to a
 * GenerateInterestIncomePdfExecutor. A successful value goes to a ResultHandler, and a
 * ClientException goes to an ErrorHandler. The fields are kept across recreation through the
 * saved-state bundle.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountResult;

public class AccountDetailsFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        public void onAccountDetailsResult(AccountResult result);
    }

    public interface ErrorHandler {
        public boolean onAccountDetailsError(ClientException ex);
    }

    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        if (handler != null) {
            return handler.onAccountDetailsError(ex);
        }
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // A value that is not an AccountResult throws ClassCastException here, while null passes
        // through to the handler.
        notifyResult((AccountResult) value);
    }

    protected void notifyResult(AccountResult result) {
        // The key is spelled "resultHanlder"; if no handler is found under it, the result is
        // dropped without error.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onAccountDetailsResult(result);
        }
    }

    private String an;
	private String cnp;

    /**
     * Returns this for chaining. Call it before the loader is created, since onCreateLoader reads
     * both fields as they stand.
     */
    public AccountDetailsFragment setAccountData(String an, String cnp) {
        this.an = an;
		this.cnp = cnp;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GenerateInterestIncomePdfExecutor(getActivity(), an, cnp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.an = savedInstanceState.getString("an");
			this.cnp = savedInstanceState.getString("cnp");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("an", an);
		outState.putString("cnp", cnp);
    }
}
