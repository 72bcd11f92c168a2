package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRateList;
import java.util.Calendar;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.utils.AppUtils;

/**
 * Stub fragment
 */
public class ExchangeRateDialogFragment extends LoaderDialogFragment {
    @Override
    protected boolean handleException(ClientException ex) {
        ErrorHandler handler = (ErrorHandler) this.findTarget("errorHandler", ErrorHandler.class);
        // True only when an error handler is found and reports the exception as handled; with no
        // handler the exception counts as unhandled.
        return (handler != null) && handler.handleError(ex);
    }

    @Override
    protected void onResultValue(Object value) {
        // The raw list is passed on without checking its element types; null passes the cast.
        deliverResult((ArrayList<ExchangeRateList>) value);
    }

    protected void deliverResult(ArrayList<ExchangeRateList> data) {
        ResultHandler handler = (ResultHandler) this.findTarget("resultHanlder", ResultHandler.class);
        // With no result handler found, the result is dropped.
        if (handler != null) {
            handler.handleResult(data);
        }
    }

    // The client invocation should be preceded with setXXX calls that pass the required input parameters
    // Those setter methods should be reflected in the constructor and state saving logic
    // Important! Always return self (i.e. 'this')
    public ExchangeRateDialogFragment setParams(String currSymbol, Calendar curdate) {
        // Both must be set before the loader is created. The Calendar is kept by reference, so
        // changes the caller makes to it later are visible through this field.
        this.baseCurrency = currSymbol;
        this.date = curdate;
        return this;
    }

    // This method should instantiate the client
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new ExchangeListsExecutor(getActivity(), baseCurrency, date);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Restore the state of the properties previously saved by the onSaveInstanceState
        if (bundle != null) {
            this.baseCurrency = bundle.getString("baseCurrency");
            // The Calendar travels as a Serializable, so the restored one is a separate instance;
            // a missing key gives null.
            this.date = (Calendar)bundle.getSerializable("date");
        }
    }

    // The home of the parameters used by the client
    private String baseCurrency;
    private Calendar date;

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
        outState.putString("baseCurrency", this.baseCurrency);
        outState.putSerializable("date", this.date);
    }

    public interface ResultHandler {
        public void handleResult(ArrayList<ExchangeRateList> data);
    }
    public interface ErrorHandler {
        public boolean handleError(ClientException ex);
    }
}
