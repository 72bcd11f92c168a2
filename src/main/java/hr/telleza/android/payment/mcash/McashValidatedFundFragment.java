/*
 * Shows the chosen account, withdrawal amount and fee. When the generate button is tapped, it
 * unlocks the user's token before requesting a withdrawal code. With a PIN, the PinEditText text
 * listener calls login, which runs UnlockTokenTask. When biometric login is set up and enabled,
 * BiometricUnlockTask loads the token behind a biometric prompt instead. Both paths end in
 * onTokenUnlocked, which installs the token and starts CreateTacFragment. Its onResult passes the
 * created code to McashStep2Fragment and clears the shared McashDataHolder selection, while
 * handleError maps failures to a dialog, a PIN retry, a forced logout or the home screen.
 */
package hr.telleza.android.payment.mcash;

import hr.telleza.android.token.TokenStorageKey;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.PinEditText;
import hr.fenlevik.mobile.smap.services.mcash.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.mcash.client.android.executors.CreateTacFragment;

/**
 * Confirms the withdrawal amount and unlocks the token by PIN or biometrics before creating the withdrawal code.
 */
public class McashValidatedFundFragment extends Fragment implements CreateTacFragment.ErrorHandler, CreateTacFragment.ResultHandler,
		TextWatcher, DismissListener, FingerprintProvider.RegistrationCallback, IBiometricProgress {

	protected View rootView;
	TextView accountNameView, accountNumberView, amountView, feesAmountView;
	LinearLayout generateQrButton;

	private JimbaApplication app;
	/**
	 * Read from the "amountCents" argument, defaulting to 0, then shown formatted and sent
	 * unchanged to CreateTacFragment.
	 */
	long amountCents;
	/**
	 * Kept as the string passed in the "fees" argument; it is shown as-is with a RON suffix and
	 * forwarded as-is.
	 */
	String fees;
	private PinEditText pinInput;
	private ProgressDialog progressDialog;
	/**
	 * Stays null if FingerprintAuthenticator.getInstance throws in onCreateView;
	 * showFingerprintLogin checks for that.
	 */
	private FingerprintAuthenticator fingerprintHelper;
	private SessionPreferences preferences;
	private BiometricAuthenticationMechanism authMechanism;
	/**
	 * Created in onCreateView and created again in startFingerprint before each biometric attempt.
	 */
	private BiometricScanCallback cancellationWrapper;
	private BiometricPromptText promptText;

	/**
	 * The fingerprintPaymentOn flag decides whether the fingerprint icon or the QR icon is shown.
	 * The account name and number come from the static McashDataHolder fields, so those must be
	 * set before this view is created.
	 */
	private void bindViews(final View rootView) {

		accountNameView = rootView.findViewById(R.id.accNameTxt);
		accountNumberView = rootView.findViewById(R.id.accNameNumber);
		amountView = rootView.findViewById(R.id.txtAmount);
		feesAmountView = rootView.findViewById(R.id.feesAmountTxt);
		generateQrButton = rootView.findViewById(R.id.btn_generate_qr);
		ImageView qrImage = rootView.findViewById(R.id.qr);
		ImageView fingerImage = rootView.findViewById(R.id.finger);

		if (AppConstants.fingerprintPaymentOn) {
			fingerImage.setVisibility(View.VISIBLE);
		} else {
			qrImage.setVisibility(View.VISIBLE);
		}

		accountNameView.setText(McashDataHolder.productType);
		accountNumberView.setText(McashDataHolder.selectedAccountNumber);

		amountView.setText(AppUtils.formatCents(amountCents) + " RON");
		feesAmountView.setText(getString(R.string.commission) + " " + fees + " RON");

		generateQrButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPinReady();
			}
		});

	}

	private void onPinReady() {
		setupPinInput();
	}


	/**
	 * No-op dismiss handler passed to the dialog for error code 1000.
	 */
	private static void ignoreDismiss(DialogInterface dialog) {

	}

	/**
	 * Creates a new PinEditText on each tap and calls performClick on it, registering this
	 * fragment as its dismiss and text listener so entered text reaches afterTextChanged.
	 * Biometric unlock is also started only when biometric login is available, payments allow
	 * fingerprints and both migration flags are set.
	 */
	private void setupPinInput() {

		pinInput = new PinEditText(getActivity());
		pinInput.performClick();
		pinInput.setDismissListener(this);
		pinInput.addTextChangedListener(this);

		if (showFingerprintLogin() && AppConstants.fingerprintPaymentOn) {
			boolean isMigrationDone = this.preferences.isMigrationDone(),
					migrationToNewTokenDone = this.preferences.isMigrationToNewTokenDone();
			if (isMigrationDone && migrationToNewTokenDone) {
				startFingerprint();
			}
		}

	}

	/**
	 * The task is queued on the serial executor, so unlock attempts run one at a time.
	 * onPreExecute has already read the PIN on the UI thread before the progress dialog is shown.
	 */
	private void callUnlockToken() {
		new UnlockTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		showProgressDialog(getString(R.string.task_waiting_message));
	}

	/**
	 * True only when all eight conditions hold; a null helper or null preferences makes it false.
	 */
	private boolean showFingerprintLogin() {
		return fingerprintHelper != null && fingerprintHelper.isHardwareAvailable() && fingerprintHelper.hasEnrolledFingerprints() && preferences != null && preferences.isCurrentUserFingerprintInitialized() && preferences.isUseCurrentUserFingerprintForLogin() && preferences.isMigrationDone() && preferences.isMigrationToNewTokenDone();
	}

	/**
	 * Non-cancelable progress dialog; the field is overwritten on each call, so later dismiss
	 * calls reach only the most recent dialog.
	 */
	private void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(getActivity());
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * A failure to create the cancellation wrapper becomes an unchecked exception. With enrolled
	 * fingerprints and both migrations done, it clears the application fingerprint callback and
	 * starts BiometricUnlockTask only if biometrics are available and the current token is
	 * biometric-secured; any exception from those checks is swallowed, and then nothing happens.
	 * Otherwise, if registerFingerprint returns false, the system security settings open without
	 * staying in history.
	 */
	private void startFingerprint() {
		try {
			cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(authMechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}
		if (fingerprintHelper.hasEnrolledFingerprints() && preferences.isMigrationDone() && preferences.isMigrationToNewTokenDone()) {
			app.setFingerprintCallback(null);
			try {
				if (TokenFacade.isBiometricsAvailable() && preferences.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
					try {
						new BiometricUnlockTask().execute(cancellationWrapper);
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
		} else if (!fingerprintHelper.registerFingerprint(this)) {
			// fingerprint registration not possible, open the security settings
			startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
		}
	}


	@Override
	public boolean handleError(Storage.ClientException error) {
		// Code 1000 shows a technical-error dialog and is the only case that returns true; every
		// other branch returns false.
		if (error.getErrorCode() == 1000) {
			AppConstants.showConfirmationActivity(getActivity(), getString(R.string.Information), getString(R.string.technical_error_1), dialog -> ignoreDismiss(dialog));
			return true;
		} else if (error.getErrorCode() == 100000002 || error.getErrorCode() == 9) {
			pinInput.performClick();
		} else if (error.getErrorCode() == 100000007) {
			// logout
			SessionPreferences sessionPreferences = new SessionPreferences(getActivity());
			// For code 100000007 the error message is stored as the blocked-service notice. The
			// session is then cleared, the token released (a failure there is only printed), the
			// current user set to -1, the account marked deactivated, its login user removed, and
			// the login activity opened.
			sessionPreferences.setServiceWasBlocked(error.getMessage());
			JimbaApplication app = (JimbaApplication) getActivity().getApplication();
			app.setSession(null);
			try {
				app.getToken().getTokenHolder().releaseToken();
			} catch (TokenBaseException e) {
				e.printStackTrace();
			}
			sessionPreferences.setCurrentUser(-1);
			sessionPreferences.setDeactivated(true);
			sessionPreferences.removeLoginUser(sessionPreferences.getCurrentDownloadId());
			startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
			getActivity().finish();
		} else {
			// Any other code returns to the home activity and finishes this one.
			startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
			getActivity().finish();
		}

		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Calls login as soon as the field holds any text; login checks the same length again.
		if (pinInput.getText().toString().length() > 0) {
			login();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * The host activity must be an ActivityHome, which is cast to refresh account cards. The next
	 * fragment's arguments are replaced with a new Bundle: fees hidden, code, expiry, account id,
	 * amount, and the response balance under the "fees" key. McashDataHolder is then reset to "0"
	 * and null before the pager content is replaced and the transaction is added to the back stack
	 * as "2".
	 */
	@Override
	public void onResult(AccountInfo accountInfo) {
		((ActivityHome) getActivity()).refreshAccountsCards(1000L);
		McashStep2Fragment fragment = (McashStep2Fragment) ClassMapper.getInstance().createFragment(McashStep2Fragment.class, getArguments());
		Bundle extras = new Bundle();
		extras.putBoolean("isFeesVisible", false);
		extras.putString("number", accountInfo.getNumber());
		extras.putString("date", accountInfo.getExpirationTime());
		extras.putString("iban", accountInfo.getAccountId());
		extras.putLong("amount", accountInfo.getAmount());
		extras.putLong("fees", accountInfo.getBalance());
		extras.putString("accountName", McashDataHolder.productType);
		fragment.setArguments(extras);
		McashDataHolder.selectedAccountNumber = "0";
		McashDataHolder.productType = null;
		getFragmentManager()
				.beginTransaction()
				.setCustomAnimations(R.anim.fragment_slide_in,
						R.anim.fragment_slide_out,
						R.anim.fragment_slide_in_back,
						R.anim.fragment_slide_out_back)
				.replace(R.id.payment_pager, fragment, fragment.getClass().getCanonicalName())
				.addToBackStack("2")
				.commit();
	}

	/**
	 * Starts the PIN unlock for non-empty input, otherwise shows a fill-all-fields toast.
	 */
	public void login() {

		if (pinInput.getText().toString().length() > 0) {
			callUnlockToken();
		} else {
			Toast.makeText(getActivity().getApplicationContext(),
					R.string.common_alert_please_fill_all_fields,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAuthenticationFailed() {
		// Sets the static flag so that the next null biometric result shows the failure toast.
		AppConstants.showFingerprintFailureToast = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The parent fragment must be a CashWithdrawalFragment, since it is cast without a check
		// for the toolbar.
		rootView = inflater.inflate(R.layout.mcash_validated_fund, container, false);
		((CashWithdrawalFragment) getParentFragment()).setupToolbar(inflater, false, true);
		Bundle extras = getArguments();

		if (extras != null) {
			fees = extras.getString("fees", "");
			amountCents = extras.getLong("amountCents", 0);
		}

		this.app = (JimbaApplication) getActivity().getApplication();
		this.preferences = new SessionPreferences(getActivity().getApplicationContext());

		promptText = AppUtils.getLocalizedCancelText(requireActivity(), R.string.fingerprint_autorize_title);

		// Failures to get the fingerprint helper are ignored and leave it null, which turns off
		// the biometric path.
		try {
			this.fingerprintHelper = FingerprintAuthenticator.getInstance(getActivity());

		} catch (Exception e) {
		}

		authMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
		try {

			cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(authMechanism);

		} catch (TokenBaseException e) {
			// Failure to create the initial cancellation wrapper is rethrown unchecked and aborts
			// view creation.
			throw new RuntimeException(e);
		}

		bindViews(rootView);

		return rootView;
	}

	/**
	 * Dismissing the PIN popup needs no handling here.
	 */
	@Override
	public void onDismiss() {

	}

	/**
	 * Runs the PIN unlock; its result is delivered to onTokenUnlocked on the UI thread.
	 */
	private class UnlockTokenTask extends AsyncTask<Uri, Integer, TokenFacade> {

		private SessionPreferences session;
		private String pin;

		@Override
		protected void onPreExecute() {
			// The PIN is copied into a String on the UI thread before the background step, because
			// the view must not be read from the worker thread.
			session = new SessionPreferences(getActivity());
			pin = String.valueOf(pinInput.getPin().getChars());
		}

		protected TokenFacade unlockToken(Uri... uri) {
			// Runs on the background thread and returns null when loading the token fails.
			// onPostExecute still passes that result on, after a message.
			try {
				//unlock key-pair
				return TokenFacade.loadToken(
						session.getCurrentTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						CharArrayExt.valueOf(pin));

			} catch (TokenBaseException e) {
				e.printStackTrace();
			}

			return null;
		}

		protected void onUnlocked(TokenFacade token) {
			if (token == null) {
				Toast.makeText(requireActivity(), R.string.something_went_wrong, Toast.LENGTH_LONG).show();
			}
			onTokenUnlocked(token);
		}

		@Override
		protected TokenFacade doInBackground(Uri... uris) {
			return unlockToken(uris);
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onUnlocked(token);
		}

	}

	/**
	 * Loads the token behind a biometric prompt using the first callback argument; any
	 * TokenBaseException gives a null result.
	 */
	private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Uri, TokenFacade> {

		private SessionPreferences session;

		@Override
		protected void onPreExecute() {
			session = new SessionPreferences(getActivity());
		}

		protected TokenFacade unlockWithBiometrics(BiometricScanCallback... cancellationWrapper) {
			try {
				return TokenFacade.loadTokenWithBiometrics(session.getCurrentTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						cancellationWrapper[0],
						McashValidatedFundFragment.this,
						promptText,
						true,
						BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,
						null
				);
			} catch (TokenBaseException e) {
				return null;
			}
		}

		/**
		 * Success sets the failure-toast flag again before continuing. A null result shows the
		 * failure toast only when the flag is set, then clears it, so repeated failures show one
		 * toast until onAuthenticationFailed or a success sets it again.
		 */
		protected void onBiometricUnlocked(TokenFacade fecabs) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			if (fecabs != null) {
				AppConstants.showFingerprintFailureToast = true;
				onTokenUnlocked(fecabs);

			} else if (AppConstants.showFingerprintFailureToast) {
				Toast.makeText(requireActivity(), R.string.fingerprint_auth_failed, Toast.LENGTH_LONG).show();
				AppConstants.showFingerprintFailureToast = false;
			}
		}

		@Override
		protected TokenFacade doInBackground(BiometricScanCallback... callbacks) {
			return unlockWithBiometrics(callbacks);
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onBiometricUnlocked(token);
		}

	}

	/**
	 * Shared end of the PIN and biometric paths. It closes the progress dialog and PIN popup; a
	 * null token (unlock refused) stops there. Otherwise it installs the token application-wide,
	 * then requests the withdrawal code for the held account number, the amount in cents and the
	 * fee string.
	 */
	public void onTokenUnlocked(TokenFacade token) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (pinInput != null) {
			pinInput.dismissPopup();
		}
		if (token == null) {
			return;
		}

		// The token is installed on the application before CreateTacFragment is shown.
		this.app.setToken(token, false);

		CreateTacFragment create = new CreateTacFragment();
		// Uses the account number from the static holder, plus the amount and fee string read from
		// this fragment's arguments.
		create.withArguments(McashDataHolder.selectedAccountNumber, this.amountCents, this.fees);
		create.showDialog(getChildFragmentManager());
	}

	@Override
	public void onFingerAuthenticated() {
		// Shows the same non-cancelable waiting dialog as showProgressDialog; onBiometricUnlocked
		// or onTokenUnlocked dismisses it.
		progressDialog = new ProgressDialog(getActivity());
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
		progressDialog.show();
	}

	@Override
	public void onFingerprintRegistered() {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
