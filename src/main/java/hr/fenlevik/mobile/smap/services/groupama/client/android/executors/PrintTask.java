/*
 * Runs one print call for a ReportRequest as a loader and returns the outcome or the failure
 * inside a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.groupama.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.groupama.client.android.GroupamaServiceClient;

/**
 * Loader that calls print with the ReportRequest on the client resolved under "print".
 */
public class PrintTask extends ClientLoader {

    /**
     * Set only by the constructor; PrintExecutor passes its printRequest field here, null
     * included.
     */
    private hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest request;

    public PrintTask(Context context, hr.fenlevik.mobile.smap.services.groupama.client.android.data.ReportRequest request) {
        super(context);
        this.request = request;
    }

    @Override
    public ClientResult createClient() {
        // Exceptions from the lookup, the cast or print are caught and wrapped, so the failure
        // comes back as a ClientResult instead of being thrown from createClient.
        try {
            return new ClientResult(
                    ((GroupamaServiceClient) resolveStorage(GroupamaServiceClient.class, "print")).print(request));
        } catch (Exception e) {
            return new ClientResult(e);
        }
    }

}
