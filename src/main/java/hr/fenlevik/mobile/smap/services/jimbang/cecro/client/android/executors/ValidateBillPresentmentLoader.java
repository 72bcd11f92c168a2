/*
 * Validates a bill presentment subscription. The auth token and Mandate given at construction are
 * passed to ServiceApi.validateBillPresentmentSubscription, resolved under
 * "validateBillPresentmentSubscription". The StatusResponse3 reply, or any caught exception, is
 * returned in a ClientResult; ValidateSubscriptionDialog creates this loader.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;

public class ValidateBillPresentmentLoader extends ClientLoader {

    private String authToken;
    private Mandate validateCommand;

    /**
     * The parameters token and command are stored as authToken and validateCommand; the order
     * matters when calling.
     */
    public ValidateBillPresentmentLoader(Context context, String token, Mandate command) {
        super(context);
        this.authToken = token;
        this.validateCommand = command;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "validateBillPresentmentSubscription");
            // The token is sent first and the Mandate second, matching the stored fields.
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse3 response = client.validateBillPresentmentSubscription(authToken,validateCommand);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
