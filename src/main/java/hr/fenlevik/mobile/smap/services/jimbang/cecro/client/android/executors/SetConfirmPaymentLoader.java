/*
 * Runs the setConfirmPayment call with five payment values. It returns the service response, or
 * the exception the call threw, wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves ServiceApi under "setConfirmPayment" and calls setConfirmPayment with five
 * payment values.
 */
public class SetConfirmPaymentLoader extends ClientLoader {
    private Integer paymentId;
    private String action;
    private Integer recipientId;
    private String objectId;
    private String emailAddress;

    /**
     * The two Integer parameters are boxed, so null values are accepted and passed on as given.
     */
    public SetConfirmPaymentLoader(Context context, Integer paymentId,
                                    String action, Integer recipientId,
                                    String objectId, String emailAddress) {
        super(context);
        this.paymentId = paymentId;
        this.action = action;
        this.recipientId = recipientId;
        this.objectId = objectId;
        this.emailAddress = emailAddress;
    }

    @Override
    public ClientResult createClient() {
        // The argument order must match setConfirmPayment: payment id, action, recipient id,
        // object id, email. Any exception becomes an error result.
        try {
            return new ClientResult(((ServiceApi)resolveStorage(ServiceApi.class,
                    "setConfirmPayment")).setConfirmPayment(paymentId, action,
                    recipientId, objectId, emailAddress));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }
}
