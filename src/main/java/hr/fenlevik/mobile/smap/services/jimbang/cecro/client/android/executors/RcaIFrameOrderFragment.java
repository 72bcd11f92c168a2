/*
 * Keeps a token and an order id, builds a RcaCheckIFrameOrderExecutor from them when the loader is
 * created, and forwards outcomes to listeners found by key. A target is reached only if it
 * implements ResultListener or ErrorListener, whose methods carry those specific names. The token
 * travels through the bundle as a string, and the boxed order id through the putNumber and
 * getNumber helpers.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OrderList;

public class RcaIFrameOrderFragment extends LoaderDialogFragment {
    /**
     * This is boxed, so it stays null when withTokenAndOrderId never ran, and it is passed to the
     * executor as it is.
     */
    private Integer extOrderId;
    private String token;

    public interface ResultListener {
        void onRcaCheckIFrameOrderResult(OrderList result);
    }

    public interface ErrorListener {
        boolean onRcaCheckIFrameOrderError(ClientException error);
    }

    protected void deliverResult(OrderList result) {
        ResultListener targetHandler = findTarget("resultHanlder", ResultListener.class);
        if (targetHandler != null) {
            targetHandler.onRcaCheckIFrameOrderResult(result);
        }
    }

    @Override
    protected boolean handleException(ClientException exception) {
        ErrorListener target = findTarget("errorHandler", ErrorListener.class);
        // An exception is treated as handled only when a listener exists and returns true from its
        // callback.
        return target != null && target.onRcaCheckIFrameOrderError(exception);
    }

    @Override
    protected void onResultValue(Object result) {
        deliverResult((OrderList) result);
    }

    public RcaIFrameOrderFragment withTokenAndOrderId(String token, Integer orderId) {
        this.token = token;
        this.extOrderId = orderId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new RcaCheckIFrameOrderExecutor(this.getActivity(), this.token, this.extOrderId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.token = savedInstanceState.getString("token");
            // The cast throws ClassCastException if getNumber yields a value that is not an
            // Integer, while null passes.
            this.extOrderId = (Integer) getNumber(savedInstanceState, "extOrderId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("token", this.token);
        putNumber(outState, "extOrderId", this.extOrderId);
    }
}
