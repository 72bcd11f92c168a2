/*
 * Runs getStaticPdf for one file name as a loader and wraps its return value or failure in a
 * ClientResult.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.groupama.client.android.GroupamaServiceClient;

/**
 * Loader that calls getStaticPdf with the file name on the client resolved under
 * "getStaticPdf".
 */
public class StaticPdfTask extends ClientLoader {

    /**
     * Passed straight through from StaticPdfExecutor; null is not checked here.
     */
    private String fileName;

    public StaticPdfTask(Context context, String fileName) {
        super(context);
        this.fileName = fileName;
    }

    @Override
    public ClientResult createClient() {
        // Any Exception from the lookup, the cast or getStaticPdf becomes ClientResult(e), so
        // createClient reports failure as a value.
        try {
            return new ClientResult(
                    ((GroupamaServiceClient) resolveStorage(GroupamaServiceClient.class, "getStaticPdf")).getStaticPdf(fileName));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }

}
