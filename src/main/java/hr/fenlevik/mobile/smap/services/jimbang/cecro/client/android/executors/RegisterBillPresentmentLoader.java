/*
 * Runs the bill presentment registration on a loader: createClient resolves ServiceApi under
 * "registerBillPresentmentSubscription" and calls it with authToken, tokenSN, otp and the Mandate.
 * The reply, or any exception, is wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;

public class RegisterBillPresentmentLoader extends ClientLoader {

    private String authToken;

    private String tokenSN;

    private String otp;

    private Mandate registerCommand;

    /**
     * userId is kept as tokenSN and labRegistry as otp; the same Mandate object passed in is
     * stored and later sent.
     */
    public RegisterBillPresentmentLoader(Context context, String authToken, String userId, String labRegistry, Mandate registerCommand) {
        super(context);

        this.authToken = authToken;
        this.tokenSN = userId;
        this.otp = labRegistry;
        this.registerCommand = registerCommand;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "registerBillPresentmentSubscription")).registerBillPresentmentSubscription(authToken, tokenSN, otp, registerCommand));
        } catch (Exception e) {

            // Thrown exceptions are returned and not propagated.
            return new ClientResult(e);
        }
    }
}
