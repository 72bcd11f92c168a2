package hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;

/**
 * Loader engine for <b>login</b> service.
 */
public class LoginFragment extends LoaderDialogFragment {
	
	/**
	 * Receives the loader result.
	 */
	public static interface ResultHandler {
		/**
		 * Called when the service execution returns the result.
		 */
		void onResult(UserData result);
	}
	
	/**
	 * Handles the loader exception.
	 */
	public static interface ErrorHandler {
		/**
		 * Called when the service execution throws the exception.
		 * @return <b>true</b> if the exception is handled.
		 */
		boolean handleLoginError(ClientException error);
	}
	
	/**
	 * Both handlers are cached after the first non-null lookup. While the lookup returns null, it
	 * is tried again on every call.
	 */
	private ErrorHandler errorHandler;
	private ResultHandler resultHandler;
	
	@Override
	protected boolean handleException(ClientException error) {
		if(errorHandler == null) {
			errorHandler = findTarget("errorHandler", ErrorHandler.class);
		}
		// With no handler the error is reported as not handled, and handleLoginError is never called.
		return errorHandler != null && errorHandler.handleLoginError(error);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onResultValue(Object result) {
		// A null result passes the cast. Any result that is not a UserData throws
		// ClassCastException here.
		deliverResult((UserData)result);
	}
	
	protected void deliverResult(UserData result) {
		if(resultHandler == null) {
			resultHandler = findTarget("resultHanlder", ResultHandler.class);
		}
		if(resultHandler != null) {
			resultHandler.onResult(result);
		}
	}

	/**
	 * Configure this loader. Use the chain-style calling, as you might call configure().show(FragmentManager).
	 */
	public LoginFragment configure() {		
		// Nothing is stored because the login loader takes only the activity, so this fragment
		// saves no instance state.
		return this;
	}

	@NonNull
	@Override
	public Loader onCreateLoader(int id, @Nullable Bundle args) {		
		return new LoginTask(getActivity());
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// applySecureWindow runs after super because it needs the window of the dialog the base
		// class builds.
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		AppUtils.applySecureWindow(dialog.getWindow());
		return dialog;
	}
}
