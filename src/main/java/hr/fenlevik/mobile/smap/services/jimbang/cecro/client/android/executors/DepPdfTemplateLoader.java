/*
 * Fetches a PDF template through ServiceApi.getDEPdfTemplate, resolved under "getDEPdfTemplate".
 * It passes the template code, language and parameter list given at construction, in that order.
 * The PdfDocument2 reply, or any caught exception, is wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class DepPdfTemplateLoader extends ClientLoader {

    private String templateCode;
    private String language;
    /**
     * The caller's list is kept by reference, so later edits before the call are seen by it.
     */
    private ArrayList parameters;

    public DepPdfTemplateLoader(Context context, String templateCode, String language, ArrayList parameters) {
        super(context);
        this.templateCode = templateCode;
        this.language = language;
        this.parameters = parameters;
    }

    @Override
    public ClientResult createClient() {
        try {
            ServiceApi client = (ServiceApi) super.resolveStorage(ServiceApi.class, "getDEPdfTemplate");
            hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument2 response = client.getDEPdfTemplate(templateCode,language,parameters);
            return new ClientResult(response);
        } catch (Exception exc) {
            return new ClientResult(exc);
        }
    }

}
