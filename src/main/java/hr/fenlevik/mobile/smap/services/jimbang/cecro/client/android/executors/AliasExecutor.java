package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Sets or clears the alias of an account through SetAccountAliasExecutor ("setAccountAlias"); the
 * third value is passed on as the loader's third argument.
 */
public class AliasExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onResult(StatusResponse4 result);
    }

    public interface ErrorListener {
        boolean handleError(Storage.ClientException error);
    }

    private String account;
    private String alias;
    private String action;

    public AliasExecutor setAliasParams(String account, String alias, String action) {
        this.account = account;
        this.alias = alias;
        this.action = action;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetAccountAliasExecutor(getActivity(), account, alias, action);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.handleError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse4 (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onResult((StatusResponse4) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.account = savedInstanceState.getString("account");
            this.alias = savedInstanceState.getString("alias");
            this.action = savedInstanceState.getString("action");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("account", account);
        outState.putString("alias", alias);
        outState.putString("action", action);
    }
}
