/*
 * Keeps one account id, builds a GetAccountAliasExecutor from it when the loader is created, and
 * passes outcomes on to listeners looked up by key. The id is written to the saved state and read
 * back in onCreate, so a recreated fragment rebuilds the same request.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountAliasResult;

/**
 * Dialog fragment that loads AccountAliasResult for one account id through GetAccountAliasExecutor. It reports
 * to the targets found under "resultHanlder" and "errorHandler".
 */
public class AccountFragment extends LoaderDialogFragment {
    /**
     * Null until withAccountId runs or the bundle restores it, and onCreateLoader passes it on as
     * it is at that moment.
     */
    private String accountId;

    public interface ErrorHandler {
        boolean onError(ClientException error);
    }

    public interface ResultHandler {
        void onResult(AccountAliasResult result);
    }

    protected void deliverResult(AccountAliasResult result) {
        // If no listener is found under the key, the result is dropped without any error.
        ResultHandler targetHandler = findTarget("resultHanlder", ResultHandler.class);
        if (targetHandler != null) {
            targetHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorHandler target = findTarget("errorHandler", ErrorHandler.class);
        // Short-circuit: onError runs only when a listener is found, and the exception counts as
        // handled only when it returns true.
        return target != null && target.onError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((AccountAliasResult) result);
    }

    public AccountFragment withAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new GetAccountAliasExecutor(this.getActivity(), this.accountId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null, so the id set by withAccountId is kept; the key
        // must match the one used in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.accountId = savedInstanceState.getString("accountId");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountId", this.accountId);
    }
}
