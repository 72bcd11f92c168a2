/*
 * Runs ActivateRoundUpSubscriptionTask with an AccountSettings request as the loader of a
 * LoaderDialogFragment and delivers the StatusResponse4 result through onActivateRoundUpResult.
 * The request is set with setRequest before the loader is created. It is kept across recreation as
 * a Parcelable under "roundupRequest", which onSaveInstanceState writes and onCreate reads. Errors
 * go to an ErrorHandler found under "errorHandler".
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;

/**
 * Dialog fragment that runs a ActivateRoundUpSubscriptionTask for an AccountSettings request and passes on the
 * StatusResponse4 result.
 */
public class RoundupTask extends LoaderDialogFragment {

	private AccountSettings request;
	
	@Override
	protected boolean handleException(Storage.ClientException e) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		return null != errorHandler && errorHandler.handleActivateRoundUpError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		// The cast is direct, and a null result stays null.
		deliverResult((StatusResponse4)result);
	}

	protected void deliverResult(StatusResponse4 result) {
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onActivateRoundUpResult(result);
	}

	public RoundupTask setRequest(AccountSettings request) {
		this.request = request;
		return this;
	}
	
	public interface ResultHandler{
		void onActivateRoundUpResult(StatusResponse4 result);
		
	}
	
	public interface ErrorHandler{
		public boolean handleActivateRoundUpError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new ActivateRoundUpSubscriptionTask(getActivity(), request);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            // Uses the same key as onSaveInstanceState; without this read, a recreated fragment
            // would pass a null request to ActivateRoundUpSubscriptionTask.
            request = savedInstanceState.getParcelable("roundupRequest");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("roundupRequest", request);
    }
}
