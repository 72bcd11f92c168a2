/*
 * Dialog fragment that runs a BiometricLoader and routes its outcome to handlers found through
 * findTarget. Four strings set with setParams feed the loader in onCreateLoader.
 * onSaveInstanceState and onCreate carry them across recreation under fixed keys. A result is cast
 * to StatusResponse4 and passed to a ResultHandler. A ClientException goes to an ErrorHandler.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class BiometricFragment extends LoaderDialogFragment {


    private String biometricType;

    private String tokenSN;

    private String authenticationFlag;

    private String authorizationFlag;

    @Override
    protected boolean handleException(ClientException ex) {

        // The handler is looked up under "errorHandler" on every failure; with none found the
        // method returns false.
        ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);

        if (errorHandler != null) {

            return errorHandler.handle(ex);
        }

        return false;
    }

    @Override
    protected void onResultValue(Object result) {

        // The cast throws ClassCastException if the loader produced anything other than a
        // StatusResponse4.
        dispatchResult((StatusResponse4) result);
    }

    protected void dispatchResult(StatusResponse4 result) {

        // Looked up under the key "resultHanlder"; with no handler found the result is dropped.
        ResultHandler resultHandler = findTarget("resultHanlder", ResultHandler.class);

        if (resultHandler != null) {

            resultHandler.onResult(result);
        }
    }

    /**
     * Arguments are stored under other names: authToken in tokenSN, userId in biometricType,
     * labRegistry in authorizationFlag. Returns this so calls can chain.
     */
    public BiometricFragment setParams(String authToken, String userId, String labRegistry, String authenticationFlag) {

        this.tokenSN = authToken;
        this.biometricType = userId;
        this.authorizationFlag = labRegistry;
        this.authenticationFlag = authenticationFlag;

        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {

        // Fields are passed in the order tokenSN, biometricType, authorizationFlag,
        // authenticationFlag, matching the BiometricLoader constructor's parameter order.
        return new BiometricLoader(getActivity(), tokenSN, biometricType, authorizationFlag, authenticationFlag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the bundle is null and the setParams values stay; after recreation the
        // saved strings refill the fields.
        if (savedInstanceState != null) {

            tokenSN = savedInstanceState.getString("tokenSN");
            biometricType = savedInstanceState.getString("biometricType");
            authorizationFlag = savedInstanceState.getString("authorizationFlag");
            authenticationFlag = savedInstanceState.getString("authenticationFlag");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("tokenSN", tokenSN);
        outState.putString("biometricType", biometricType);
        outState.putString("authorizationFlag", authorizationFlag);
        outState.putString("authenticationFlag", authenticationFlag);
    }

    public interface ErrorHandler {

        boolean handle(ClientException ex);
    }

    public interface ResultHandler {

        void onResult(StatusResponse4 result);
    }
}
