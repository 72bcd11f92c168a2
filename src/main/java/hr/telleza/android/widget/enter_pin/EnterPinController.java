/*
 * Drives PIN or biometric unlocking of the current user's stored token. It owns a PinEditText
 * whose keypad popup opens through performClick. A submitted PIN reaches afterTextChanged, which
 * loads the token on a background task while a progress dialog is shown. Where fingerprint payment
 * is enabled on Android P or later, a biometric load is started as well. Either successful load
 * stores the token on the application and calls onPinSuccess. An unsubmitted popup close calls
 * onDismiss and, if set, resets the session.
 */
package hr.telleza.android.widget.enter_pin;

import hr.telleza.android.token.TokenStorageKey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.PinEditText;

public class EnterPinController implements DismissListener, TextWatcher, FingerprintProvider.RegistrationCallback, IBiometricProgress {

	private final PinEditText pinEdit;
	private final EnterPinCallback callback;
	private final FingerprintAuthenticator fingerprintHelper;
	/**
	 * The most recent dialog from showProgress or onFingerAuthenticated; each call replaces the
	 * reference, and the load results dismiss whichever dialog is current.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Set to BIOMETRIC_PROMPT_BIOMETRICS before each cancellation wrapper is created.
	 */
	BiometricAuthenticationMechanism mechanism;
	SessionPreferences prefs;
	/**
	 * When true, an unsubmitted popup close also ends the session through resetSession.
	 */
	private boolean logoutOnDismiss = false;
	/**
	 * Set by setPinError; while it is true, setPinText reopens the entry.
	 */
	private boolean pinError = false;
	/**
	 * The bundle from the last startBiometric (a new empty one) or restoreState, reused when
	 * setPinText reopens the entry.
	 */
	private Bundle savedState;
	/**
	 * Recreated on each start and passed as the only argument of BiometricLoadTask.
	 */
	private BiometricScanCallback cancellationWrapper;

	private final AppCompatActivity activity;
	private final JimbaApplication app;
	private final BiometricPromptText promptText;

	public EnterPinController(AppCompatActivity activity,
			EnterPinCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.app = ((JimbaApplication) activity.getApplication());

		this.prefs = new SessionPreferences(activity);

		// The field is created in code, not inflated. Its popup opens through performClick, and
		// its text changes drive submitPin.
		this.pinEdit = new PinEditText(activity);
		pinEdit.setDismissListener(this);
		pinEdit.addTextChangedListener(this);

		fingerprintHelper = FingerprintAuthenticator.getInstance(activity);
		promptText = AppUtils.getLocalizedCancelText(activity, R.string.fingerprint_autorize_title);
	}

	/**
	 * Static accessors used by the inner task classes.
	 */
	static AppCompatActivity getActivity(EnterPinController controller) {
		return controller.activity;
	}

	static BiometricPromptText getPromptText(EnterPinController controller) {
		return controller.promptText;
	}

	static PinEditText getPinEdit(EnterPinController controller) {
		return controller.pinEdit;
	}

	static ProgressDialog getProgressDialog(EnterPinController controller) {
		return controller.progressDialog;
	}

	private void loadWithPin() {
		PinLoadTask task = new PinLoadTask();
		// The serial executor runs PIN loads one at a time in start order. onPostExecute is posted
		// to the main thread, so showProgress below assigns progressDialog before onLoaded reads
		// it.
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		showProgress(activity.getString(R.string.task_waiting_message));
	}

