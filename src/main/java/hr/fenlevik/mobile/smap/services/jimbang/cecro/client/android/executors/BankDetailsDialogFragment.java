package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankDetailsResult;

/**
 * Stub fragment
 */
public class BankDetailsDialogFragment extends LoaderDialogFragment {
    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler handler = (ErrorHandler) this.findTarget("errorHandler", ErrorHandler.class);
        // True only when an error handler is found and reports the exception as handled; with no
        // handler the exception counts as unhandled.
        return (handler != null) && handler.handleError(ex);
    }

    @Override
    protected void onResultValue(Object value) {
        // A null value passes the cast; a value of any other type throws ClassCastException here.
        deliverResult((BankDetailsResult) value);
    }

    protected void deliverResult(BankDetailsResult data) {
        ResultHandler handler = (ResultHandler) this.findTarget("resultHanlder", ResultHandler.class);
        // With no result handler found, the result is dropped.
        if (handler != null) {
            handler.handleResult(data);
        }
    }

    // The client invocation should be preceded with setXXX calls that pass the required input parameters
    // Those setter methods should be reflected in the constructor and state saving logic
    // Important! Always return self (i.e. 'this')
    public BankDetailsDialogFragment setParams(String countryId, String city, String swiftCode, String bankName) {
        // All four must be set before the loader is created, since onCreateLoader reads them only
        // at that moment.
        this.countryId = countryId;
        this.city = city;
        this.swiftCode = swiftCode;
        this.bankName = bankName;
        return this;
    }

    // This method should instantiate the client
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Argument order must follow the executor constructor: country, city, swift code, then
        // bank name.
        return new BankInfoExecutor(getActivity(), countryId, city, swiftCode, bankName);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Restore the state of the properties previously saved by the onSaveInstanceState
        if (bundle != null) {
            // countryId is stored under the key "country", not its field name; save and restore
            // must keep using the same key.
            this.countryId = bundle.getString("country");
            this.city = bundle.getString("city");
            this.swiftCode = bundle.getString("swiftCode");
            this.bankName = bundle.getString("bankName");
        }
    }

    // The home of the parameters used by the client
    private String countryId;
    private String city;
    private String swiftCode;
    private String bankName;

    // Customize dialog look-n-feel here
    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = super.onCreateDialog(savedInstance);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save parameters also to survive potential activity recreation, so the fragment
        // can recreate its state upon return to the top activity
        outState.putString("country", this.countryId);
        outState.putString("city", this.city);
        outState.putString("swiftCode", this.swiftCode);
        outState.putString("bankName", this.bankName);
    }

    public interface ResultHandler {
        public void handleResult(BankDetailsResult data);
    }
    public interface ErrorHandler {
        public boolean handleError(ClientException ex);
    }

}
