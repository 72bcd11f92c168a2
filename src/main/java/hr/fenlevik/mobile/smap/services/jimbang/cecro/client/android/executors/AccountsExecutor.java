package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsResponse;

/**
 * Dialog fragment that loads an AccountsResponse for a client id and a skill.
 */
public class AccountsExecutor extends LoaderDialogFragment {

	private String clientId;
	private String skill;
	
	@Override
	protected boolean handleException(Storage.ClientException e) {
		// the error handler is only looked up; the exception is never reported as handled
		findTarget("errorHandler", ErrorHandler.class);
		return false;
	}

	@Override
	protected void onResultValue(Object result) {
		// A null result reaches the handler as null. Any other type fails the cast.
		deliverResult(result == null ? null : (AccountsResponse)result);
	}

	protected void deliverResult(AccountsResponse result) {
		final Listener handler = findTarget("resultHanlder", Listener.class);
		if(null != handler)
			handler.onAccountsLoaded(result);
	}

	/**
	 * The loader needs both values, so set them before it is created. Returns this for chaining.
	 */
	public AccountsExecutor setParameters(String clientId, String skill) {
		this.clientId = clientId;
		this.skill = skill;
		return this;
	}
	
	public interface Listener{
		void onAccountsLoaded(AccountsResponse result);
		
	}
	
	/**
	 * Declares no methods and serves only as the type passed to the lookup.
	 */
	public interface ErrorHandler{
	}
	
	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		return new GetAccountsPsd2Task(getActivity(), clientId, skill);
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != savedInstanceState) {
            // Both keys must match the ones in onSaveInstanceState, or the loader of a recreated
            // fragment gets null.
            clientId = savedInstanceState.getString("clientId");
            skill = savedInstanceState.getString("skill");
        }
    }
    
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The window is configured only after the base class has built the dialog.
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.configureWindow(dialog.getWindow());
		return dialog;
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("clientId", clientId);
        outState.putString("skill", skill);
    }
}
