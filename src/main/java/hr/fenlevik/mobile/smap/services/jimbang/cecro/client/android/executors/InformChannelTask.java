/*
 * Sends IbanContactDetails to ServiceApi.setInformChannel and reports the outcome as a
 * ClientResult holding either the response or the Exception raised while resolving the service or
 * calling it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.IbanContactDetails;

public class InformChannelTask extends ClientLoader {
    public InformChannelTask(Context context, IbanContactDetails ibanRequest) {
        super(context);
        // The details object is kept by reference, null included, and passed unchanged to
        // setInformChannel.
        this.ibanRequest = ibanRequest;
    }

    @Override
    public ClientResult createClient() {
        try {
            // The cast to ServiceApi sits inside the try, so a resolved object of another type
            // also ends as a ClientResult carrying the ClassCastException.
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "setInformChannel");
            return new ClientResult(svc.setInformChannel(this.ibanRequest));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    private IbanContactDetails ibanRequest;
}
