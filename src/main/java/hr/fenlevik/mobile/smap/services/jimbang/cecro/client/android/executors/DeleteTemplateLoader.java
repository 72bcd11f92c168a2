/*
 * Deletes one template by id: createClient resolves ServiceApi under "deleteTemplate", calls it
 * with the stored templateId and wraps the returned value in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DeleteTemplateLoader extends ClientLoader {

    /**
     * Passed unchanged to deleteTemplate; a null id is not checked here.
     */
    private String templateId;

    public DeleteTemplateLoader(Context context, String templateId) {
        super(context);

        this.templateId = templateId;
    }

    @Override
    public ClientResult createClient() {

        try {

            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "deleteTemplate")).deleteTemplate(templateId));
        } catch (Exception e) {

            // Any exception becomes the result instead of leaving createClient.
            return new ClientResult(e);
        }
    }
}
