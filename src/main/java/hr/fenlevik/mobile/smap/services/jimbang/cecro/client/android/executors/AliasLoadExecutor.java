package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;

/**
 * Loads the alias stored for an account (treasury bonds) through GetAccountAliasExecutor
 * ("getAccountAlias").
 */
public class AliasLoadExecutor extends LoaderDialogFragment {

    public interface ResultListener {
        void onAliasResult(AccountAliasResult result);
    }

    public interface ErrorListener {
        boolean onRequestError(Storage.ClientException error);
    }

    private String iban;

    public AliasLoadExecutor setIban(String iban) {
        this.iban = iban;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetAccountAliasExecutor(getActivity(), iban);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        ErrorListener handler = findTarget("errorHandler", ErrorListener.class);
        return handler != null && handler.onRequestError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than AccountAliasResult (or null) fails the cast.
        ResultListener handler = findTarget("resultHanlder", ResultListener.class);
        if (handler != null) {
            handler.onAliasResult((AccountAliasResult) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.iban = savedInstanceState.getString("iban");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("iban", iban);
    }
}
