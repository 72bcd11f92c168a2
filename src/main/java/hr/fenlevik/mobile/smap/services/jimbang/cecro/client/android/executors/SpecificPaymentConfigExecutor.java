/*
 * Asks ServiceApi for a payment configuration derived from a barcode and a payment type. The
 * outcome is returned as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class SpecificPaymentConfigExecutor extends ClientLoader {

    private String barcode;

    private String paymentType;

    /**
     * Keeps barcode and paymentType exactly as passed, null included, until createClient forwards
     * them.
     */
    public SpecificPaymentConfigExecutor(Context context, String barcode, String paymentType) {
        super(context);
        this.barcode = barcode;
        this.paymentType = paymentType;
    }

    @Override
    public ClientResult createClient() {
        try {
            // The lookup key "getSpecificPaymentCfgFromBarcode" names the method called on the
            // resolved ServiceApi. Exceptions from the lookup, the cast or the call are wrapped,
            // not thrown.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"getSpecificPaymentCfgFromBarcode")).getSpecificPaymentCfgFromBarcode(barcode, paymentType));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
