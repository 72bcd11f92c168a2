/*
 * Fetches a TemplateList for one template id via ServiceApi.getTemplates, resolved under
 * "getTemplates". The reply, or any caught exception, is wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class TemplatesLoader extends ClientLoader {

    /**
     * Boxed Long set at construction and passed unchanged, null included.
     */
    private Long templateId;

    public TemplatesLoader(Context context, Long templateId) {
        super(context);
        this.templateId = templateId;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "getTemplates");
            // The id goes straight to the call with no check of its own.
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TemplateList response = client.getTemplates(templateId);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
