/*
 * Loader that resolves a ServiceApi under the name "sfhSendImage", sends the image id, timestamp
 * and image data through it, and returns the outcome wrapped in a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

public class ImageUploadExecutor extends ClientLoader {
    private String imageData;
    private String imageId;
    /**
     * This is a boxed Long, so it may be null here.
     */
    private Long timestamp;

    public ImageUploadExecutor(Context context, String imageId, Long timestamp, String imageData) {
        super(context);
        this.imageId = imageId;
        this.timestamp = timestamp;
        this.imageData = imageData;
    }

    @Override
    public hr.telleza.android.stub.ClientResult createClient() {
        ServiceApi client;
        try {
            client = (ServiceApi) resolveStorage(ServiceApi.class,
                    "sfhSendImage");
            return new ClientResult(client.sfhSendImage(imageId, timestamp, imageData));
        } catch (Exception e) {
            // Any Exception thrown while resolving, casting or calling is returned wrapped in a
            // ClientResult instead of propagating.
            return new ClientResult(e);
        }
    }
}
