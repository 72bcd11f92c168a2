/*
 * Shows a dialog that sets a token alias: it runs SetUserAliasNameExecutor with a token serial
 * number and a new alias, then hands the AliasResult to the "resultHanlder" target or a
 * ClientException to the "errorHandler" target. Both values come from withArguments and are kept
 * in the saved-state Bundle, so a recreated dialog repeats the same request.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasResult;

public class TokenAliasFragment extends LoaderDialogFragment {

    public interface ResultHandler {
        void onResult(AliasResult result);
    }

    public interface ErrorHandler {
        boolean handleError(ClientException e);
    }

    private String tokenSerialNumber;
    private String aliasName;

    @Override
    protected boolean handleException(ClientException e) {
        ErrorHandler handler = findTarget("errorHandler", ErrorHandler.class);
        // A missing target and a false from handleError both make this return false.
        return handler != null && handler.handleError(e);
    }

    @Override
    protected void onResultValue(Object result) {
        // A value that is not an AliasResult throws ClassCastException at this cast.
        dispatchResult((AliasResult) result);
    }

    protected void dispatchResult(AliasResult result) {
        ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
        if (handler != null)
            handler.onResult(result);
    }

    public TokenAliasFragment withArguments(String tokenSerialNumber, String aliasName) {
        this.tokenSerialNumber = tokenSerialNumber;
        this.aliasName = aliasName;
        return this;
    }

    @Override
    public Loader<ClientResult> onCreateLoader(int id, Bundle args) {
        // tokenSerialNumber goes into the executor's userId parameter and aliasName into its
        // aliasName parameter.
        return new SetUserAliasNameExecutor(getActivity(), tokenSerialNumber, aliasName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            tokenSerialNumber = savedInstanceState.getString("tokenSerialNumber");
            aliasName = savedInstanceState.getString("aliasName");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Every dialog this fragment builds passes its window through AppUtils.applySecureWindow
        // before it is returned.
        AppUtils.applySecureWindow(dialog.getWindow());

        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the getString calls in onCreate, or the values come back null
        // after recreation.
        outState.putString("tokenSerialNumber", tokenSerialNumber);
        outState.putString("aliasName", aliasName);
    }
}
