/*
 * Sends a manual payment confirmation through ServiceApi's rcaManualPaymentConfirmation, using
 * four values fixed at construction. The reply, or the exception raised, is returned as a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class RcaManualPaymentConfirmationExecutor2 extends ClientLoader {

    private Boolean confirmed;

    private Integer amount;

    private Integer reference;

    private String description;

    /**
     * Stores all four values as given, with no null or range checks. They are used only when
     * createClient runs.
     */
    public RcaManualPaymentConfirmationExecutor2(Context context, Boolean confirmed, Integer amount, Integer reference, String description) {
        super(context);
        this.confirmed = confirmed;
        this.amount = amount;
        this.reference = reference;
        this.description = description;
    }

    @Override
    public ClientResult createClient() {
        try {
            // Resolves ServiceApi under "rcaManualPaymentConfirmation". The arguments are passed
            // in the order confirmed, amount, reference, description. Any Exception becomes a
            // wrapped ClientResult.
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class,"rcaManualPaymentConfirmation")).rcaManualPaymentConfirmation(confirmed, amount, reference, description));
        } catch (Exception e) {
        	return new ClientResult(e);
        }
    }

}
