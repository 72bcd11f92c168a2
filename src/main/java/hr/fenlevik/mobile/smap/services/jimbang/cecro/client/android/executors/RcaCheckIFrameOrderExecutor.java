/*
 * Checks an order through rcaCheckIFrameOrder when the loader runs and returns the reply, or the
 * Exception caught while resolving or calling, as a ClientResult.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.content.Context;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ClientLoader;
import hr.telleza.android.stub.ClientResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;

/**
 * Loader that calls rcaCheckIFrameOrder with orderId and the boxed frameType on the ServiceApi resolved
 * under "rcaCheckIFrameOrder". frameType may be null.
 */
public class RcaCheckIFrameOrderExecutor extends ClientLoader {

    private String orderId;
    /**
     * Nothing in this class unboxes it, so a null value cannot throw here; it is handed on
     * unchanged.
     */
    private Integer frameType;

    public RcaCheckIFrameOrderExecutor(Context context, String orderId, Integer frameType) {
        super(context);
        this.orderId = orderId;
        this.frameType = frameType;
    }

    @Override
    public ClientResult createClient() {
        try {
            return new ClientResult(((ServiceApi) resolveStorage(ServiceApi.class, "rcaCheckIFrameOrder")).rcaCheckIFrameOrder(orderId, frameType));
        } catch (Exception e) {
            // Every Exception ends up in the result.
            return new ClientResult(e);
        }
    }
}
