/*
 * Carries an email, pan and phone number into one activateClickToPay call and wraps the outcome in
 * a ClientResult. A failure is therefore handed back as a result value rather than thrown out of
 * createClient.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.visa.client.android.VisaService;

/**
 * Loader that calls activateClickToPay on the VisaService resolved for "activateClickToPay".
 */
public class ActivateClickToPayLoader extends ClientLoader
{
    private String email;
    private String pan;
    private String phoneNumber;

    public ActivateClickToPayLoader(final Context context, final String email, final String pan, final String phoneNumber)
    {
        super(context);
        this.email = email;
        this.pan = pan;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public ClientResult createClient()
    {
        try {
            final VisaService service = (VisaService) resolveStorage(VisaService.class, "activateClickToPay");
            // Arguments are passed in the order email, pan, phoneNumber, the same order as the
            // constructor.
            return new ClientResult(service.activateClickToPay(email, pan, phoneNumber));
        } catch (Exception e) {
            // Any exception is wrapped instead of rethrown. That includes one raised while
            // resolving the service or casting it.
            return new ClientResult(e);
        }
    }
}
