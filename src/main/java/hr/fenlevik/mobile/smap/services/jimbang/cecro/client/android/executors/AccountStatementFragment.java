/*
 * Runs a SetAccountStatementFrequencyExecutor loader for one IbanFrequency and routes its outcome
 * to handlers looked up with findTarget. Call configure to set the frequency before the loader is
 * created. The frequency is written to the saved-state bundle and read back, so a recreated
 * fragment builds the loader with the same argument. Results are cast to AccountStatementResponse
 * for the result handler. Errors go to the error handler, and its boolean answer is passed back as
 * handled or not.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatementResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanFrequency;

public class AccountStatementFragment extends LoaderDialogFragment {
    public interface AccountStatementResultHandler {
        void onResult(AccountStatementResponse obj);

    }

    public interface AccountStatementErrorHandler {
        boolean onError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // True only when a handler exists under "errorHandler" and its onError accepts the
        // exception; no handler means false.
        AccountStatementErrorHandler errorHandler = findTarget("errorHandler", AccountStatementErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        // The cast throws ClassCastException if the loader delivers anything other than an
        // AccountStatementResponse.
        notifyResult((AccountStatementResponse) result);
    }

    protected void notifyResult(AccountStatementResponse result) {
        // If no handler is found under "resultHanlder", the result is dropped silently.
        AccountStatementResultHandler resultHandler = findTarget("resultHanlder", AccountStatementResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private IbanFrequency accountStatementFrequency;

    /**
     * Returns this so the call can be chained; it must run before onCreateLoader reads the field.
     */
    public AccountStatementFragment configure(IbanFrequency accountStatementFrequency) {
        this.accountStatementFrequency = accountStatementFrequency;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        SetAccountStatementFrequencyExecutor executor = new SetAccountStatementFrequencyExecutor(getActivity(), accountStatementFrequency);
        return executor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            accountStatementFrequency = savedInstanceState.getParcelable("accountStatementFrequency");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("accountStatementFrequency", accountStatementFrequency);
    }

}