	/**
	 * The dialog is non-cancelable and ignores outside touches, so it stays up until a load result
	 * or onTokenLoaded dismisses it.
	 */
	private void showProgress(String message) {
		progressDialog = new ProgressDialog(activity);
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	private void startBiometricLogin() {
		try {
			// Replaces the caller's wrapper with a new one for the current mechanism; a
			// TokenBaseException becomes an unchecked RuntimeException.
			cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(mechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}


		// With no enrolled fingerprint, or with either migration flag false, fingerprint
		// registration is tried instead. If registerFingerprint returns false, the system security
		// settings open without staying in the back stack.
		if (!fingerprintHelper.hasEnrolledFingerprints() || !prefs.isMigrationDone() || !prefs.isMigrationToNewTokenDone()) {

			if(!fingerprintHelper.registerFingerprint(this))
				activity.startActivity(new Intent(
					Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));

		} else {
			// The application's login callback is cleared before the biometric load.
			app.setLoginCallback(null);

			try {
				// Exceptions from these checks are caught and ignored, which leaves the keypad as
				// the only way in.
				if (TokenFacade.isBiometricsAvailable() && prefs.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(activity).getCurrentTokenName())) {
					BiometricLoadTask biometricLoad = new BiometricLoadTask();
					try {
						// An IllegalStateException from execute is printed, and the biometric
						// attempt is skipped.
						biometricLoad.execute(cancellationWrapper);
					}
					catch (IllegalStateException ise){
						ise.printStackTrace();
					}
				}
			} catch (Exception te) {
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		submitPin();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {
	}

	private class BiometricLoadTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {
		@Override
		protected TokenFacade doInBackground(BiometricScanCallback... biometricScanCallbacks) {
			return loadTokenWithBiometrics(biometricScanCallbacks);
		}

		protected TokenFacade loadTokenWithBiometrics(BiometricScanCallback... biometricScanCallbacks) {
			SessionPreferences prefs = new SessionPreferences(getActivity(EnterPinController.this));
			try {
				// Loads the current token unlocked through the biometric prompt; a
				// TokenBaseException yields null, which onTokenResult treats as failure.
				return TokenFacade.loadTokenWithBiometrics(prefs.getCurrentTokenName(), CharArrayExt.valueOf(TokenStorageKey.VALUE), biometricScanCallbacks[0], EnterPinController.this, getPromptText(EnterPinController.this), true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
			} catch (TokenBaseException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TokenFacade result) {
			onTokenResult(result);
		}

		protected void onTokenResult(TokenFacade token) {
			// First closes the dialog that onFingerAuthenticated showed.
			if (getProgressDialog(EnterPinController.this) != null)
				getProgressDialog(EnterPinController.this).dismiss();
			// showFingerprintFailureToast is set on success and on onAuthenticationFailed. The failure toast shows
			// only while it is set and then resets it, so the toast appears once.
			if (token != null) {
				AppConstants.showFingerprintFailureToast=true;
				onTokenLoaded(token);
			} else if (AppConstants.showFingerprintFailureToast) {
				Toast.makeText(getActivity(EnterPinController.this), R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
				AppConstants.showFingerprintFailureToast = false;
			}
		}
	}

	/**
	 * Releases the token (a failure is only printed) and returns to the login screen. Unlike
	 * resetSession, it also marks the session deactivated and removes the login user with the
	 * current download id.
	 */
	public void logoutAndRestart() {
		JimbaApplication application = (JimbaApplication) activity
				.getApplication();
		application.setUser(null);
		try {
			application.getToken().getTokenFacade().releaseToken();
		} catch (TokenBaseException e) {
			e.printStackTrace();
		}
		
		SessionPreferences sessionPreferences = new SessionPreferences(activity);

		sessionPreferences.setCurrentUser(-1);
		sessionPreferences.setDeactivated(true);
		sessionPreferences.removeLoginUser(sessionPreferences.getCurrentDownloadId());

		Intent intent = new Intent(activity, ClassMapper.getInstance()
				.resolve(ActivityLogin.class));
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Ends only the current session: the user, the token and the current-user index are cleared,
	 * but the login user stays registered.
	 */
	public void resetSession() {
		JimbaApplication application = (JimbaApplication) activity
				.getApplication();
		application.setUser(null);
		try {
			application.getToken().getTokenFacade().releaseToken();
		} catch (TokenBaseException e) {
			e.printStackTrace();
		}

		new SessionPreferences(activity).setCurrentUser(-1);

		Intent intent = new Intent(activity, ClassMapper.getInstance()
				.resolve(ActivityLogin.class));
		activity.startActivity(intent);
		activity.finish();
	}

	public void submitPin() {
		// The minimum length is checked only in the keypad popup; here any non-empty text starts a
		// load, and empty text only shows a toast.
		if (pinEdit.getText().toString().length() > 0)
			loadWithPin();
		else
			Toast.makeText(activity.getApplicationContext(),
					R.string.common_alert_please_fill_all_fields,
					Toast.LENGTH_LONG).show();

	}

	private class PinLoadTask extends AsyncTask<Uri, Void, TokenFacade> {
		private String pin;

		@Override
		protected void onPreExecute() {
			// Reads the PIN on the main thread before doInBackground starts; the string then
			// carries it into the background load.
			pin = String.valueOf(getPinEdit(EnterPinController.this).getPin().getChars());
		}

		@Override
		protected TokenFacade doInBackground(Uri... params) {
			return loadPinToken(params);
		}

		protected TokenFacade loadPinToken(Uri... params) {
			SessionPreferences prefs = new SessionPreferences(getActivity(EnterPinController.this));
			try {
				// Unlocks the current token with the PIN; a TokenBaseException returns null, which
				// onLoaded reports with a toast.
				return TokenFacade.loadToken(prefs.getCurrentTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						CharArrayExt.valueOf(pin));
			} catch (TokenBaseException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TokenFacade result) {
			onLoaded(result);
		}

		protected void onLoaded(TokenFacade token) {
			// A failed load closes the progress dialog and shows a message. The callback is not
			// called.
			if (token == null) {
				if (getProgressDialog(EnterPinController.this) != null)
					getProgressDialog(EnterPinController.this).dismiss();
				Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
				return;
			}
			onTokenLoaded(token);
		}
	}

	/**
	 * The shared success path of the PIN and biometric loads. It closes any dialog and the keypad,
	 * stores the token on the application, then notifies the callback.
	 */
	public void onTokenLoaded(TokenFacade token) {
		if (progressDialog != null)
			progressDialog.dismiss();
		if (pinEdit != null)
			pinEdit.dismissPopup();
		app.setToken(token, false);
		callback.onPinSuccess();
	}

	/**
	 * Marks the last PIN as refused by the server (or clears the mark): the PIN field shows the
	 * error and its text is cleared for a new entry.
	 */
	public void setPinError(boolean error) {
		pinError = error;
		// setError(null) removes the message, and clearing the mark leaves the entered text as it
		// is.
		pinEdit.setError(error ? activity.getString(R.string.core_pin_wrong) : null);
		if (error)
			clearPin();
	}

	public void setErrorState(boolean error) {
		setPinError(error);
	}

	/** Clears the entered PIN without submitting it. */
	public void clearPin() {
		// The watcher is detached around setPin; otherwise the empty setText would reach submitPin
		// and show the fill-all-fields toast.
		pinEdit.removeTextChangedListener(this);
		pinEdit.setPin(SecureCharSequence.ofString(""));
		pinEdit.addTextChangedListener(this);
	}

	/** Sets the PIN text (null clears it); after a refused PIN the entry is shown again. */
	public void setPinText(SecureCharSequence pin) {
		if (pin == null) {
			clearPin();
		} else {
			// Here the watcher stays attached, so a non-empty PIN is submitted at once.
			pinEdit.setPin(pin);
		}
		// After an error, the keypad reopens with the state saved by the last start.
		if (pinError)
			showPinEntry(savedState);
	}

	/** Shows the PIN entry again (and the biometric prompt where enabled). */
	public void showPinEntry(Bundle state) {
		restoreState(state);
	}

	/** Asks for the PIN (keypad, and biometrics where enabled). */
	public void requestPin() {
		// Same as show: both call startBiometric.
		startBiometric();
	}

	public void show() {
		startBiometric();
	}

	/** Gives up: the session ends and the login screen opens (the server blocked the PIN). */
	public void cancel() {
		logoutAndRestart();
	}

	/**
	 * Like cancel, this fully logs out. It differs from closing the popup, which goes through
	 * onDismiss.
	 */
	public void dismiss() {
		logoutAndRestart();
	}

	public void setLogoutOnDismiss(boolean logoutOnDismiss) {
		this.logoutOnDismiss = logoutOnDismiss;
	}

	public void startBiometric() {
		// A fresh empty bundle replaces any state restored earlier.
		savedState = new Bundle();
		mechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;

		try {
			cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(mechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}

		// performClick runs the field's click listener, which opens the keypad popup if it is not
		// showing.
		pinEdit.performClick();
		if (prefs.isUseFingerprintForPayment()) {
			// The biometric path runs only on Android P (API 28) or later; older devices get the
			// keypad alone.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				startBiometricLogin();
		}
	}

	/**
	 * Takes the same steps as startBiometric but keeps the given bundle instead of a new one; a
	 * null bundle is stored as is.
	 */
	public void restoreState(Bundle savedInstanceState) {
		savedState = savedInstanceState;
		mechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
		try {
			cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(mechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}

		pinEdit.performClick();
		if (prefs.isUseFingerprintForPayment())
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				startBiometricLogin();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onFingerAuthenticated() {
		// Shows the same non-cancelable waiting dialog as showProgress; BiometricLoadTask's
		// onTokenResult closes it.
		progressDialog = new ProgressDialog(activity);
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(activity.getString(R.string.task_waiting_message));
		progressDialog.show();
	}

	@Override
	public void onAuthenticationFailed() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Arms the failure toast, so the next null biometric result shows it once.
		AppConstants.showFingerprintFailureToast = true;
	}

	@Override
	public void onDismiss() {
		// Reached when the keypad popup closes without a valid submit: the callback hears first,
		// then the session is reset if logoutOnDismiss is set.
		if (callback != null)
			callback.onDismiss();
		if (logoutOnDismiss)
			resetSession();
	}

	@Override
	public void onFingerprintRegistered() {
	}
}
