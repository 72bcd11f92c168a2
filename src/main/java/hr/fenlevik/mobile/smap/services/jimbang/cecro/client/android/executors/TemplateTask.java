/*
 * Passes a PaymentTemplate to ServiceApi.setTemplate and returns a ClientResult that holds either
 * the service response or the Exception raised while resolving the service or calling it.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate;

public class TemplateTask extends ClientLoader {
    public TemplateTask(Context context, PaymentTemplate template) {
        super(context);
        // The template is kept by reference, null included, and passed unchanged to
        // setTemplate.
        this.template = template;
    }

    @Override
    public ClientResult createClient() {
        try {
            // The lookup is keyed by the operation name setTemplate; both it and the cast are
            // inside the try, so their failures are wrapped too.
            ServiceApi svc = (ServiceApi) resolveStorage(ServiceApi.class, "setTemplate");
            return new ClientResult(svc.setTemplate(this.template));
        } catch (Exception ex) {
            return new ClientResult(ex);
        }
    }

    private PaymentTemplate template;
}
