/*
 * Carries a cardHolderId into one deleteClickToPayProfile call and wraps whatever comes back in a
 * ClientResult. That is either the service's value or the exception it threw.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.visa.client.android.VisaService;

/**
 * Loader that calls deleteClickToPayProfile with the cardHolderId on the VisaService resolved for
 * "deleteClickToPayProfile".
 */
public class DeleteClickToPayProfileLoader extends ClientLoader
{
    private String cardHolderId;

    public DeleteClickToPayProfileLoader(final Context context, final String cardHolderId)
    {
        super(context);
        this.cardHolderId = cardHolderId;
    }

    @Override
    public ClientResult createClient()
    {
        try {
            final VisaService service = (VisaService) resolveStorage(VisaService.class, "deleteClickToPayProfile");
            return new ClientResult(service.deleteClickToPayProfile(cardHolderId));
        } catch (Exception e) {
            // Exceptions are captured as a result instead of propagating, so the fragment receives
            // them through its error path.
            return new ClientResult(e);
        }
    }
}
