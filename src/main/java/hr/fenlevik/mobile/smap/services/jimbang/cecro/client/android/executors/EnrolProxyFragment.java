/*
 * Dialog fragment that submits a Beneficiary enrolment request through EnrolTask and routes the
 * StatusResponse4 reply or a ClientException to handlers found by key. withRequest sets the
 * request. The request is stored in the saved-state Bundle as a Parcelable and read back in
 * onCreate, so it survives recreation. The dialog's window is passed to AppUtils.applySecureWindow
 * when the dialog is built.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

public class EnrolProxyFragment extends LoaderDialogFragment {
    private Beneficiary enrolProxyRequest;

    @Override
    protected boolean handleException(ClientException e) {
        // Returns true, meaning the error is consumed, only when a handler exists under
        // "errorHandler" and its handleEnrolProxyError returns true.
        EnrolProxyErrorHandler handler = findTarget("errorHandler",
            EnrolProxyErrorHandler.class);
        return handler != null && handler.handleEnrolProxyError(e);
    } // handleException

    @Override
    protected void onResultValue(Object val) {
        // A value that is not a StatusResponse4 makes this cast throw.
        deliverResult((StatusResponse4) val);
    } // onResultValue

    protected void deliverResult(StatusResponse4 val) {
        // Looks up the result handler under "resultHanlder", and when none is returned the reply
        // is discarded.
        EnrolProxyResultHandler handler = findTarget("resultHanlder", EnrolProxyResultHandler.class);
        if (handler != null) {
            handler.handleEnrolProxyResult(val);
        }
    } // deliverResult

    public EnrolProxyFragment withRequest(Beneficiary enrolProxyRequest) {
        this.enrolProxyRequest = enrolProxyRequest;
        return this;
    } // withRequest

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Reads enrolProxyRequest when the loader is created, so withRequest or the restore in
        // onCreate must have set it first; otherwise EnrolTask receives null.
        return new EnrolTask(getActivity(), enrolProxyRequest);
    } // onCreateLoader()

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.enrolProxyRequest = savedInstanceState.getParcelable("enrolProxyRequest");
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
        outState.putParcelable("enrolProxyRequest", this.enrolProxyRequest);
    } // onSaveInstanceState()

    public interface EnrolProxyResultHandler {
        public void handleEnrolProxyResult(StatusResponse4 result);
    } // EnrolProxyResultHandler

    public interface EnrolProxyErrorHandler {
        /*
         * Return true to consume error
         */
        public boolean handleEnrolProxyError(ClientException error);
    } // EnrolProxyErrorHandler

} // EnrolProxyFragment
