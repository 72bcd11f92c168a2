/*
 * Dialog fragment that withdraws a deposit through WithdrawDepositTask and routes the
 * StatusResponse4 reply or a ClientException to handlers found by key. withParams sets the
 * reference number and the destination account, and both survive recreation through the
 * saved-state Bundle. onCreateLoader passes them on as the task's deposit id and account id. The
 * dialog's window goes through AppUtils.applySecureWindow when the dialog is built.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class WithdrawDepositFragment extends LoaderDialogFragment {
    private String referenceNumber;
    private String destinationAccount;

    @Override
    protected boolean handleException(ClientException e) {
        WithdrawDepositErrorHandler handler = findTarget("errorHandler",
            WithdrawDepositErrorHandler.class);
        // Consumes the error only when a handler under "errorHandler" exists and its handleError
        // returns true.
        return handler != null && handler.handleError(e);
    } // handleException

    @Override
    protected void onResultValue(Object val) {
        // A value of any type other than StatusResponse4 throws ClassCastException.
        deliverResult((StatusResponse4) val);
    } // onResultValue

    protected void deliverResult(StatusResponse4 val) {
        // Looked up under "resultHanlder"; if no handler is returned, the reply is ignored.
        WithdrawDepositResultHandler handler = findTarget("resultHanlder",
            WithdrawDepositResultHandler.class);
        if (handler != null) {
            handler.handleWithdrawDepositResult(val);
        }
    } // deliverResult

    /**
     * The second argument is stored as destinationAccount, and the method returns this so calls
     * can be chained.
     */
    public WithdrawDepositFragment withParams(String referenceNumber, String destination) {
        this.referenceNumber = referenceNumber;
        this.destinationAccount = destination;
        return this;
    } // withParams

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The argument order maps referenceNumber to the task's depositId and destinationAccount
        // to its accountId.
        return new WithdrawDepositTask(getActivity(), referenceNumber, destinationAccount);
    } // onCreateLoader()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on recreation and restores both values under the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            this.referenceNumber = savedInstanceState.getString("referenceNumber");
            this.destinationAccount = savedInstanceState.getString("destinationAccount");
        } // if
    } // onCreate()

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(d.getWindow());
        return d;
    } // onCreateDialog()

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("referenceNumber", this.referenceNumber);
        outState.putString("destinationAccount", this.destinationAccount);
    } // onSaveInstanceState()

    public interface WithdrawDepositResultHandler {
        public void handleWithdrawDepositResult(StatusResponse4 result);
    } // WithdrawDepositResultHandler

    public interface WithdrawDepositErrorHandler {
        /*
         * Return true to consume error
         */
        public boolean handleError(ClientException error);
    } // WithdrawDepositErrorHandler

} // WithdrawDepositFragment
