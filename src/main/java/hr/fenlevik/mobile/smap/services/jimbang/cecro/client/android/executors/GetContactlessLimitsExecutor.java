package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;
import androidx.loader.content.Loader;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardStatistics;

/**
 * Reads the contactless limits of a card account through CardContactlessLimitsLoader
 * ("getCardContactlessLimits") and delivers them as CardStatistics.
 */
public class GetContactlessLimitsExecutor extends LoaderDialogFragment {

    public interface OnResultListener {
        void onContactlessLimitsLoaded(CardStatistics result);
    }

    public interface OnErrorListener {
        boolean onError(Storage.ClientException error);
    }

    private String accountId;

    public GetContactlessLimitsExecutor setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new CardContactlessLimitsLoader(getActivity(), accountId);
    }

    @Override
    protected boolean handleException(Storage.ClientException error) {
        OnErrorListener handler = findTarget("errorHandler", OnErrorListener.class);
        return handler != null && handler.onError(error);
    }

    @Override
    protected void onResultValue(Object value) {
        // Any other type than CardStatistics (or null) fails the cast.
        OnResultListener handler = findTarget("resultHanlder", OnResultListener.class);
        if (handler != null) {
            handler.onContactlessLimitsLoaded((CardStatistics) value);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.accountId = savedInstanceState.getString("accountId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("accountId", accountId);
    }
}
