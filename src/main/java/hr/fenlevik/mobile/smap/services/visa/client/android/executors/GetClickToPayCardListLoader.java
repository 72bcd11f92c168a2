/*
 * Makes one getClickToPayCardList call with no arguments and returns either the service's value or
 * the caught exception, wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.visa.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.visa.client.android.VisaService;

/**
 * Loader that calls getClickToPayCardList on the VisaService resolved for "getClickToPayCardList".
 */
public class GetClickToPayCardListLoader extends ClientLoader
{
    public GetClickToPayCardListLoader(final Context context)
    {
        super(context);
    }

    @Override
    public ClientResult createClient()
    {
        try {
            final VisaService service = (VisaService) resolveStorage(VisaService.class, "getClickToPayCardList");
            return new ClientResult(service.getClickToPayCardList());
        } catch (Exception e) {
            // A failure, including one while resolving the service, is returned as a result
            // instead of being thrown.
            return new ClientResult(e);
        }
    }
}
