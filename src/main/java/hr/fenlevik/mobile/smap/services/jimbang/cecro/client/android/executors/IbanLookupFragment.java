/*
 * Loads a StatementsResponse for an iban string through GetStatementsListTask in a loader-backed
 * dialog and delivers it to the target registered as "resultHanlder". The iban is saved to and
 * restored from the instance-state Bundle, so a recreated fragment still has it for the loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatementsResponse;

public class IbanLookupFragment extends LoaderDialogFragment {
    public interface IbanLookupErrorHandler {
    }

    public interface IbanLookupResultHandler {
        void onResult(StatementsResponse result);
    }

    private String iban;

    @Override
    protected boolean handleException(ClientException error) {
        // The error handler declares no callback, so errors are never consumed here
        findTarget("errorHandler", IbanLookupErrorHandler.class);
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((StatementsResponse) value);
    }

    protected void deliverResult(StatementsResponse result) {
        // Delivery is skipped when no target implements IbanLookupResultHandler under this key.
        IbanLookupResultHandler handler = findTarget("resultHanlder", IbanLookupResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    public IbanLookupFragment withIban(String iban) {
        this.iban = iban;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        // The task receives whatever iban holds now, including null when it was never set.
        return new GetStatementsListTask(this.getActivity(), this.iban);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        // Only a non-null Bundle overwrites iban, which keeps a value set through withIban on
        // first creation.
        if (instanceState != null) {
            iban = instanceState.getString("iban");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", iban);
    }

}
