/*
 * Dialog fragment that sends a user name and email to a NewSessionIdExecutor and sends the
 * SessionStatus2 it yields to the screens that implement its handler interfaces. setParams must
 * run before the loader is created, since onCreateLoader copies the fields then. Both values are
 * saved and restored under their own keys. The base dialog is used unchanged.
 */
package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.os.Bundle;

import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SessionStatus2;

/**
 * Userdetails Fragment
 * 
 */
public class UserDetailsFragment extends LoaderDialogFragment {

	public interface UserDetailsErrorHandler {
		public boolean onUserDetailsError(ClientException error);
	}

	public interface UserDetailsResultHandler {
		public void onUserDetailsResult(SessionStatus2 result);
	}

	private String userName;

	private String userEmail;

	@Override
	protected boolean handleException(ClientException error) {
		UserDetailsErrorHandler textHandler = findTarget("errorHandler", UserDetailsErrorHandler.class);
		// Gives false when no target is found, leaving the error to the base class.
		return textHandler != null && textHandler.onUserDetailsError(error);
	}

	@Override
	protected void onResultValue(Object result) {
		// Only SessionStatus2 or null are valid here. Another type throws ClassCastException.
		deliverResult((SessionStatus2) result);
	}

	protected void deliverResult(SessionStatus2 result) {
		UserDetailsResultHandler handler = findTarget("resultHanlder", UserDetailsResultHandler.class);
		if (handler != null) {
			handler.onUserDetailsResult(result);
		}
	}

	/**
	 * Returns this for chaining. Both values are stored as given, including null.
	 */
	public UserDetailsFragment setParams(String userName, String userEmail) {
		this.userName = userName;
		this.userEmail = userEmail;
		return this;
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The executor receives the name first and the email second.
		return new NewSessionIdExecutor(getActivity(), userName, userEmail);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Each key must match one written in onSaveInstanceState, or that value is lost on
			// recreation.
			userName = savedInstanceState.getString("userName");
			userEmail = savedInstanceState.getString("userEmail");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userName", userName);
		outState.putString("userEmail", userEmail);
	}
}
