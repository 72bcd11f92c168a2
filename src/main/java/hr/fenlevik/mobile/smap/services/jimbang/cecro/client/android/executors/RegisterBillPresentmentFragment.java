/*
 * Dialog fragment that registers a bill presentment subscription through a
 * RegisterBillPresentmentLoader and delivers the outcome to handlers found with findTarget.
 * setParams, or its alias withParams, stores three strings and a Mandate. onCreateLoader passes
 * them on, and onSaveInstanceState and onCreate keep them across recreation, with the Mandate
 * stored as a Parcelable. A result is cast to StatusResponse3 for the ResultHandler, while a
 * ClientException goes to the ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3;

public class RegisterBillPresentmentFragment extends LoaderDialogFragment {


    private String authToken;

    private String tokenSN;

    private String otp;

    private Mandate registerCommand;

    @Override
    protected boolean handleException(ClientException ex) {

        // The lookup runs on each failure under "errorHandler"; false is returned if nothing is
        // found.
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        }

        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        dispatchResult((StatusResponse3) result);
    }

    protected void dispatchResult(StatusResponse3 result) {

        // Uses the key "resultHanlder"; if no handler is found, the result is dropped.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

        if (resultHandler != null) {

            resultHandler.onResult(result);
        }
    }

    /**
     * userId is stored as tokenSN and labRegistry as otp; authToken and registerCommand keep their
     * names. Returns this for chaining.
     */
    public RegisterBillPresentmentFragment setParams(String authToken, String userId, String labRegistry, Mandate registerCommand) {

        this.authToken = authToken;
        this.tokenSN = userId;
        this.otp = labRegistry;
        this.registerCommand = registerCommand;

        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        return new RegisterBillPresentmentLoader(getActivity(), authToken, tokenSN, otp, registerCommand);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {

            authToken = savedInstanceState.getString("authToken");
            tokenSN = savedInstanceState.getString("tokenSN");
            otp = savedInstanceState.getString("otp");
            // Read with getParcelable to mirror the putParcelable call in onSaveInstanceState;
            // both must use the key "registerCommand".
            registerCommand = savedInstanceState.getParcelable("registerCommand");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("authToken", authToken);
        outState.putString("tokenSN", tokenSN);
        outState.putString("otp", otp);
        outState.putParcelable("registerCommand", registerCommand);
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onResult(StatusResponse3 result);
    }

    /** Same as setParams. */
    public RegisterBillPresentmentFragment withParams(String authToken, String userId, String labRegistry, Mandate registerCommand) {
        return setParams(authToken, userId, labRegistry, registerCommand);
    }
}
