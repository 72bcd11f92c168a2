package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubAccountsResponse;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;

/**
 * Loads the user's PSD2 payment contexts at one connected bank (SubAccountsTask, "getSubAccountsPsd2").
 * Errors are not handled here; they go to the screen's ClientErrorListener.
 */
public class SubAccountsExecutor extends LoaderDialogFragment {

    public interface Listener {
        void onSubAccountsLoaded(SubAccountsResponse result);
    }

    private String bankId;

    public SubAccountsExecutor setParameters(String bankId) {
        this.bankId = bankId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SubAccountsTask(getActivity(), bankId);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        return false;
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than SubAccountsResponse fails the cast.
        Listener handler = findTarget("resultHanlder", Listener.class);
        if (handler != null) {
            handler.onSubAccountsLoaded((SubAccountsResponse) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            bankId = savedInstanceState.getString("bankId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bankId", bankId);
    }
}
