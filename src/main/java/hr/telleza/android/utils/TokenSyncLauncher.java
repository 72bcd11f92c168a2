package hr.telleza.android.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.fingerprint.internal.KeyStoreHelper;
import hr.telleza.android.token.BaseToken;

/**
 * Each start call overwrites the fields; each running task keeps its own copies.
 */
public class TokenSyncLauncher {

	private Activity activity;
	private JimbaApplication application;
	private BaseToken tokenManager;
	private SecureCharSequence listener;
	private SyncCallback callback;
	private SessionPreferences helper;

	public interface SyncCallback {
		void onFinished();
	}

	/**
	 * Locks and unlocks the token with the given PIN in the background, marks
	 * the migration as done and notifies the callback when finished.
	 */
	public void start(Activity fragment, SecureCharSequence pinListener, SyncCallback callback) {
		this.activity = fragment;
		this.application = (JimbaApplication) fragment.getApplication();
		this.tokenManager = application.getBaseToken();
		this.listener = pinListener;
		this.callback = callback;
		this.helper = new SessionPreferences(fragment);

		// execute must be called from the main thread, as AsyncTask requires.
		new SyncTask().execute();
	}

	private class SyncTask extends AsyncTask<Void, Void, Void> {

		private final Activity activity = TokenSyncLauncher.this.activity;
		private final JimbaApplication application = TokenSyncLauncher.this.application;
		private final BaseToken tokenManager = TokenSyncLauncher.this.tokenManager;
		private final SecureCharSequence listener = TokenSyncLauncher.this.listener;
		private final SyncCallback callback = TokenSyncLauncher.this.callback;
		private final SessionPreferences helper = TokenSyncLauncher.this.helper;

		@Override
		protected Void doInBackground(Void... params) {

			// Off the main thread, the migration flags are set between lock and unlock, both done
			// with the same PIN. A device personalised with the token SDK holds no legacy token.
			if (tokenManager != null) tokenManager.lock(listener, application);

			application.setTokenMigrated(true);

			new SessionPreferences(application).setMigrationDone(true);

			if (tokenManager != null) tokenManager.unlock(listener, application);
			
			// Runs only for users with fingerprint set up. A failure is logged and the callback
			// still runs.
			if (helper.isCurrentUserFingerprintInitialized()) {
				try {
					KeyStoreHelper.storeEncryptedToken(activity, tokenManager, listener, true);
				} catch (Exception e) {
					Log.e("TokenSyncLauncher", "Storing the encrypted token failed", e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread. The callback may be null.
			if (callback != null) {
				callback.onFinished();
			}
		}

	}

}
