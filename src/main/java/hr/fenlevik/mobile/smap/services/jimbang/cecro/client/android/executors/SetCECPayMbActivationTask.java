/*
 * Submits a mobile payment activation: the constructor captures four strings, and createClient
 * resolves the stored service, forwards them and wraps the returned value or any caught Exception
 * in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that resolves the ServiceApi stored as "setCECPayMbActivation" and calls setCECPayMbActivation.
 * The four strings are passed in constructor order: mobile number, card number, expiry date,
 * activation code.
 */
public class SetCECPayMbActivationTask extends ClientLoader
{
    private String mobileNumber;
    private String cardNumber;
    private String expiryDate;
    private String activationCode;

    /**
     * All four parameters are Strings, so the compiler cannot catch swapped arguments; callers
     * must keep the documented order, which createClient repeats unchanged.
     */
    public SetCECPayMbActivationTask(Context context, String mobileNumber, String cardNumber, String expiryDate, String activationCode) {
        super(context);
        this.mobileNumber = mobileNumber;
        this.cardNumber = cardNumber;
        this.expiryDate = expiryDate;
        this.activationCode = activationCode;
    }

    /**
     * No field is checked for null or format before the service call.
     */
    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(
                ((ServiceApi) resolveStorage(
                    ServiceApi.class,
                    "setCECPayMbActivation"))
                        .setCECPayMbActivation(mobileNumber, cardNumber, expiryDate, activationCode));
        }
        catch (Exception exception) {
            return new ClientResult(exception);
        }
    }
}
