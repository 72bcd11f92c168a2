/*
 * Carries a cardHolderId into one getClickToPayProfile call and wraps either the returned value or
 * the caught exception in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.visa.client.android.VisaService;

/**
 * Loader that calls getClickToPayProfile with the cardHolderId on the VisaService resolved for
 * "getClickToPayProfile".
 */
public class GetClickToPayProfileLoader extends ClientLoader
{
    private String cardHolderId;

    public GetClickToPayProfileLoader(final Context context, final String cardHolderId)
    {
        super(context);
        this.cardHolderId = cardHolderId;
    }

    @Override
    public ClientResult createClient()
    {
        try {
            final VisaService service = (VisaService) resolveStorage(VisaService.class, "getClickToPayProfile");
            return new ClientResult(service.getClickToPayProfile(cardHolderId));
        } catch (Exception e) {
            // Exceptions become result values, so a failure while resolving the service or during
            // the call reaches the fragment's error path.
            return new ClientResult(e);
        }
    }
}
