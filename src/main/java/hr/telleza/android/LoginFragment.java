/*
 * Runs the login screen. It loads the stored user and photo, then takes a PIN or biometric unlock
 * and fills the session from the server's login data. Two routes share the login button. Before
 * token migration, the loader-based legacy login leads to onTokenLoaded, which starts a serial
 * chain: MigrateTokenTask, then ActivateTokenTask, then FinishLoginTask. After migration,
 * LoadTokenTask or BiometricUnlockTask unlocks the TokenFacade and onTokenUnlocked opens the setup
 * dialog. Its UserData result leads through contract provisions and completeLogin to the
 * menu-options result that starts the next activity. progressDialog, appPrefs, app and
 * resumePending are shared across these steps, and resumePending delays the setup dialog until
 * onResume.
 */
package hr.telleza.android;

import hr.telleza.android.token.TokenStorageKey;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.viewpagerindicator.CirclePageIndicator;

import hr.telleza.android.adapters.BannerPagerAdapter;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.login.LoginStub;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.jimba.userdata.ProfileImage;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.location.LocationsFragment;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.psd2.ais.AISActivity;
import hr.telleza.android.psd2.payflow.PISActivity;
import hr.telleza.android.romcard_3dsecure.Activity3DSecurePayment;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.token.BaseToken;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.ServerInfo;
import hr.telleza.android.tokenfacadesdk.SxSVersion;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BannerLink;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.ExternalTokenActivator;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.utils.TokenSyncLauncher;
import hr.telleza.android.utils.ProfileImageCache;
import hr.telleza.android.widget.CustomViewPager;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.SecurePINLoginPopup;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Campaign;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.HiddenDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProviderExecutor;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;
import hr.fenlevik.mobile.smap.services.marketing.client.android.executors.BannerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the result and error handler for several dialog executors, the loader, the biometric SDK
 * and fingerprint registration, so most of its public methods are callbacks reached from outside
 * the fragment.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, LoaderManager.LoaderCallbacks,
		hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment.ResultHandler, hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment.ErrorHandler, IBiometricProgress,
		HiddenDialogFragment.ResultHandler, HiddenDialogFragment.ErrorHandler,
		ProviderExecutor.ErrorHandler, ProviderExecutor.ResultHandler,
		BannerDialog.ResultHandler, BannerDialog.ErrorHandler, DismissListener, FingerprintProvider.RegistrationCallback {

	public static final String TAG = "hr.telleza.android.a1";

	/**
	 * The stored login user whose downloadId matches currentUser, found in setupViews. It stays
	 * null when nothing matches.
	 */
	private LoginUser selectedUser;

	/**
	 * A single dialog shared by every flow. Each new dialog replaces the field, and the task that
	 * finishes dismisses whatever the field holds at that moment.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set in onResult(UserData) and read by completeLogin, so it must arrive before provisions are
	 * handled.
	 */
	private UserData loginResult;

	/**
	 * The legacy token read by loadStoredToken. It is handed to LoginStub when the loader is
	 * created and read again by MigrateTokenTask for its serial number and PIN.
	 */
	private BaseToken token;

	/**
	 * Set when a token arrives while the fragment is not resumed. onResume then clears it and
	 * shows the setup dialog.
	 */
	private boolean resumePending;

	/**
	 * Called by the biometric SDK once the finger is accepted. Token loading is still running in
	 * the background, so a non-cancellable wait dialog covers it until BiometricUnlockTask
	 * dismisses it.
	 */
	@Override
	public void onFingerAuthenticated() {
		AppUtils.applySecureWindow((progressDialog = new ProgressDialog(getActivity())).getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
		progressDialog.show();
	}

	@Override
	public void onAuthenticationFailed() {
		// Only sets a global flag. The scan itself continues or ends inside the SDK.
		AppConstants.showFingerprintFailureToast = true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		// Only the first grant result is checked. An empty result array, as given for an
		// interrupted request, counts as denied and shows the toast.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startFingerprint();
		} else {
			Toast.makeText(getActivity(),R.string.login_scan_fingerprint_permision_denied,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Created in onCreateView and replaced in startFingerprint. A non-null value is used as the
	 * sign that a biometric scan may be running, so onDismiss, submitPin and onPause cancel
	 * scanning through biometricsCancellation.
	 */
	private LoginFragment.BiometricUnlockTask biometricTask;

	@Override
	public void onDismiss() {
		// Closing the dialog cancels a pending biometric scan so the SDK prompt does not outlive
		// it.
		if (LoginFragment.this.biometricTask != null) {
			this.biometricsCancellation.cancelBiometricScanning();
		}
	}

	/**
	 * Set in onCreateView and passed to the SDK when the cancellation wrapper is built.
	 */
	BiometricAuthenticationMechanism mechanism;

	/**
	 * Unlocks the stored token with biometrics off the main thread. The fragment is passed as the
	 * progress listener, so the SDK calls onFingerAuthenticated or onAuthenticationFailed during
	 * the scan. The cancellation wrapper from onCreateView is the single parameter.
	 */
	private class BiometricUnlockTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {

		private SessionPreferences session;

		@Override
		protected TokenFacade doInBackground(BiometricScanCallback... params) {
			try {
				// Reads the token name captured in onPreExecute. A TokenBaseException, including a
				// cancelled or failed scan, becomes a null result.
				return TokenFacade.loadTokenWithBiometrics(
						session.getCurrentTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						params[0],
						LoginFragment.this,
						promptText,
						true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
			} catch (TokenBaseException error) {
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the background work, so the preferences and the
			// fragment's activity are read there.
			session = new SessionPreferences(getActivity());
			// Cleared once the task starts, so the next startFingerprint builds a new task instead
			// of executing this one again.
			LoginFragment.this.biometricAllowed = false;
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onUnlockResult(token);
		}

		/**
		 * Runs on the main thread. It always dismisses the wait dialog, forwards a loaded token to
		 * onTokenUnlocked and, on null, leaves biometricAllowed false so a retry gets a fresh
		 * task.
		 */
		private void onUnlockResult(TokenFacade token) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (token != null) {
				AppConstants.showFingerprintFailureToast = true;
				onTokenUnlocked(token);
			} else {
				LoginFragment.this.biometricAllowed = false;
			}
		}
	}

	/**
	 * Created once in onCreateView from the SDK. It is both the scan parameter for
	 * BiometricUnlockTask and the handle used to cancel a running scan.
	 */
	private BiometricScanCallback biometricsCancellation;
	/**
	 * The title, message and cancel label shown by the system biometric prompt, built in
	 * onCreateView.
	 */
	private BiometricPromptText promptText;

	/**
	 * Stays null when FingerprintAuthenticator.getInstance throws in initState. isBiometricReady
	 * and showFingerprintLogin check for that.
	 */
	private FingerprintAuthenticator fingerprintHelper;

	/**
	 * The token produced by ActivateTokenTask and used by FinishLoginTask to compute an OTP and
	 * read the serial number.
	 */
	private TokenFacade tokenFacade;
	private ServerInfo serverInfo;
	/**
	 * Empty until FinishLoginTask stores the key returned by token activation, or completeLogin
	 * adopts the only stored user's download id.
	 */
	private String userKey = "";
	/**
	 * The code returned by migration. ActivateTokenTask uses its first 16 characters as two
	 * 8-character parts.
	 */
	private String activationCode;

	/**
	 * True while the task created in onCreateView has not been executed yet. startFingerprint runs
	 * that task when true and builds a new one when false.
	 */
	private Boolean biometricAllowed = true;

	/**
	 * Unlocks the token with the typed PIN. The PIN is read from the view in onPreExecute because
	 * views may only be touched on the main thread.
	 */
	private class LoadTokenTask extends AsyncTask<Uri, Void, TokenFacade> {

		private SessionPreferences session;
		private String pin;

		@Override
		protected void onPreExecute() {
			session = new SessionPreferences(getActivity());
			pin = String.valueOf(pinPopup.getPin().getChars());
		}

		@Override
		protected TokenFacade doInBackground(Uri... params) {
			// Any TokenBaseException, such as a wrong PIN, gives null, and that null is still
			// passed on to onTokenUnlocked.
			try {
				return TokenFacade.loadToken(
						session.getCurrentTokenName(),
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						CharArrayExt.valueOf(pin));
			} catch (TokenBaseException error) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onPinTokenLoaded(token);
		}

		private void onPinTokenLoaded(TokenFacade token) {
			onTokenUnlocked(token);
		}
	}

	/**
	 * An exception from storage is only logged and leaves the field as it was. The loader starts
	 * only when a token is present.
	 */
	private void loadStoredToken() {
		try {
			token = app.getTokenStorage().loadToken(1, app.getTokenSN());
		} catch (Exception error) {
			Log.d(TAG,"error reading token Exception");
		}
		if(token != null) {
			this.initLoginLoader();
		}
	}

	/**
	 * Looks for a non-empty contractProvisions value and, for each one, every non-empty
	 * contractProvisionsID. Each pair opens a consent dialog and holds login until the user
	 * answers. Example: [contractProvisions="Terms", contractProvisionsID="7"] shows one dialog
	 * sending id "7", while a list missing either key calls completeLogin at once. Keys match
	 * without regard to case.
	 */
	public void showContractProvisions(ArrayList<KeyValuePair> attributes) {

		termsPending = true;
		for (int i = 0; i < attributes.size(); i++) {
			KeyValuePair provisionText = attributes.get(i);
			if ("contractProvisions".equalsIgnoreCase(provisionText.getKey()) && (provisionText.getValue() != null) && provisionText.getValue().length() > 0) {
				for (int j = 0; j < attributes.size(); j++) {
					KeyValuePair provisionId = attributes.get(j);
					if ("contractProvisionsID".equalsIgnoreCase(provisionId.getKey()) && (provisionId.getValue() != null)&& provisionId.getValue().length() > 0) {
						termsPending = false;
						AlertDialog.Builder termsDialog = new AlertDialog.Builder(getActivity());
						termsDialog.setMessage(provisionText.getValue());
						termsDialog.setPositiveButton(getResources().getString(R.string.dialog_button_agree), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// Agreeing records consent and completes login. Disagreeing only
								// records consent, and the session is ended later in
								// onResult(StatusResponse4) or onConsentError.
								agreed = true;
								// The id of the provision, not its text, is sent together with the
								// answer.
								showConsentFragment(provisionId.getValue(), agreed);
								completeLogin();
							}
						});
						termsDialog.setNegativeButton(getResources().getString(R.string.dialog_button_disagree), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								agreed = false;
								showConsentFragment(provisionId.getValue(), agreed);
							}
						});
						Dialog terms = termsDialog.create();
						AppUtils.applySecureWindow(terms.getWindow());
						terms.show();
					}
				}
			}
		}
		// termsPending is reset at the start of each call, so login completes directly only
		// when no dialog was shown.
		if (termsPending)
			completeLogin();
	}

	/**
	 * Sends the provision id and the user's answer through a non-cancellable ProviderExecutor
	 * dialog. The server reply comes back to onResult(StatusResponse4) or
	 * onContractProvisionsError.
	 */
	private void showConsentFragment(String text, boolean agreed) {
		ProviderExecutor consentDialog = new ProviderExecutor();
		consentDialog.setCancelable(false);
		consentDialog.setProviderAndEnabled(text, agreed);
		consentDialog.showDialog(getFragmentManager());
	}

	/**
	 * Copies the login result into the process-wide RecurringSession and the stored preferences,
	 * then starts the next step in a hidden dialog. loginResult must already be set by
	 * onResult(UserData).
	 */
	private void completeLogin() {
		AppConstants.userLoggedIn = true;
		AppUtils.setPaymentFlags(appPrefs.isUseCurrentUserFingerprintForLogin(), appPrefs.isUseFingerprintForPayment());
		// Every property is the first value found for its key in the user properties. Several of
		// them are trimmed before they are stored.
		RecurringSession.getInstance().setUserEmailDefined(AppUtils.findValueByKey("isUserEmailDefined", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setRopayOption(AppUtils.findValueByKey("ropayOption", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setPersIdHash(AppUtils.findValueByKey("persIdHash", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setUserId(AppUtils.findValueByKey("userId", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setName(AppUtils.findValueByKey("name", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setSurname(AppUtils.findValueByKey("surname", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setAddress(AppUtils.findValueByKey("address", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setMsisdn(AppUtils.findValueByKey("msisdn", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setUserType(AppUtils.findValueByKey("userType", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setMandatoryDataUpdate(AppUtils.findValueByKey("mandatoryDataUpdate", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setPersId(AppUtils.findValueByKey("persId", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setAuthPersId(AppUtils.findValueByKey("authPersId", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setConfirmed(AppUtils.findValueByKey("limitsOption", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setBudgetTaxPayerNumber(AppUtils.findValueByKey("budgetTaxPayerNumber", loginResult.getUserProperties(), 0));
		RecurringSession.getInstance().setCnp(AppUtils.findValueByKey("cnp", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setAuthCnp(AppUtils.findValueByKey("authCNP", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setCui(AppUtils.findValueByKey("cui", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setVignetteAuth(AppUtils.findValueByKey("vignetteAuth", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setPsd2AccInfoClientId(AppUtils.findValueByKey("psd2AccInfoClientId", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setEligibleForScanFromHome(AppUtils.findValueByKey("isEligibleForScanFromHome", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setGroupamaOption(AppUtils.findValueByKey("groupamaOption", loginResult.getUserProperties(), 0).trim());
		RecurringSession.getInstance().setGeolocationConsent(AppUtils.findValueByKey("geolocationConsent", loginResult.getUserProperties(), 0));

		RecurringSession.getInstance().setLoggedIn(true);
		// Campaigns with the "no" consent status are stored as the marketing or legal campaign by
		// type. A legal campaign with the "read" status is also stored. A later match in the list
		// overwrites an earlier one of the same kind.
		ArrayList<Campaign> provisions = this.loginResult.getCampaigns();
		for (int i = 0; i < provisions.size(); i++) {
			if (((Campaign) this.loginResult.getCampaigns().get(i)).getConsentStatus().equalsIgnoreCase(AppConstants.noCode)) {
				if (((Campaign) provisions.get(i)).getCampaignType().equalsIgnoreCase(AppConstants.marketingCode))
					RecurringSession.getInstance().setMarketingCampaign(provisions.get(i));
				else if (((Campaign) provisions.get(i)).getCampaignType().equalsIgnoreCase(AppConstants.legalCode))
					RecurringSession.getInstance().setLegalCampaign(provisions.get(i));
			} else if (((Campaign) provisions.get(i)).getCampaignType().equalsIgnoreCase(AppConstants.legalCode) && ((Campaign) provisions.get(i)).getConsentStatus().equalsIgnoreCase(AppConstants.readCode)) {
				RecurringSession.getInstance().setLegalCampaign(provisions.get(i));
			}
		}

		UserRepository userRepository = new UserRepository(getActivity());
		userRepository.open();
		List<ProfileImage> userList = userRepository.getAllUsers();
		userRepository.close();
		// Adopts the single stored user only when no download id is saved yet. With zero users or
		// several users, the current preferences and the existing userKey are kept.
		if (appPrefs.getCurrentDownloadId() == null && userList.size() == 1) {
			userKey = ((ProfileImage) userList.get(0)).getDownloadId();
			sessionId = "TokenMbanking";
			appPrefs.setCurrentTokenName("TokenMbanking");
			appPrefs.setCurrentDownloadId(userKey);
			appPrefs.setCurrentUser(((JimbaApplication)getActivity().getApplication()).getCurrentUserInfo().getUserId());
		}
		// Takes the serial number from the token held by the application, not from this fragment's
		// token field.
		String tokenSerailNumber = ((JimbaApplication) requireActivity().getApplication()).getToken().getSerialNumber();
		appPrefs.setToken(tokenSerailNumber);
		// Records this login, with its session id, token serial and fingerprint settings, under
		// userKey for later logins.
		appPrefs.saveLoginUser(
				userKey,
				AppUtils.findValueByKey("name", loginResult.getUserProperties(), 0),
				AppUtils.findValueByKey("surname", loginResult.getUserProperties(), 0),
				sessionId,
				tokenSerailNumber,
				appPrefs.getCurrentProfilePhoto(),
				appPrefs.isUseCurrentUserFingerprintForLogin(),
				appPrefs.isCurrentUserFingerprintInitialized(),
				appPrefs.isUseFingerprintForPayment(),
				appPrefs.getCurrentAlias()
		);

		RecurringSession.getInstance().setAccounts(loginResult.getAccounts());
		RecurringSession.getInstance().setCards(loginResult.getCards());
		// Keeps both the whole payment configuration and its internal transfer rules.
		RecurringSession.getInstance().setPaymentCfgValue(loginResult.getPaymentCfg().getInternalFrmRules());
		RecurringSession.getInstance().setPaymentCfg(loginResult.getPaymentCfg());


		// The hidden, non-cancellable dialog runs the next request on the child fragment manager.
		// Its result reaches this fragment through the handler interfaces it implements.
		HiddenDialogFragment login = new HiddenDialogFragment();
		login.init();
		login.setCancelable(false);
		login.showDialog(getChildFragmentManager());

	}

	/**
	 * Activates a new token from the migration activation code, using the typed PIN as the token
	 * password. activationCode must hold at least 16 characters before this runs.
	 */
	private class ActivateTokenTask extends AsyncTask<Uri, Void, Boolean> {

		private String password;

		@Override
		protected void onPreExecute() {
			// Read on the main thread, like the PIN in LoadTokenTask.
			password = String.valueOf(pinPopup.getPin().getChars());
		}

		@Override
		protected Boolean doInBackground(Uri... params) {
			try {
				// The server settings are fixed in code: endpoints, two integer settings, key
				// material and a minimum protocol version. They match those used by
				// MigrateTokenTask.
				serverInfo = new ServerInfo.Builder(
						CharArrayExt.valueOf("https://auth.bank.example/SxSMTMFacade/dskpp"),
						CharArrayExt.valueOf("https://auth.bank.example/SxSMTMFacade/mtm/"),
						CharArrayExt.valueOf("https://auth.bank.example/notification-inbox-facade"),
						1,
						21,
						CharArrayExt.valueOf("b6a06ea6d1dddc1105593313321039b5ccb5737be5af61aa7a23c9bbfd7dd2873a947f77528605d182738dc0504d6c47aead57d4e7e615e3b55ee15cb3d12c7f5ab5d78bc948e6e1f052b048f1663885b180795a5e5672b29c2353202b818da44262feca3e086e651cb282fbc9a36da8112eaa338cccc7c7740065b418bb2e3d09352abe73591fd4da79adad6a29e1e6d8886c37503b157ba30a0704842b934255ceb75a05aa49690be24773f289ace2f2ac17f2c328121ca353a7243d257d5e47287812c409cf1cd98d28d7aab3da573cacd6c938aa2cc015a83dacccfccec5a4821918b25322931054ae9355fa9aba9c0268c891006874138b7018e01c7823"),
						CharArrayExt.valueOf("10001"),
						SxSVersion.V_6_35_0_OR_HIGHER).build();

				// Splits the code in two. For example, "ABCDEFGH12345678" gives serial part
				// "ABCDEFGH" and second part "12345678". The token file name "TokenMbanking" is
				// checked again in FinishLoginTask.
				tokenFacade = TokenFacade.activateAndLoad("TokenMbanking", //filename
						CharArrayExt.valueOf(activationCode.substring(0,8)), //serialNumberPart
						CharArrayExt.valueOf(activationCode.substring(8,16)), //dstsnPart
						CharArrayExt.valueOf(TokenStorageKey.VALUE),
						CharArrayExt.valueOf(password),
						serverInfo
				);
			} catch (TokenBaseException error) {
			}
			// When activation throws, tokenFacade keeps its earlier value, which is null unless an
			// earlier run set it.
			return tokenFacade != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			this.onActivated(success);
		}

		/**
		 * Success starts FinishLoginTask on the serial executor, so it runs after this task.
		 * Failure dismisses the wait dialog and shows a generic error.
		 */
		protected void onActivated(Boolean success) {
			if (success) {
				new LoginFragment.FinishLoginTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}

				Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Registers the new token with the server. An OTP is computed with the new token and sent with
	 * its serial number, and the key that comes back becomes userKey.
	 */
	private class FinishLoginTask extends AsyncTask<Uri, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Uri... params) {
			try {
				String otp = String.valueOf(tokenFacade.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
				userKey = ExternalTokenActivator.activateToken(ServerSettings.getBaseUrl(),
						tokenFacade.getTokenSN(),
						otp);
			} catch (Exception error) {
				return false;
			}
			// Any exception, or a null key from the server, counts as failure.
			return userKey != null;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			this.onOtpReady(success);
		}

		protected void onOtpReady(Boolean success) {
			try {
				// The outcome requires both the success flag and the "TokenMbanking" token. The
				// name must match the one passed to activateAndLoad.
				if (success && TokenFacade.getToken("TokenMbanking") != null) {
					// Replaces the stored user record: the old row is deleted by id and a new one
					// is written with the same name and photo and the new key.
					UserRepository userRepository = new UserRepository(getActivity());
					userRepository.open();
					userRepository.deleteUser(currentUser.getUserId());
					userRepository.insertUser(currentUser.getDisplayName(), currentUser.getPhotoName(), userKey);
					userRepository.close();
					appPrefs.setCurrentUser(((JimbaApplication)getActivity().getApplication()).getCurrentUserInfo().getUserId());

					app = (JimbaApplication) getActivity().getApplication();
					app.setTokenFacade(tokenFacade);

					// Marks the legacy token inactive and both migration stages done, which
					// switches the login button to the PIN-unlock route.
					appPrefs.setLegacyTokenActive(false);
					appPrefs.setMigrationDone(true);
					appPrefs.setMigrationToNewTokenDone(true);

					// When that check reports true, the new token is not used now: the current
					// user and token are cleared and the app restarts from the splash screen,
					// clearing activities above it.
					if (AppUtils.isLbsNotInitialized()) {
						appPrefs.setCurrentUser(-1);
						app.setTokenFacade(null);

						app.setCurrentTokenName(null);
						Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivitySplash.class));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						getActivity().finish();
					} else {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

						// The setup dialog is shown 100 ms later on the main thread, after the
						// location request has been started.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								AppConstants.requestLocation(getActivity());
								hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment l = new hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment();
								l.setCancelable(false);
								l.configure();
								l.showDialog(getChildFragmentManager());
							}
						}, 100);
					}
				} else {
					// A failed activation shows an error, drops the wait dialog and closes the
					// activity.
					Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();

					if (progressDialog != null) {
						progressDialog.dismiss();

						progressDialog = null;
					}
					getActivity().finish();
				}
			} catch (TokenBaseException e) {
			}
		}
	}

	/**
	 * Created in initState. Nearly every method reads it, so initState must run before them.
	 */
	private SessionPreferences appPrefs;
	/**
	 * The first stored user, or null when no users are stored. It is loaded in setupUser.
	 */
	private ProfileImage currentUser;
	private JimbaApplication app;

	/**
	 * A random UUID per created view. completeLogin may replace it with the token name and stores
	 * it with the login user.
	 */
	private String sessionId;

	private AlertDialog forgotPinDialog;
	/**
	 * Reset to true in showContractProvisions and cleared when a consent dialog is shown.
	 */
	private boolean termsPending = true;
	/**
	 * The last consent answer. onResult(StatusResponse4) and onContractProvisionsError end the
	 * session when it is false.
	 */
	private boolean agreed = false;

	private CirclePageIndicator bannerIndicator;
	private CustomViewPager bannerPager;
	private RelativeLayout bannerLayout;
	private ArrayList<BannerLink> bannerItems;
	/**
	 * The index of the next page the banner timer shows. It wraps to 0 once it reaches the page
	 * count.
	 */
	public int bannerPosition;
	private BannerPagerAdapter bannerAdapter;
	private ScrollView loginScroll;
	/**
	 * Non-null only while automatic sliding runs. scheduleBannerSlide cancels it on reschedule and
	 * onDestroy stops it.
	 */
	private Timer bannerTimer;

	/**
	 * Clears fingerprint use and the stored login user for the current download id, then opens the
	 * login activity. The current activity is not finished here.
	 */
	public void logout() {

		appPrefs.setUserLoggedOut(true);
		appPrefs.setCurrentUserFingerprintInitialized(false);
		AppUtils.updateFingerprintInitialized(getContext(), false);
		appPrefs.setUseCurrentUserFingerprintForLogin(false);
		AppUtils.updateFingerprintLogin(getContext(), false, requireActivity());
		appPrefs.removeLoginUser(appPrefs.getCurrentDownloadId());

		Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));

		startActivity(intent);


	}

	/**
	 * When the activity is not a BaseSlidingMenuActivity, the cast throws and the toolbar is left
	 * unchanged. In that case fingerprintIcon is never assigned, and later visibility calls rely
	 * on it.
	 */
	private void setupToolbar(LayoutInflater inflater) {
		setHasOptionsMenu(true);

		BaseSlidingMenuActivity activity = null;
		try {
			activity = (BaseSlidingMenuActivity) getActivity();
		} catch (Exception error) {
			return;
		}

		ActionBar actionBar = activity != null ? activity.getSupportActionBar() : null;
		if (actionBar == null) {
			return;
		}

		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		getActivity().setTitle("");

		@SuppressLint("InflateParams")
		View actionBarView = inflater.inflate(R.layout.toolbar_custom_fingerprint, null);
		actionBar.setCustomView(actionBarView);

		// fingerprintIcon is set only here, so setupToolbar must run before setupViews and
		// setupFingerprintState.
		fingerprintIcon = actionBarView.findViewById(R.id.img_fingerprint_icon);

		ImageView menuImageView = actionBarView.findViewById(R.id.img_menu);
		menuImageView.setImageResource(R.drawable.new_green_logo);
		menuImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Tapping the logo clears the selected user and goes back.
				appPrefs.setCurrentUser(-1);
				getActivity().onBackPressed();
			}
		});
	}

	private void showForgotPinDialog() {
		Activity activity = getActivity();
		// The dialog is shown only while the fragment is attached and its activity is not
		// finishing. Otherwise the call does nothing.
		if (activity != null && !activity.isFinishing() && isAdded()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			View layout = getActivity().getLayoutInflater().inflate(R.layout.sdl_dialog_two_buttons, null);
			TextView acceptTitle = layout.findViewById(R.id.sdl_title);
			acceptTitle.setVisibility(View.GONE);
			layout.findViewById(R.id.green_divider).setVisibility(View.GONE);
			TextView text = layout.findViewById(R.id.info_text);
			text.setText(R.string.login_lost_pin_disclamer);
			Button confirmBtn = layout.findViewById(R.id.sdl_button_positive);
			confirmBtn.setText(getString(R.string.common_submit));
			// Confirming sends the user to the contact screen through the side menu.
			confirmBtn.setOnClickListener(v -> onForgotPinConfirm(v));

			Button cancelBtn = layout.findViewById(R.id.sdl_button_negative);
			cancelBtn.setOnClickListener(v -> onForgotPinCancel(v));
			builder.setView(layout);
			forgotPinDialog = builder.create();
			forgotPinDialog.show();
		}
	}

	private void initState() {
		// Must run before any method that reads app or appPrefs.
		app = (JimbaApplication) getActivity().getApplication();
		appPrefs = new SessionPreferences(getActivity().getApplicationContext());
		resumePending = false;
		try {
			// A failure leaves fingerprintHelper null.
			fingerprintHelper = FingerprintAuthenticator.getInstance(getActivity());
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the first stored user. With an empty or null list, currentUser stays null and
	 * setupUser stops early.
	 */
	private void loadCurrentUser() {
		currentUser = null;
		UserRepository userRepository = new UserRepository(getActivity());
		userRepository.open();
		List<ProfileImage> userList = userRepository.getAllUsers();
		if (userList != null && userList.size() > 0) {
			currentUser = userRepository.getAllUsers().get(0);
		}
		userRepository.close();
	}

	/**
	 * Moves the old profile picture and deletes the original only when it exists and the copy is
	 * saved. Failures are logged and ignored.
	 */
	private void migrateUserFiles() {
		try {
			ProfileImageCache imageStore = new ProfileImageCache(getActivity());

			File profilePicture = imageStore.getImageFile(currentUser.getPhotoName());
			// A missing old file means nothing was stored in the old place, so nothing is moved.
			if (profilePicture != null && profilePicture.exists()) {
				if (imageStore.saveImage(currentUser)) {
					profilePicture.delete();
				}
			}
		} catch (Exception error) {
			Log.d(TAG, "migrateUser: ");
		}
	}

	private void loadUserImage(View container) {
		ImageView imageView = container.findViewById(R.id.image_user);
		// A photo that fails to load falls back to the default image.
		if (appPrefs.getCurrentProfilePhoto() != null) {
			ProfileImageStore imageStore = new ProfileImageStore(getActivity());
			try {
				imageView.setImageBitmap(imageStore.loadRoundedBitmap(appPrefs.getCurrentProfilePhoto()));
			} catch (Exception error) {
				imageView.setImageResource(R.drawable.user_profile_photo_default);
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			imageView.setImageResource(R.drawable.user_profile_photo_default);
		}
	}

	/**
	 * Starts with an empty banner list. The banner request fills it when its result reaches
	 * onResult(BannerInfo).
	 */
	private void initBanner(View container) {
		bannerLayout = container.findViewById(R.id.rel_banner);
		bannerIndicator = container.findViewById(R.id.indicator_circle);
		bannerPager = container.findViewById(R.id.pager_banner);
		bannerItems = new ArrayList<BannerLink>();

		showMarketingBanner();

	}


	private void showMarketingBanner() {
		BannerDialog marketingDialog = new BannerDialog();
		// Passes this fragment's tag as the result and error handler reference for the banner
		// request.
		marketingDialog.withResultHandler(this.getTag());
		marketingDialog.withErrorHandler(this.getTag());
		marketingDialog.build();
		marketingDialog.setCancelable(false);
		marketingDialog.showDialog(getChildFragmentManager());
	}

	private void showProgressDialog(String title) {
		// Replaces any dialog held in the field. The dialog cannot be cancelled by back or outside
		// taps.
		AppUtils.applySecureWindow((progressDialog = new ProgressDialog(getActivity())).getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(title);
		progressDialog.show();
	}

	/**
	 * Biometric unlock needs enrolled fingerprints and both migration stages done. Otherwise
	 * fingerprint registration is tried, and the security settings open when registration cannot
	 * start.
	 */
	private void startFingerprint() {
		if (fingerprintHelper.hasEnrolledFingerprints() && appPrefs.isMigrationDone() && appPrefs.isMigrationToNewTokenDone()) {
			if (currentUser != null) {
				appPrefs.setCurrentUser(currentUser.getUserId());
			}

			app.setCurrentTokenName(null);
			try {
				// Runs only when the device supports biometrics and the current token is secured
				// with them. Any exception in this block ends the attempt silently.
				if (TokenFacade.isBiometricsAvailable() && appPrefs.isMigrationToNewTokenDone() && TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(getActivity()).getCurrentTokenName())) {
					if (biometricAllowed) {
						// The first attempt runs the task made in onCreateView. An
						// IllegalStateException, as thrown by an AsyncTask started twice, only
						// clears biometricAllowed so the next call makes a fresh task.
						try {
							biometricTask.execute(this.biometricsCancellation);
						} catch (IllegalStateException isE) {
							biometricAllowed = false;
						}
					} else {
						biometricTask = new LoginFragment.BiometricUnlockTask();
						biometricTask.execute(this.biometricsCancellation);
					}
				}
			} catch (Exception error) {
			}
		} else {
			if (!fingerprintHelper.registerFingerprint(this)) {
				// Open settings dialog
				startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
			}
		}
	}

	/**
	 * True only with a helper, hardware and at least one enrolled fingerprint.
	 */
	private boolean isBiometricReady() {
		return fingerprintHelper != null && fingerprintHelper.isHardwareAvailable() && fingerprintHelper.hasEnrolledFingerprints();
	}

	/**
	 * Converts the legacy token into an activation code on the server, using the legacy serial
	 * number and PIN. Any failure returns an empty string.
	 */
	private class MigrateTokenTask extends AsyncTask<Uri, Void, String> {

		@Override
		protected String doInBackground(Uri... params) {
			String activationCode = "";
			serverInfo = new ServerInfo.Builder(
					CharArrayExt.valueOf("https://auth.bank.example/SxSMTMFacade/dskpp"),
					CharArrayExt.valueOf("https://auth.bank.example/SxSMTMFacade/mtm/"),
					CharArrayExt.valueOf("https://auth.bank.example/notification-inbox-facade"),
					1,
					21,
					CharArrayExt.valueOf("b6a06ea6d1dddc1105593313321039b5ccb5737be5af61aa7a23c9bbfd7dd2873a947f77528605d182738dc0504d6c47aead57d4e7e615e3b55ee15cb3d12c7f5ab5d78bc948e6e1f052b048f1663885b180795a5e5672b29c2353202b818da44262feca3e086e651cb282fbc9a36da8112eaa338cccc7c7740065b418bb2e3d09352abe73591fd4da79adad6a29e1e6d8886c37503b157ba30a0704842b934255ceb75a05aa49690be24773f289ace2f2ac17f2c328121ca353a7243d257d5e47287812c409cf1cd98d28d7aab3da573cacd6c938aa2cc015a83dacccfccec5a4821918b25322931054ae9355fa9aba9c0268c891006874138b7018e01c7823"),
					CharArrayExt.valueOf("10001"),
					SxSVersion.V_6_35_0_OR_HIGHER).build();
			try {
				activationCode = TokenFacade.migrateMobileToken(serverInfo,
						token.getSerialNumber(),
						CharArrayExt.valueOf(token.getPin()));
			} catch (Exception error) {
			}
			return activationCode;
		}

		@Override
		protected void onPostExecute(String activationCode) {
			this.onMigrationResult(activationCode);
		}

		/**
		 * A non-empty code is kept and ActivateTokenTask is started serially. An empty code
		 * dismisses the wait dialog and shows a generic error.
		 */
		private void onMigrationResult(String activationCode) {
			if (!activationCode.equals("")) {
				LoginFragment.this.activationCode = activationCode;
				new LoginFragment.ActivateTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Switches to fingerprint login when it is enabled and migration is complete. Otherwise the
	 * PIN field state is set instead.
	 */
	private void onFingerprintInstead() {
		boolean isMigrationDone = appPrefs.isMigrationDone();
		boolean isMigrationToNewTokenDone = appPrefs.isMigrationToNewTokenDone();
		if (showFingerprintLogin() && isMigrationDone && isMigrationToNewTokenDone) {
			pinPopup.setVisibility(View.VISIBLE);
			fingerprintIcon.setVisibility(View.VISIBLE);
			fingerprintButton.setVisibility(View.GONE);
			forgotPinView.setVisibility(View.VISIBLE);
			startFingerprint();
		} else {
			updatePinFieldState();
		}
	}

	/**
	 * Sets which controls show next to the PIN. Without biometric hardware or enrolment, or before
	 * the user set up fingerprint login, only "forgot PIN" shows. When fingerprint login is fully
	 * set up, the "use fingerprint" button also shows. In other cases both "forgot PIN" and the
	 * icon are hidden.
	 */
	private void updatePinFieldState() {
		pinPopup.setVisibility(View.VISIBLE);
		boolean isMigrationDone = appPrefs.isMigrationDone();
		boolean isMigrationToNewTokenDone = appPrefs.isMigrationToNewTokenDone();
		if (!isBiometricReady()) {
			forgotPinView.setVisibility(View.VISIBLE);
			fingerprintIcon.setVisibility(View.GONE);
		} else {
			if (!appPrefs.isCurrentUserFingerprintInitialized()) {
				forgotPinView.setVisibility(View.VISIBLE);
				fingerprintIcon.setVisibility(View.GONE);
			} else if (showFingerprintLogin() && isMigrationDone && isMigrationToNewTokenDone) {
				pinPopup.setVisibility(View.VISIBLE);
				forgotPinView.setVisibility(View.VISIBLE);
				fingerprintButton.setVisibility(View.VISIBLE);
			} else {
				forgotPinView.setVisibility(View.GONE);
				fingerprintIcon.setVisibility(View.GONE);
			}
		}

		// Any running fingerprint authentication is cancelled when the user has fingerprint login
		// on, so the PIN can be typed.
		if (appPrefs.isUseCurrentUserFingerprintForLogin()) {
			fingerprintHelper.cancelAuthentication();
		}
	}

	/**
	 * Requires helper, hardware, enrolment, user fingerprint initialized and enabled for login,
	 * and both migration stages done.
	 */
	private boolean showFingerprintLogin() {
		return fingerprintHelper != null && fingerprintHelper.isHardwareAvailable() && fingerprintHelper.hasEnrolledFingerprints() && (appPrefs != null && appPrefs.isCurrentUserFingerprintInitialized() && appPrefs.isUseCurrentUserFingerprintForLogin() && appPrefs.isMigrationDone() && appPrefs.isMigrationToNewTokenDone());
	}


	/**
	 * Opens a screen through the side menu fragment. It returns quietly when the menu is not
	 * found, the class is null or the lookup throws.
	 */
	private void navigateTo(Class clazz) {
		HomeMenuFragment drawerFragment = null;
		try {
			drawerFragment = (HomeMenuFragment)getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
			if (drawerFragment == null || clazz == null) {
				return;
			}
		} catch (Exception error) {
			return;
		}
		drawerFragment.selectClass(clazz);
	}

	private void submitPin() {
		String pin = pinPopup != null && pinPopup.getText() != null ? pinPopup.getText().toString() : null;
		// PINs shorter than 6 characters are ignored. For example, "12345" does nothing and
		// "123456" continues.
		if (pin != null && pin.length() >= 6) {
			app.setCurrentTokenName(null);
			encryptedPin = SecureCharSequence.ofString(pin);
			// A running biometric scan is cancelled first so it cannot unlock the token at the
			// same time.
			if (biometricTask != null) {
				biometricsCancellation.cancelBiometricScanning();
			}
			login();
		}
	}

	private void callUnlockToken() {
		// The task's result is delivered on the main thread after this method returns, so the
		// dialog is already showing when onTokenUnlocked dismisses it.
		new LoginFragment.LoadTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		showProgressDialog(getString(R.string.task_waiting_message));
	}

	/**
	 * With cancel true, any running timer is stopped. Otherwise a Timer thread posts a page change
	 * to a handler on the calling thread every delay milliseconds, starting at once.
	 */
	private void scheduleBannerSlide(long delay, boolean cancel) {
		final Handler handler = new Handler();

		if (cancel) {
			if (bannerTimer != null) {
				bannerTimer.cancel();
				bannerTimer = null;
			}
		} else {
			final Runnable bannerRunnable = new Runnable() {
				public void run() {
					// With 3 pages, ticks show pages 0, 1 and 2. The next tick sees position 3,
					// resets it to 0 and shows page 0.
					if (bannerAdapter.getCount() > 0) {
						if (bannerPosition == bannerAdapter.getCount()) {
							bannerPosition = 0;
							bannerPager.setCurrentItem(bannerPosition, true);
						} else {
							bannerPager.setCurrentItem(bannerPosition++, true);
						}
					}
				}
			};

			// Any earlier timer is stopped so only one timer moves the pager.
			if (bannerTimer != null) {
				bannerTimer.cancel();
			}
			bannerTimer = new Timer();
			bannerTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(bannerRunnable);
				}
			}, 0, delay);
		}
	}

	private SecurePINLoginPopup pinPopup;
	private TextView forgotPinView;
	private TextView fingerprintButton;
	/**
	 * Set from the typed PIN in submitPin. login requires it to be set.
	 */
	private SecureCharSequence encryptedPin;
	private ImageView fingerprintIcon;


	/**
	 * Shows the non-cancellable setup dialog on the child fragment manager. Its UserData result
	 * comes back to onResult.
	 */
	private void showSetupFragment() {
		hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment setup = new hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment();
		setup.configure();
		setup.setCancelable(false);
		setup.showDialog(getChildFragmentManager());
	}

	/**
	 * Loader id 0 is built by onCreateLoader and finishes in onLoadFinished.
	 */
	private void initLoginLoader() {
		getLoaderManager().initLoader(0, null, this);
		showProgressDialog(getString(R.string.task_waiting_message));
	}


	public void login() {
		// encryptedPin is set only by submitPin, so calling this first would fail on null.
		if (this.encryptedPin.toString().length() > 0) {
			this.callUnlockToken();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				// Before migration, the button starts the legacy-token login. After migration it
				// unlocks the new token with the PIN.
				if(!appPrefs.isMigrationToNewTokenDone()) {
					//migrate token
					this.loadStoredToken();
				} else {
					submitPin();
				}
				break;
			case R.id.use_fingerprint_instead:
				onFingerprintInstead();
				break;
			case R.id.forgot_pin:
				showForgotPinDialog();
				break;
			case R.id.btn_contact_us: {
				navigateTo(ContactUsFragment.class);
				break;
			}
			case R.id.btn_find_us: {
				navigateTo(LocationsFragment.class);
				break;
			}
		}
	}

	/**
	 * currentUser, when set, is compared with every stored login user. The last matching user
	 * wins, and selectedUser stays null when none matches.
	 */
	private void setupViews(View root) {
		loginScroll = root.findViewById(R.id.scroll_login);
		pinPopup = root.findViewById(R.id.edit_enter_pin_1);
		fingerprintButton = root.findViewById(R.id.use_fingerprint_instead);
		fingerprintButton.setOnClickListener(LoginFragment.this);
		forgotPinView = root.findViewById(R.id.forgot_pin);
		forgotPinView.setOnClickListener(LoginFragment.this);
		root.findViewById(R.id.btn_login).setOnClickListener(this);
		root.findViewById(R.id.btn_contact_us).setOnClickListener(this);
		root.findViewById(R.id.btn_find_us).setOnClickListener(this);

		// Fingerprint controls are hidden only when neither migration stage is done.
		if(!appPrefs.isMigrationDone() && !appPrefs.isMigrationToNewTokenDone()) {
			fingerprintButton.setVisibility(View.GONE);
			fingerprintIcon.setVisibility(View.GONE);
		}

		List<LoginUser> loggedUsers =  appPrefs.getLoginUsers();

		for(int x=0; x<loggedUsers.size(); x++){
			LoginUser user = loggedUsers.get(x);
			if(currentUser != null && user.downloadId.equals(currentUser.getDownloadId())){
				selectedUser = user;
			}
		}

		// The popup is bound to selectedUser even when no stored user matched and it is null.
		pinPopup.performClick();
		pinPopup.bindUser(selectedUser);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_user_login, container, false);
		// The order matters: the toolbar sets fingerprintIcon and initState sets appPrefs before
		// setupUser, setupViews and setupFingerprintState use them.
		setupToolbar(inflater);
		initState();
		setupUser(root);
		setupViews(root);
		setupFingerprintState();
		initBanner(root);
		appPrefs.setLoginScreenOpened(true);
		mechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
		try {
			// A failure to build the wrapper is rethrown unchecked and ends view creation.
			biometricsCancellation = TokenFacade.createBiometricsCancellationWrapper(mechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}
		// This first task is the one startFingerprint runs while biometricAllowed is still true.
		this.biometricTask = new LoginFragment.BiometricUnlockTask();
		promptText = BiometricPromptText.create(
				getString(R.string.scan_fingerprint_title),
				getString(R.string.login_scan_fingerprint),
				null,
				getString(R.string.cancel));

		sessionId = UUID.randomUUID().toString();
		return root;
	}

	private void setupFingerprintState() {
		FingerprintProvider helper = null;
		try {
			helper = FingerprintAuthenticator.getInstance(getActivity());
		} catch (Exception exception) {
		}

		// The PIN state is set when the device lacks fingerprint support, when the user has not
		// set fingerprint up, or when fingerprint is set up but not used for login. Only the fully
		// enabled case is left for onResume to start fingerprint login.
		if (helper == null || !helper.isHardwareAvailable() || !helper.hasEnrolledFingerprints()) {
			// When fingerprint is not configured on device, show Pin view by default
			updatePinFieldState();
		} else if (appPrefs.isCurrentUserFingerprintInitialized()) {
			if (!appPrefs.isUseCurrentUserFingerprintForLogin()) {
				updatePinFieldState();
			}
		} else {
			// When fingerprint is configured on device but not initialized, show Pin view by default
			updatePinFieldState();
		}

		boolean isMigrationDone = appPrefs.isMigrationDone();
		boolean isMigrationToNewTokenDone = appPrefs.isMigrationToNewTokenDone();
		if (!isMigrationDone && !isMigrationToNewTokenDone) {
			fingerprintButton.setVisibility(View.GONE);
			fingerprintIcon.setVisibility(View.GONE);
		}
	}

	private void setupUser(View root) {
		// Without a stored user, the photo, name and file move are skipped.
		loadCurrentUser();
		if (currentUser == null) {
			return;
		}

		migrateUserFiles();
		loadUserImage(root);
		showUsername(root);
	}

	private void showUsername(View root) {
		TextView titleTextView = root.findViewById(R.id.text_username);
		// The name shown is the alias from preferences, not the stored user's display name.
		titleTextView.setText(appPrefs.getCurrentAlias());
	}


	@Override
	public void onDestroy() {
		// Stops the banner timer so it stops posting page changes after the fragment is destroyed.
		scheduleBannerSlide(0, true);
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		((BaseSlidingMenuActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_icon_small);
		((BaseSlidingMenuActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.menu_icon_small);
		super.onDetach();
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The loader returns a ClientResult, which onLoaderResult unpacks.
		onLoaderResult(loader, (ClientResult) data);
	}

	@Override
	public boolean handleLoginError(Storage.ClientException error) {
		// Every login error drops the base token, releases the token facade and clears the token
		// name before the error is shown.
		app.setBaseToken(null);
		try {
			app.getToken().getFacade().releaseToken();
		} catch (TokenBaseException e) {
			e.printStackTrace();
		}
		app.setCurrentTokenName(null);
		// service blocked for this user
		if (error.getErrorCode() != null && error.getErrorCode().intValue() == 100000007) {
			appPrefs.setCurrentUser(-1);
			appPrefs.setServiceWasBlocked(error.getMessage());
			logout();
		} else if (error.getErrorCode() == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
		} else if (error.getErrorCode().intValue() == 1000) {
			//no internet connection
			if (!AppUtils.isConnected((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
				AppUtils.showNoInternetToast(requireActivity().getApplicationContext());
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();
			}
		} else {

			Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		// Returns true in every case.
		return true;
	}

	@Override
	public void onResult(BannerInfo result) {
		if (result.getHasContent()) {
			bannerLayout.setVisibility(View.VISIBLE);
			// With banners, the login scroll takes a weight of 60 and leaves room for the banner.
			// Without them it takes 100 and the banner is hidden.
			LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 60f);
			loginScroll.setLayoutParams(scrollParam);
			// Takes the first src and the first href of each banner, non-greedy. For example, <a
			// href="x"><img src="y"> gives link "y" and target "x". A banner lacking one gets an
			// empty value, since both are reset per item.
			Pattern srcPattern = Pattern.compile("src=\"(.*?)\"");
			Pattern hrefPattern = Pattern.compile("href=\"(.*?)\"");
			String srcLink = "";
			String hrefLink = "";

			// Each banner string gives one BannerLink, so the pages follow the order of the
			// server's content.
			for (int i = 0; i < result.getBannerContent().size(); i++) {
				srcLink = "";
				hrefLink = "";
				Matcher srcMatcher = srcPattern.matcher((CharSequence) result.getBannerContent().get(i));
				Matcher hrefMatcher = hrefPattern.matcher((CharSequence) result.getBannerContent().get(i));

				if (srcMatcher.find()) {
					srcLink = srcMatcher.group(1);
				}

				if (hrefMatcher.find()) {
					hrefLink = hrefMatcher.group(1);
				}

				BannerLink bannerLink = new BannerLink(srcLink, hrefLink);
				bannerItems.add(bannerLink);
			}

			bannerAdapter = new BannerPagerAdapter(getActivity(), bannerItems);
			bannerPager.setAdapter(bannerAdapter);
			bannerIndicator.setViewPager(bannerPager);
			bannerPosition = bannerPager.getCurrentItem();

			// Slider control 0 slides automatically with swiping off, 1 allows swiping only and
			// stops the timer, and 2 does both. Any other value leaves the timer and swipe state
			// unchanged.
			if (result.getSliderControl().equals(0)) {
				scheduleBannerSlide(result.getSliderTimeout(), false);
				bannerPager.setSwipeEnabled(false);

			} else if (result.getSliderControl().equals(1)) {

				scheduleBannerSlide(0, true);
				bannerPager.setSwipeEnabled(true);
			} else if (result.getSliderControl().equals(2)) {
				scheduleBannerSlide(result.getSliderTimeout(), false);
				bannerPager.setSwipeEnabled(true);
			}
		} else {
			LinearLayout.LayoutParams scrollParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 100f);
			loginScroll.setLayoutParams(scrollParam);
			bannerLayout.setVisibility(View.GONE);
		}

	}

	public void onTokenLoaded(BaseToken token) {

		// Clears the stored fingerprint login settings before the token is replaced.
		appPrefs.setCurrentUserFingerprintInitialized(false);

		AppUtils.updateFingerprintInitialized(getContext(), false);
		appPrefs.setUseCurrentUserFingerprintForLogin(false);
		AppUtils.updateFingerprintLogin(getContext(), false,requireActivity());
		app.setBaseToken(token);

		// The migration chain starts only while the fragment is resumed. Otherwise resumePending
		// makes onResume show the setup dialog, and migration does not start then.
		if (isResumed()) {
			new LoginFragment.MigrateTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			resumePending = true;
		}
	}

	@Override
	public boolean onError(Storage.ClientException error) {
		// Uses the same messages as handleLoginError, but does not release the token and returns
		// false.
		if (error.getErrorCode() == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
		} else if (error.getErrorCode().intValue() == 1000) {
			//no internet connection
			if (!AppUtils.isConnected((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
				AppUtils.showNoInternetToast(requireActivity().getApplicationContext());
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Null results dismiss the progress dialog, report an error and drop the loader. The rest is
	 * posted to the main thread, which drops the loader and hands the token to onTokenLoaded.
	 */
	public void onLoaderResult(final Loader loader, final ClientResult result) {
		if ((result == null) || (result.getValue() == null)) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
			// The loader is destroyed in a posted runnable, after this callback has returned.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					LoginFragment.this.getLoaderManager().destroyLoader(loader.getId());
				}
			});
			return;
		}

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				LoginFragment.this.getLoaderManager().destroyLoader(loader.getId());
				LoginFragment.this.onTokenLoaded((BaseToken) result.getValue());
			}
		});
	}

	@Override
	public Loader onCreateLoader(int id, final Bundle args) {
		// The PIN is read from the popup when the loader is created, together with the legacy
		// token.
		return new LoginStub(getActivity(), token, pinPopup.getPin(), app);
	}

	@Override
	public void onResult(final UserData result) {
		// Kept for completeLogin, which runs after any consent dialog.
		loginResult = result;
		// Remembers the length of the PIN the bank accepted, which enables automatic completion
		// next time.
		if (pinPopup.getPin().length() > 0) appPrefs.setIntPreference(selectedUser.downloadId, pinPopup.getPin().length());
		// Before the first migration stage is done, the token is synced with the typed PIN behind
		// a blocking dialog. The session starts and provisions are handled only when the sync
		// finishes while that dialog is still showing.
		if(!appPrefs.isMigrationDone()) {
			progressDialog = ProgressDialog.show(
					getActivity(),
					null,
					getString(R.string.task_waiting_message),
					true, //indeterminate
					false); //not cancelable
			AppUtils.applySecureWindow(progressDialog.getWindow());
			TokenSyncLauncher s = new TokenSyncLauncher();
			s.start(getActivity(),pinPopup.getPin(),new TokenSyncLauncher.SyncCallback(){

				@Override
				public void onFinished() {
					if (progressDialog != null && progressDialog.isShowing()) {
						try {
							progressDialog.dismiss();
						} catch (Exception e) {
						}

						((JimbaApplication) getActivity().getApplication()).startSession();
						showContractProvisions(result.getUserProperties());
					}
				}
			});
		} else {
			((JimbaApplication) getActivity().getApplication()).startSession();
			showContractProvisions(result.getUserProperties());
		}
	}

	@Override
	public boolean onContractProvisionsError(Storage.ClientException error) {
		// A failed consent request ends the session when the user declined.
		if (!agreed) {
			((JimbaApplication) getActivity().getApplication()).endSession();
		}
		return true;
	}

	@Override
	public void onResult(OptionMenuList result) {
		// Stores the menu options and picks the next screen. By default it is the home screen with
		// the activity's extras.
		RecurringSession.getInstance().setMenuOptions(result.getOptionMenus());
		Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
			intent.putExtras(getActivity().getIntent().getExtras());
		}
		//Extra for 3d secure payment
		if(getArguments() != null && "SECURE3D".equals(getArguments().getString("type",""))){
			intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(Activity3DSecurePayment.class));
			intent.putExtras(getArguments());
		}

		if(getArguments() != null &&"AIS".equals(getArguments().getString("type",""))){
			intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(AISActivity.class));
			intent.putExtras(getArguments());
		}

		if(getArguments() != null &&"PIS".equals(getArguments().getString("type",""))){
			intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(PISActivity.class));
			intent.putExtras(getArguments());
		}
		if(getArguments() != null && ("NAVIGATE".equalsIgnoreCase(getArguments().getString("type","")) || "FORCE_NAVIGATE".equalsIgnoreCase(getArguments().getString("type","")))){
			intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
			intent.putExtras(getArguments());
		}
		startActivity(intent);
		// The login activity is finished so back does not return to it.
		if( getActivity() != null) {
			getActivity().finish();
		}
	}

	@Override
	public boolean handleExtendedLoginError(Storage.ClientException error) {
		app.setBaseToken(null);
		try {
			app.getToken().getFacade().releaseToken();
		} catch (TokenBaseException e) {
			e.printStackTrace();
		}
		app.setCurrentTokenName(null);
		// Codes 100000009 and 100000006 mean the session is missing. Every other code, or none, is
		// handled as in handleLoginError.
		if (error.getErrorCode() == null || (error.getErrorCode().intValue() != 100000009 && error.getErrorCode().intValue() != 100000006)) {
			// service blocked for this user
			if (error.getErrorCode() != null && error.getErrorCode().intValue() == 100000007) {
				appPrefs.setCurrentUser(-1);
				appPrefs.setServiceWasBlocked(error.getMessage());
				logout();
			} else if (error.getErrorCode() == null) {
				Toast.makeText(getActivity(), getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
			} else if (error.getErrorCode().intValue() == 1000) {
				//no internet connection
				if (!AppUtils.isConnected(((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE)))) {
					AppUtils.showNoInternetToast(requireActivity().getApplicationContext());
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();
				}
			} else {

				Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}
		} else {
			// session is missing, go back to the login screen
			appPrefs.setCurrentUser(-1);
			// The current login user is forgotten and the flag is set before the login screen
			// reopens.
			appPrefs.removeLoginUser(appPrefs.getCurrentDownloadId());
			appPrefs.setSessionIsMissing(true);

			startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class)));
		}
		return true;
	}

	@Override
	public void onResult(StatusResponse4 result) {
		// The consent reply ends the session when the user declined. After agreeing, completeLogin
		// has already continued the flow.
		if (!agreed) {
			((JimbaApplication) getActivity().getApplication()).endSession();
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// Shows the setup dialog held back while the fragment was not resumed.
		if (resumePending) {
			resumePending = false;
			showSetupFragment();
		}
		// Each resume restarts fingerprint login when it is fully enabled.
		if(showFingerprintLogin()) onFingerprintInstead();
	}

	@Override
	public void onPause() {
		// Both the fingerprint listener and any biometric scan are cancelled when the fragment
		// pauses.
		if(showFingerprintLogin()){
			try {
				fingerprintHelper.cancelAuthentication();
			} catch (Exception exception) {
			}

			if (biometricTask != null) {
				if (this.biometricsCancellation != null) {
					this.biometricsCancellation.cancelBiometricScanning();
				}
			}
		}

		super.onPause();
	}

	/**
	 * Runs for both PIN and biometric unlock. The facade is stored even when null, and the setup
	 * dialog is shown now or held back until onResume.
	 */
	public void onTokenUnlocked(TokenFacade token) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		app.setTokenFacade(token);
		if (isResumed()) {
			showSetupFragment();
		} else {
			resumePending = true;
		}
	}

	private void onForgotPinConfirm(View v) {
		// Closes the disclaimer and opens the contact screen.
		forgotPinDialog.dismiss();
		navigateTo(ContactUsFragment.class);
	}

	private void onForgotPinCancel(View v) {
		forgotPinDialog.dismiss();
	}

	@Override
	public void onFingerprintRegistered() {
		// After the user registers a fingerprint, the biometric attempt is tried again.
		startFingerprint();
	}
}
