/*
 * Sends an AccountEntry2 record to a SetGhroCreateUserTask run as the loader of a
 * LoaderDialogFragment, and delivers the DebitsResponse to the handler under "resultHanlder".
 * setUserData stores the record and onCreateLoader passes it on. Failures go to the handler under
 * "errorHandler". The record is kept across recreation as a Parcelable under "userData".
 * ErrorHandler and ResultHandler extend the two handler interfaces without adding methods, so an
 * implementor of either is also an instance of the type given to findTarget.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DebitsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountEntry2;

public class UserDataExecutor extends LoaderDialogFragment {
    /**
     * Passed whole to SetGhroCreateUserTask and held by reference, so edits made to it after
     * setUserData but before the loader is created reach the task.
     */
    private AccountEntry2 userData;

    @Override
    protected boolean handleException(ClientException clientException) {
        UserDataErrorHandler handler = findTarget("errorHandler", UserDataErrorHandler.class);
        return (handler != null && handler.handleError(clientException));
    }

    @Override
    protected void onResultValue(Object resultValue) {
        deliverResult((DebitsResponse) resultValue);
    }

    protected void deliverResult(DebitsResponse result) {
        UserDataResultHandler handler = findTarget("resultHanlder", UserDataResultHandler.class);
        if (handler != null) handler.onResult(result);
    }

    public UserDataExecutor setUserData(AccountEntry2 userData) {
        this.userData = userData;
        return this;
    }

    @Override
    public androidx.loader.content.Loader onCreateLoader(int id, Bundle args) {
        return new SetGhroCreateUserTask(getActivity(), userData);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The key must match the one written in onSaveInstanceState; a missing key restores
            // null.
            userData = savedInstanceState.getParcelable("userData");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog result = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(result.getWindow());
        return result;
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putParcelable("userData", userData);
    }

    public interface UserDataErrorHandler {
        boolean handleError(ClientException clientException);
    }

    public interface UserDataResultHandler {
        void onResult(DebitsResponse result);
    }

    /** The name some screens implement; the same callback as {@link UserDataErrorHandler}. */
    public interface ErrorHandler extends UserDataErrorHandler {
    }

    /** The name some screens implement; the same callback as {@link UserDataResultHandler}. */
    public interface ResultHandler extends UserDataResultHandler {
    }
}
