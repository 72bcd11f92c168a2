/*
 * Carries one pan into a deactivateClickToPay call and returns either the service's value or the
 * caught exception, wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.visa.client.android.VisaService;

/**
 * Loader that calls deactivateClickToPay with the pan on the VisaService resolved for
 * "deactivateClickToPay".
 */
public class DeactivateClickToPayLoader extends ClientLoader
{
    private String pan;

    public DeactivateClickToPayLoader(final Context context, final String pan)
    {
        super(context);
        this.pan = pan;
    }

    @Override
    public ClientResult createClient()
    {
        try {
            final VisaService service = (VisaService) resolveStorage(VisaService.class, "deactivateClickToPay");
            return new ClientResult(service.deactivateClickToPay(pan));
        } catch (Exception e) {
            // Every exception, including a failure while resolving the service, becomes a result
            // value instead of escaping createClient.
            return new ClientResult(e);
        }
    }
}
