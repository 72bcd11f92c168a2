package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;

/**
 * Looks up who owns a phone number alias (RoPay request money) through ProxyLookupLoader
 * ("lookupForProxy").
 */
public class ProxyLookupTask extends LoaderDialogFragment {

    public interface Listener {
        void onResult(BeneficiaryResult result);
    }

    public interface ErrorListener {
        boolean onLookupForProxyError(Storage.ClientException error);
    }

    private AliasBeneficiary request;

    public ProxyLookupTask setInput(AliasBeneficiary request) {
        this.request = request;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ProxyLookupLoader(getActivity(), request);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onLookupForProxyError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than BeneficiaryResult (or null) fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onResult((BeneficiaryResult) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.request = savedInstanceState.getParcelable("request");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("request", request);
    }
}
