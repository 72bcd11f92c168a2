/*
 * Asks the service to deactivate the account with the given IBAN: createClient resolves ServiceApi
 * under "setDeactivatedAccount", calls it with the stored iban and wraps the reply in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DeactivateAccountLoader extends ClientLoader {

    private String iban;

    public DeactivateAccountLoader(Context context, String iban) {
        super(context);

        this.iban = iban;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "setDeactivatedAccount")).setDeactivatedAccount(iban));
        } catch (Exception e) {

            // Failures are returned as a ClientResult holding the exception.
            return new ClientResult(e);
        }
    }
}
