package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import java.util.ArrayList;

/**
 * Sends the money requests to every chosen payer at once through MultipleP2PTask
 * ("multipleRequestMoneyP2P"); the answer lists one order output per request.
 */
public class AuthorizeRequestMoneyTask extends LoaderDialogFragment {

    public interface Listener {
        void onResult(ArrayList result);
    }

    public interface ErrorListener {
        boolean onPaymentFailed(Storage.ClientException error);
    }

    private ArrayList requests;

    public AuthorizeRequestMoneyTask setInput(ArrayList requests) {
        this.requests = requests;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new MultipleP2PTask(getActivity(), requests);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onPaymentFailed(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than ArrayList (or null) fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onResult((ArrayList) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.requests = (ArrayList) savedInstanceState.getSerializable("requests");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("requests", requests);
    }
}
