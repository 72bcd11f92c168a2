/*
 * Looks up a PaymentForm for a provider id and a barcode. Callers set both with
 * setProviderIdAndBarcode before showing the dialog, onCreateLoader passes them to a
 * SpecificPaymentConfigExecutor, and the result or a ClientException goes to handlers found by
 * key. Both strings are written to the saved-state bundle and read back in onCreate, so a
 * recreated fragment builds the loader with the same values.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentForm;

public class BarcodeLookupExecutor extends LoaderDialogFragment {

    private String providerId;
    private String barcode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on first creation, and then the values given by
        // setProviderIdAndBarcode are kept.
        if (savedInstanceState != null) {
            providerId = savedInstanceState.getString("providerId");
            barcode = savedInstanceState.getString("barcode");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        AppUtils.applySecureWindow(dialog.getWindow());
        return dialog;
    }

    @Override
    protected void onResultValue(Object resultValue) {
        // A result that is not a PaymentForm throws ClassCastException here.
        PaymentForm result = (PaymentForm) resultValue;
        deliverResult(result);
    }

    protected void deliverResult(PaymentForm result) {
        BarcodeResultHandler resultHandler = findTarget("resultHanlder", BarcodeLookupExecutor.BarcodeResultHandler.class);
        if (resultHandler != null) {
            resultHandler.onResult(result);
        }
    }

    @Override
    protected boolean handleException(Storage.ClientException e) {
        BarcodeErrorHandler errorHandler = findTarget("errorHandler", BarcodeLookupExecutor.BarcodeErrorHandler.class);
        return errorHandler != null && errorHandler.onError(e);
    }

    /**
     * Returns this for chaining. It must be called before the loader is created, because
     * onCreateLoader reads the fields as they are at that moment, and they are null if never set.
     */
    public BarcodeLookupExecutor setProviderIdAndBarcode(String providerId, String barcode) {
        this.providerId = providerId;
        this.barcode = barcode;
        return this;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SpecificPaymentConfigExecutor(getActivity(), providerId, barcode);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreate.
        outState.putString("providerId", providerId);
        outState.putString("barcode", barcode);
    }

    public interface BarcodeResultHandler {
        void onResult(PaymentForm result);
    }

    public interface BarcodeErrorHandler {
        boolean onError(Storage.ClientException e);
    }
}
