/*
 * Runs a GetRoundUpSubscriptionExecutor loader for one IBAN string and delivers the AccountStatus
 * it yields to a handler found under "resultHanlder". The IBAN is set with configure and passed to
 * the executor when the loader is created. It is saved under the "iban" key, so a recreated
 * fragment rebuilds the same request. Errors go to onError on the handler under "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountStatus;

public class IbanFragment extends LoaderDialogFragment {
    public interface IbanResultHandler {
        void onResult(AccountStatus obj);

    }

    public interface IbanErrorHandler {
        boolean onError(ClientException exception);

    }

    @Override
    protected boolean handleException(ClientException exception) {
        // Returns false when no handler exists or the handler declines, so the exception counts as
        // unhandled.
        IbanErrorHandler errorHandler = findTarget("errorHandler", IbanErrorHandler.class);
        if (errorHandler != null) {
            if (errorHandler.onError(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResultValue(Object result) {
        notifyResult((AccountStatus) result);
    }

    protected void notifyResult(AccountStatus result) {
        IbanResultHandler resultHandler = findTarget("resultHanlder", IbanResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    private String iban;

    /**
     * Returns this for chaining; the string is passed on unchanged, with no format check here.
     */
    public IbanFragment configure(String iban) {
        this.iban = iban;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new GetRoundUpSubscriptionExecutor(getActivity(), iban);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (savedInstanceState != null) {
            iban = savedInstanceState.getString("iban");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("iban", iban);
    }

}
