package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Sends changed contactless limits through SetCardContactlessLimitsTask
 * ("setCardContactlessLimits").
 */
public class ChangeContactlessLimitExecutor extends LoaderDialogFragment {

    public interface OnResultListener {
        void onChangeResult(StatusResponse4 result);
    }

    public interface OnErrorListener {
        boolean handleError(Storage.ClientException error);
    }

    private CardStatistics limits;

    public ChangeContactlessLimitExecutor setLimits(CardStatistics limits) {
        this.limits = limits;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new SetCardContactlessLimitsTask(getActivity(), limits);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        OnErrorListener handler = findTarget("errorHandler", OnErrorListener.class);
        return handler != null && handler.handleError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than StatusResponse4 (or null) fails the cast.
        OnResultListener handler = findTarget("resultHanlder", OnResultListener.class);
        if (handler != null) {
            handler.onChangeResult((StatusResponse4) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.limits = savedInstanceState.getParcelable("limits");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("limits", limits);
    }
}
