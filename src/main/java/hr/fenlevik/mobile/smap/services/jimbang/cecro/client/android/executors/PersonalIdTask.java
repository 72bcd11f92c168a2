/*
 * Loads a DocumentResponse2 for a personal id through DmsSearchTask, run as the loader of a
 * LoaderDialogFragment. setPersonalId must be called before the loader is created. The id is kept
 * across recreation under the Bundle key "cnp", which onSaveInstanceState writes and onCreate
 * reads. No onCreateDialog override exists here, so the dialog window is not passed through
 * AppUtils.configureWindow.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DocumentResponse2;

/**
 * Dialog fragment that loads a DocumentResponse2 for a personal id through DmsSearchTask.
 */
public class PersonalIdTask extends LoaderDialogFragment {

	private String personalId;
	
	@Override
	protected boolean handleException(Storage.ClientException e) {
		ErrorHandler errorHandler = findTarget("errorHandler", ErrorHandler.class);
		// Returns false when no ErrorHandler target exists, which leaves the exception unhandled.
		return null != errorHandler && errorHandler.handleError(e);
	}

	@Override
	protected void onResultValue(Object result) {
		deliverResult((DocumentResponse2)result);
	}

	protected void deliverResult(DocumentResponse2 result) {
		final ResultHandler handler = findTarget("resultHanlder", ResultHandler.class);
		if(null != handler)
			handler.onResult(result);
	}

	public PersonalIdTask setPersonalId(String personalId) {
		this.personalId = personalId;
		return this;
	}
	
	public interface ResultHandler{
		void onResult(DocumentResponse2 result);
		
	}
	
	public interface ErrorHandler{
		public boolean handleError(Storage.ClientException e);
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new DmsSearchTask(getActivity(), personalId);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            // The key must match the one onSaveInstanceState writes; otherwise the id comes back
            // null.
            personalId = savedInstanceState.getString("cnp");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cnp", personalId);
    }
}
