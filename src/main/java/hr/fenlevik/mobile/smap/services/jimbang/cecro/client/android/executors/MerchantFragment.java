/*
 * Runs RoPayDeactivateEnrolledMerchantTask for a cui string and two lists in a loader-backed
 * dialog, passing the PaymentMessage result or a ClientException to targets found through
 * findTarget. withMerchantFilters sets all three inputs. They are saved as a string and two string
 * lists and read back in onCreate, so a recreated fragment can rebuild the same loader. The dialog
 * is used as the base class builds it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import java.util.ArrayList;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentMessage;

public class MerchantFragment extends LoaderDialogFragment {
    public interface MerchantErrorHandler {
        boolean shouldHandleError(ClientException error);
    }

    public interface MerchantResultHandler {
        void onResult(PaymentMessage result);
    }

    private String cui;
    /**
     * These are raw list types. Because onSaveInstanceState stores them with putStringArrayList,
     * their elements are expected to be Strings.
     */
    private ArrayList merchantUseCases;
    private ArrayList merchantSchNms;

    @Override
    protected boolean handleException(ClientException error) {
        MerchantErrorHandler handler = findTarget("errorHandler", MerchantErrorHandler.class);
        // True only when a target under "errorHandler" exists and accepts this error.
        if (handler != null && handler.shouldHandleError(error)) {
            return true;
        } else
            return false;
    }

    @Override
    protected void onResultValue(Object value) {
        deliverResult((PaymentMessage) value);
    }

    protected void deliverResult(PaymentMessage result) {
        MerchantResultHandler handler = findTarget("resultHanlder", MerchantResultHandler.class);
        if (handler != null) {
            handler.onResult(result);
        }
    }


    /**
     * Keeps the caller's list objects rather than copies, so changes the caller makes before
     * onCreateLoader runs reach the task.
     */
    public MerchantFragment withMerchantFilters(String cui, ArrayList merchantUseCases, ArrayList merchantSchNms) {
        this.cui = cui;
        this.merchantUseCases = merchantUseCases;
        this.merchantSchNms = merchantSchNms;
        return this;
    }

    @Override
    public Loader<?> onCreateLoader(int loaded, Bundle arguments) {
        return new RoPayDeactivateEnrolledMerchantTask(this.getActivity(), this.cui, this.merchantUseCases, this.merchantSchNms);
    }

    @Override
    public void onCreate(Bundle instanceState) {
        super.onCreate(instanceState);
        if (instanceState != null) {
            cui = instanceState.getString("cui");
            // getStringArrayList returns null for an absent key, so a list saved as null comes
            // back null.
            merchantUseCases = instanceState.getStringArrayList("merchantUseCases");
            merchantSchNms = instanceState.getStringArrayList("merchantSchNms");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cui", cui);
        outState.putStringArrayList("merchantUseCases", merchantUseCases);
        outState.putStringArrayList("merchantSchNms", merchantSchNms);
    }

}
