/*
 * Carries an email, cardHolderId and phone number into one updateClickToPayProfile call. It
 * returns either the service's value or the caught exception, wrapped in a ClientResult, so a
 * failure never escapes createClient as a throw.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.visa.client.android.VisaService;

/**
 * Loader that calls updateClickToPayProfile on the VisaService resolved for "updateClickToPayProfile", passing
 * email, cardHolderId and phone number in that order.
 */
public class UpdateClickToPayProfileLoader extends ClientLoader
{
    private String email;
    private String cardHolderId;
    private String phoneNumber;

    public UpdateClickToPayProfileLoader(final Context context, final String email, final String cardHolderId, final String phoneNumber)
    {
        super(context);
        this.email = email;
        this.cardHolderId = cardHolderId;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public ClientResult createClient()
    {
        try {
            // Resolving the service is inside the try block, so a failure to find or cast it is
            // reported the same way as a failed call.
            final VisaService service = (VisaService) resolveStorage(VisaService.class, "updateClickToPayProfile");
            return new ClientResult(service.updateClickToPayProfile(email, cardHolderId, phoneNumber));
        } catch (Exception e) {
            // Every exception is wrapped and none is rethrown.
            return new ClientResult(e);
        }
    }
}
