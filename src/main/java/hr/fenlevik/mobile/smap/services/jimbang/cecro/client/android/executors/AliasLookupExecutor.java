package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryResult;

/**
 * Looks up the alias (RoPay proxy) of a phone number through ProxyLookupLoader ("lookupForProxy")
 * and delivers the BeneficiaryResult.
 */
public class AliasLookupExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onLookupResult(BeneficiaryResult result);
    }

    public interface ErrorListener {
        boolean onError(Storage.ClientException error);
    }

    private AliasBeneficiary request;

    public AliasLookupExecutor setRequest(AliasBeneficiary request) {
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
        return handler != null && handler.onError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than BeneficiaryResult (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onLookupResult((BeneficiaryResult) value);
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
