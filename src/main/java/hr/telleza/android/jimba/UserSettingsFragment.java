/*
 * Runs the user settings screen: renaming the account alias, unlinking the account, changing or
 * removing the profile picture, and setting up fingerprint login. Each action starts a remote
 * executor fragment, and that fragment reports back through one of the handler callbacks this
 * class implements. The callbacks then update three stores that must stay in step:
 * SessionPreferences, the login-user list inside it, and the UserRepository row at accountIndex.
 * The repository is opened in onCreateView and closed in onDestroy. A single progressDialog field
 * is reused by the token-unlock, picture-upload and biometric flows, and each flow replaces the
 * previous instance.
 */
package hr.telleza.android.jimba;

import hr.telleza.android.token.TokenStorageKey;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.CameraAcitivtyDummy;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.fingerprint.FingerprintDialog;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.userdata.ProfileImage;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricKeyProtectionLevel;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.BiometricSecuritySpecification;
import hr.telleza.android.tokenfacadesdk.ServerInfo;
import hr.telleza.android.tokenfacadesdk.SxSVersion;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.BitmapUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.ImageUtils2;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.PinEditText;
import hr.telleza.android.widget.generic_bottom_sheet.BottomSheetOption;
import hr.telleza.android.widget.generic_bottom_sheet.OptionsBottomSheet;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CardHolderStatusFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TokenAliasFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TokenFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserSettingsFragment extends Fragment implements View.OnClickListener, DismissListener, TextWatcher, DialogResultFragment.DialogErrorHandler, DialogResultFragment.DialogResultHandler, TokenFragment.TokenResultHandler, TokenFragment.TokenErrorHandler, FingerprintProvider.RegistrationCallback, TokenAliasFragment.ResultHandler, CardHolderStatusFragment.ResultHandler, CardHolderStatusFragment.ErrorHandler, BackPressHandler {

	/**
	 * Built in onResume only when a fingerprint step is pending. The restart, logout, navigation
	 * and fingerprint-setup paths dismiss it.
	 */
	private androidx.appcompat.app.AlertDialog alertDialog = null;

	private String dialogMessage = "";
	/**
	 * Set by shouldHandleError and cleared by onResult(AccountsSummary). When it is true,
	 * onDestroy logs the user out and onDismiss opens the login screen.
	 */
	private boolean sessionExpired = false;
	/**
	 * Set when a picked file is not an image. The wrong-format toast has then already been shown,
	 * so the generic upload-failure dialog is suppressed.
	 */
	private boolean wrongFormat = false;

	/**
	 * Index of the current user as stored in SessionPreferences. It is the key for every
	 * UserRepository read, update and delete in this class.
	 */
	private int accountIndex;
	private UserRepository userDataManager;
	private ProfileImage userProfile;
	private OptionsBottomSheet bottomSheet;

	private SessionPreferences sessionStore;
	private JimbaApplication app;

	private FragmentManager supportFragmentManager;
	private PinEditText aliasField;
	private ProgressDialog progressDialog;
	/**
	 * Shown only while an unlink request runs. startLoginIntent dismisses it before navigating.
	 */
	private ProgressDialog waitingDialog;

	/**
	 * Holds the PIN captured in afterTextChanged. login proceeds only when it is non-empty.
	 */
	private SecureCharSequence aliasInputHolder;
	private FingerprintAuthenticator fingerprintManager;
	private FingerprintDialog fingerprintAuth;

	BiometricAuthenticationMechanism authMechanism;
	private BiometricScanCallback biometricCancellation;
	public boolean fingerprintLoginEnabled;
	/**
	 * Reset on each view creation. When it is true, the next account summary completes fingerprint
	 * setup instead of starting a new scan.
	 */
	private boolean awaitingFingerprintSetup;

	/**
	 * Image path returned by the camera activity under the "absoluteImagePath" extra. It is used
	 * to build the file Uri for upload.
	 */
	private String absoluteImagePath;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_user_settings, container, false);
		// Applied before any content is shown, so the whole screen gets the secure window
		// treatment from the first frame.
		AppUtils.applySecureFlag(requireActivity());

		awaitingFingerprintSetup = false;
		app = (JimbaApplication) requireActivity().getApplication();
		fingerprintManager = FingerprintAuthenticator.getInstance(requireContext());

		AppUtils.setupTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_user_settings), false, requireActivity());
		sessionStore = new SessionPreferences(requireContext());
		userDataManager = new UserRepository(requireActivity());
		// Paired with close in onDestroy. Every repository call in this fragment relies on the
		// connection opened here.
		userDataManager.open();

		accountIndex = sessionStore.getCurrentUser();
		// Cached profile. Its image file name is used to delete the old picture after a new one is
		// saved, and PictureUploadTask reloads it afterwards.
		userProfile = userDataManager.getUser(accountIndex);

		authMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;

		try {
			// This wrapper is passed later to BiometricSecureTask as params[0]. If creating it
			// fails, the exception is rethrown unchecked and view creation aborts.
			biometricCancellation = TokenFacade.createBiometricsCancellationWrapper(authMechanism);
		} catch (TokenBaseException e) {
			throw new RuntimeException(e);
		}
		setupClickListeners(view);

		return view;
	}

	private void setupClickListeners(View view) {
		View renameButton = view.findViewById(R.id.button_rename_account);
		renameButton.setOnClickListener(this);

		View profilePictureButton = view.findViewById(R.id.button_profile_picture);
		profilePictureButton.setOnClickListener(this);

		View deleteAccountButton = view.findViewById(R.id.button_unlink_account);
		deleteAccountButton.setOnClickListener(this);

		// Created in code rather than taken from the layout. TokenLoadTask and BiometricSecureTask
		// both read their PIN from this field.
		aliasField = new PinEditText(getActivity());

		// The activity-level manager, so goBack pops the activity's back stack rather than this
		// fragment's children.
		supportFragmentManager = requireActivity().getSupportFragmentManager();
	}

	/**
	 * Starts the rename flow by running a TokenFragment for the current token id as a child
	 * fragment. The result arrives through this fragment's handler callbacks, which open the alias
	 * dialog.
	 */
	private void openRenameAccountDialog() {
		TokenFragment tokenFragment = new TokenFragment();
		tokenFragment.configure(((JimbaApplication) requireActivity().getApplication()).getToken().getTokenId());
		tokenFragment.execute(getChildFragmentManager());
	}

	/**
	 * Dismisses the confirmation dialog and shows a waiting dialog that cannot be cancelled, then
	 * asks for card holder status. The success result arrives in handleResult, which deactivates
	 * the account.
	 */
	private void confirmUnlinkAccount(Dialog dialog, View view) {
		waitingDialog = new ProgressDialog(this.requireContext());
		AppUtils.applySecureWindow(waitingDialog.getWindow());
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setMessage(getResources().getString(R.string.task_waiting_message));
		dialog.dismiss();
		waitingDialog.show();

		CardHolderStatusFragment statusFragment = new CardHolderStatusFragment();
		// The card holder is identified by person id when the user type is "F" and by client id
		// for any other type, including null.
		String identifier = "F".equals(RecurringSession.getInstance().getUserType()) ? RecurringSession.getInstance().getPersonId() : RecurringSession.getInstance().getClientId();
		statusFragment.withCardHolder(identifier, false);
		statusFragment.execute(getChildFragmentManager());
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.button_rename_account) {
			openRenameAccountDialog();
		} else if (view.getId() == R.id.button_unlink_account) {

			Dialog dialog = new Dialog(requireContext(), R.style.Custom_Dialog);
			AppUtils.applySecureWindow(dialog.getWindow());
			dialog.setContentView(R.layout.dialog_confirmation_mcash);
			dialog.show();

			TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
			TextView title = dialog.findViewById(R.id.text_title);
			TextView content = dialog.findViewById(R.id.text_desc);
			TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

			title.setText(R.string.common_alert_info_title);
			content.setText(R.string.delete_confirmation);

			// Only the confirm button proceeds. Cancel just closes the dialog without any request.
			confirmButton.setOnClickListener(v -> confirmUnlinkAccount(dialog, v));
			cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
		} else if (view.getId() == R.id.button_profile_picture) {
			showProfilePictureOptions();
		}
	}

	private static void dismissDialog(Dialog dialog, View view) {
		dialog.dismiss();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * Finds the login user whose downloadId matches the current one and sets its alias, then saves
	 * the list back. If no entry matches, the list is saved unchanged.
	 */
	private void updateAliasInUser(String newAlias) {
		List<LoginUser> loginUsers = sessionStore.getLoginUsers();
		for(LoginUser user: loginUsers) {
			if(user.downloadId.equals(sessionStore.getCurrentDownloadId())) {
				user.alias = newAlias;
				break;
			}
		}

		sessionStore.saveLoginUsers(loginUsers);
	}

	private void retryRename(DialogInterface dialog) {
		openRenameAccountDialog();
	}

	/**
	 * Reads the alias the user typed from AppConstants. When the value is not yet confirmed, the
	 * alias is validated. For example, "ab " trims to "ab" with length 2, so it fails the
	 * four-character minimum and the retry dialog reopens the rename flow. An alias such as "Home"
	 * passes, and the untrimmed value is sent with the token id to TokenAliasFragment.
	 */
	private void onAliasConfirmed(DialogInterface dialog) {
		dialog.dismiss();
		currentAlias = AppConstants.getAliasValue();
		if (!AppConstants.getConfirmed()){
			if (TextUtils.isEmpty(currentAlias.trim()) || currentAlias.trim().length() < 4){
				AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.alias_dialog_checker),
					this::retryRename);
			}else {
				TokenAliasFragment aliasFragment = new TokenAliasFragment();

				aliasFragment.withArguments(((JimbaApplication) requireActivity().getApplication()).getToken().getTokenId(), currentAlias);

				aliasFragment.execute(getChildFragmentManager());
			}
		}
    }
	@Override
	public void onUserAliasNameResult(AliasResult result) {
		// Shows the alias dialog prefilled with the alias the server accepted and the server's
		// message. Pressing OK continues in onAliasConfirmed.
		newAlias = result.getAliasNameAccepted();
		dialogMessage = result.getResult().getMsg();
		AppConstants.showAliasDialog(requireActivity(), requireContext().getResources().getString(R.string.alias_dialog_title), dialogMessage, requireContext().getResources().getString(R.string.common_alert_ok), newAlias,false ,
				this::onAliasConfirmed);
	}

	@Override
	public void onResult(AliasResult result) {
		// Any message other than "OK" (compared without case) is shown as an error, and dismissing
		// it restarts the rename flow.
		if(!result.getResult().getMsg().equalsIgnoreCase("OK")){
			AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), result.getResult().getMsg(),
					this::retryAfterError);
		}else {
			newAlias = result.getAliasNameAccepted();
			currentAlias = sessionStore.getCurrentAlias();
			// Stores are written only when the alias actually changed. For example, stored "Home"
			// against new "home " compares equal after trim and ignoring case, so nothing is
			// written.
			if (!currentAlias.equalsIgnoreCase(newAlias.trim())) {
				sessionStore.setCurrentAlias(newAlias);
				updateAliasInUser(newAlias);
				userDataManager.updateUsername(accountIndex, newAlias);
			}
			AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), getResources().getString(R.string.alias_proxy_updated),
				DialogInterface::dismiss );
			// Records a true flag keyed by the current token id. This runs after every successful
			// rename, whether or not the alias changed.
			sessionStore.setBooleanPreference(true,((JimbaApplication) requireActivity().getApplication()).getToken().getTokenId());
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// A non-empty PIN drops the current session data before the token is reloaded with that
		// PIN.
		if(aliasField.getText().toString().length()>0) {
			this.app.setSessionData(null);
			aliasInputHolder = aliasField.getPin();
			login();
		}
	}

	private void callUnlockToken(){
		// The task is queued first and the progress dialog is shown afterwards. This still works
		// because onPostExecute runs on the main thread only after this method returns, so the
		// dialog exists by the time onTokenUnlocked dismisses it.
		new TokenLoadTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

		progressDialog = new ProgressDialog(requireContext());
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
		progressDialog.show();
	}

	public void login() {
		if(aliasInputHolder.toString().length() > 0) {
			callUnlockToken();
		}
	}

	/**
	 * The facade is null when TokenLoadTask failed, and it is handed to the application unchanged.
	 * The non-cancellable DialogResultFragment then reports through onResult(AccountsSummary) or
	 * the error handlers.
	 */
	public void onTokenUnlocked(TokenFacade tokenFacade) {
		if(progressDialog!=null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		this.app.setToken(tokenFacade,false);
		DialogResultFragment fragment = new DialogResultFragment();
		fragment.setCancelable(false);
		fragment.execute(getChildFragmentManager());
	}

	private void goBack() {
		supportFragmentManager.popBackStack();
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		// Returning false after popping the back stack tells the caller this fragment did not
		// consume the press.
		return false;
	}

	@Override
	public void onDestroy() {
		// The repository is closed before the session-expired cleanup below, so that cleanup uses
		// only SessionPreferences and the application object.
		userDataManager.close();
		super.onDestroy();
		// Expired session: the code clears the current user, releases the token, and restarts at
		// the login activity in a fresh task.
		if(sessionExpired) {
			sessionStore.setCurrentUser(-1);
			this.app.setLoggedInUser(null);
			try {
				this.app.getToken().getTokenFacade().releaseToken();
			} catch (TokenBaseException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(requireContext(), ActivityLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			goBack();
		}
	}

	@Override
	public void onDismiss() {
		// Unlike onDestroy, this path opens the login screen without clearing the user or
		// releasing the token.
		if(sessionExpired) {
			Intent intent = new Intent(requireContext(), ActivityLogin.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Deactivates the current account locally. Fingerprint login is turned off, the account is
	 * marked deactivated, its login entry and download id are removed, and two delayed steps are
	 * scheduled.
	 */
	@Override
	public boolean handleError(Storage.ClientException exception) {
		this.sessionStore.setCurrentUserFingerprintInitialized(false);
		AppUtils.updateFingerprintInitialized(requireActivity().getBaseContext(), false);
		this.sessionStore.setUseCurrentUserFingerprintForLogin(false);
		AppUtils.updateFingerprintLogin(requireActivity().getBaseContext(), false, requireActivity());
		this.sessionStore.setDeactivated(true);
		this.sessionStore.removeLoginUser(sessionStore.getCurrentDownloadId());
		this.sessionStore.setCurrentDownloadId(null);

		// After 500 ms the stored token and the repository row are deleted. This runs well before
		// the 2000 ms navigation below.
		new Handler().postDelayed(() -> clearSessionAndRestart(), 500);
		Intent intent = null;


		// Counted after removeLoginUser, so this is the number of remaining users. For example,
		// two users before removal leave one, which selects the pre-login screen; three leave two,
		// which selects the login screen.
		if(this.sessionStore.getLoginUsers().size() == 1) {
			intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
		} else {
			intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isFromDeactivation", true);
		Intent finalIntent = intent;
		new Handler().postDelayed(() -> startIntentAndGoBack(finalIntent),2000);
		return false;
	}

	@Override
	public boolean shouldHandleError(Storage.ClientException exception) {
		// Every error marks the session as expired and is reported as handled by returning true,
		// whichever branch below runs.
		this.sessionExpired = true;
		// Error code 100000007 stores the server message as the blocked-service notice, logs the
		// user out, releases the token, and navigates away at once through
		// resetSessionAndNavigate.
		if (exception.getErrorCode() != null && exception.getErrorCode().intValue() == 100000007) {
			this.sessionStore.setServiceWasBlocked(exception.getMessage());
			this.sessionStore.setCurrentUser(-1);
			this.app.setLoggedInUser(null);
			try {
				this.app.getToken().getTokenFacade().releaseToken();
			} catch (TokenBaseException e) {
				e.printStackTrace();
			}
			resetSessionAndNavigate();
		}else if (exception.getErrorCode() == null) {
			AppUtils.showInfoDialog(requireActivity(),requireContext().getString(R.string.common_alert_error_title));// Unknown exception
		} else {
			if (exception.getErrorCode().intValue() == 1000) {    // Connection exception
				// For code 1000, the device's connectivity decides what the user sees: a toast
				// when offline, an info dialog when a network is present.
				if (!AppUtils.isConnected((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
					AppUtils.showNoInternetToast(requireContext());
				} else {
					AppUtils.showInfoDialog(requireActivity(), requireContext().getString(R.string.no_iternet_connection));
				}
			} else {    // Error, show message
				AppUtils.showInfoDialog(requireActivity(), exception.getLocalizedMessage());
			}
		}
		return true;
	}

	@Override
	public boolean onError(Storage.ClientException exception) {
		// Shows the exception message in a plain dialog that only dismisses, and reports the error
		// as handled.
		AppConstants.showConfirmationActivity(requireActivity(), getResources().getString(R.string.common_alert_info_title), exception.getMessage(), DialogInterface::dismiss);
		return true;
	}

	@Override
	public void onFingerprintRegistered() {
		// Called once a fingerprint has been registered, so the enrolment check in
		// startFingerprint is run again.
		startFingerprint();
	}

	@Override
	public void onResume() {
		super.onResume();
		// While a fingerprint step is pending, the user must either restart the app (positive
		// button) or log out and restart (negative button).
		if (AppUtils.isFingerprintPending(requireActivity())) {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());

			View view = getLayoutInflater().inflate(R.layout.sdl_dialog_two_buttons, null);

			TextView title = view.findViewById(R.id.sdl_title);
			title.setText(getResources().getString(R.string.common_alert_info_title));

			TextView message = view.findViewById(R.id.info_text);
			message.setText(getResources().getString(R.string.must_autenticate));

			Button close = view.findViewById(R.id.sdl_button_positive);
			close.setOnClickListener(this::restartApp);

			Button logoutButton = view.findViewById(R.id.sdl_button_negative);
			logoutButton.setOnClickListener(this::logoutAndRestart);

			builder.setView(view);
			alertDialog = builder.create();

			AppUtils.applySecureWindow(alertDialog.getWindow());

			alertDialog.show();
		}
	}

	@Override
	public void onResult(AccountsSummary summary) {
		// A successful account summary means the session is valid again, so destroying the
		// fragment will no longer force a logout.
		this.sessionExpired = false;

		if(awaitingFingerprintSetup) {
			awaitingFingerprintSetup = false;
			this.fingerprintLoginEnabled = true;
			this.sessionStore.setUseCurrentUserFingerprintForLogin(true);
			AppUtils.updateFingerprintLogin(requireActivity().getBaseContext(), true, requireActivity());
			Toast.makeText(requireActivity().getBaseContext(), R.string.fingerprint_login_on, Toast.LENGTH_SHORT).show();

			alertDialog.dismiss();
		} else {
			// Scanning starts when fingerprint hardware is unsupported or the permission is
			// already held. Otherwise USE_FINGERPRINT is requested with request code 1.
			if (!fingerprintManager.isSupported() || AppUtils.hasPermissions(requireContext(), Manifest.permission.USE_FINGERPRINT)) {
				startFingerprint();
			} else {
				androidx.core.app.ActivityCompat.requestPermissions(requireActivity(), new String[]{Manifest.permission.USE_FINGERPRINT}, 1);
			}
		}

	}

	@Override
	public void handleResult(StatusResponse4 response) {
		Log.d("alex",response.getMsg()+"-----"+response.getCode() );
		AppUtils.updateFingerprintInitialized(requireActivity().getBaseContext(), false);
		this.sessionStore.setCurrentUserFingerprintInitialized(false);
		this.sessionStore.setUseCurrentUserFingerprintForLogin(false);
		AppUtils.updateFingerprintLogin(requireActivity().getBaseContext(), false, requireActivity());
		this.sessionStore.setDeactivated(true);
		this.sessionStore.removeLoginUser(sessionStore.getCurrentDownloadId());
		this.sessionStore.setCurrentDownloadId(null);

		new Handler().postDelayed(() -> clearTokenAndGoBack(), 500);
		Intent intent = null;


		// As in handleError, exactly one remaining login user selects the pre-login screen; any
		// other count selects the login screen.
		if(this.sessionStore.getLoginUsers().size() == 1) {
			intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
		} else {
			intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra("isFromDeactivation", true);
		Intent finalIntent = intent;
		new Handler().postDelayed(() -> startLoginIntent(finalIntent),2000);
	}

	private void startFingerprint() {
		// With an enrolled fingerprint, the token is secured in the background. Otherwise
		// registration is attempted; if registerFingerprint returns false, the system security
		// settings open without staying in history.
		if (fingerprintManager.hasEnrolledFingerprints()) { // There are configured fingerprints
			new BiometricSecureTask().execute(biometricCancellation);
		} else if (!fingerprintManager.registerFingerprint(this)) {
			Intent changeSettings = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			changeSettings.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(changeSettings);
		}
	}

	/**
	 * Relaunches the app through its package launch intent and closes the pending-fingerprint
	 * dialog.
	 */
	private void restartApp(View view)
	{
		Intent intent = requireActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage( requireActivity().getBaseContext().getPackageName() );
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		alertDialog.dismiss();
	}

	/**
	 * Logs out even if releasing the token throws, because both the SDK exception and any other
	 * exception are caught. Then the current user is cleared through a fresh SessionPreferences
	 * and the app is relaunched.
	 */
	private void logoutAndRestart(View view)
	{
		this.app.setLoggedInUser(null);
		try {
			this.app.getToken().getTokenFacade().releaseToken();
		} catch (TokenBaseException e) {
			Log.d("UserSettingsFragment", "onResume: TokenException");
		}catch(Exception e){
			e.printStackTrace();
		}
		SessionPreferences sessionStore = new SessionPreferences(requireActivity().getApplicationContext());
		sessionStore.setCurrentUser(-1);
		Intent intent = requireActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage( requireActivity().getBaseContext().getPackageName() );
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		goBack();
		alertDialog.dismiss();
	}

	/**
	 * Deletes the stored token by the current token name. The application's stored token is
	 * cleared only if that deletion did not throw. Session data is always cleared, and the user
	 * row and current-user index are removed.
	 */
	private void clearSessionAndRestart() {
		try {
			TokenFacade.deleteTokenFromStorage(new SessionPreferences(requireActivity().getBaseContext()).getCurrentTokenName());
			((JimbaApplication) requireActivity().getApplication()).setStoredToken(null);
		} catch (TokenBaseException e) {}
		((JimbaApplication) requireActivity().getApplication()).setSessionData(null);

		userDataManager.deleteUser(accountIndex);
		sessionStore.setCurrentUser(-1);
	}

	/**
	 * Scheduled by handleError: closes any pending alert before starting the chosen screen and
	 * popping this fragment.
	 */
	private void startIntentAndGoBack(Intent intent) {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		startActivity(intent);

		goBack();
	}

		/**
		 * Same cleanup as clearSessionAndRestart, except that a failed token deletion is logged.
		 * Despite its name, it does not navigate; startLoginIntent does that.
		 */
		private void clearTokenAndGoBack() {
		try {
			TokenFacade.deleteTokenFromStorage(new SessionPreferences(requireActivity().getBaseContext()).getCurrentTokenName());
			((JimbaApplication) requireActivity().getApplication()).setStoredToken(null);
		} catch (TokenBaseException e) {
			Log.d("ALEXSTORAGE DELETE EXCEPTION", "DELETETOKENFROMSTORAGE");
		}
		((JimbaApplication) requireActivity().getApplication()).setSessionData(null);
		userDataManager.deleteUser(accountIndex);
		sessionStore.setCurrentUser(-1);


	}
	/**
	 * Immediate variant of the deactivation cleanup, used for the blocked-service error. The
	 * download id is not cleared, there are no delays, and the user row is kept.
	 */
	public void resetSessionAndNavigate() {
		this.sessionStore.setDeactivated(true);
		this.sessionStore.setCurrentUserFingerprintInitialized(false);
		AppUtils.updateFingerprintInitialized(requireActivity().getBaseContext(), false);
		this.sessionStore.setUseCurrentUserFingerprintForLogin(false);
		AppUtils.updateFingerprintLogin(requireActivity().getBaseContext(), false, requireActivity());
		this.sessionStore.removeLoginUser(sessionStore.getCurrentDownloadId());
		Intent intent = null;
		// The login user was removed just above, so this counts the users that remain. One
		// remaining user selects the pre-login screen.
		if(this.sessionStore.getLoginUsers().size() == 1) {
			intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(PreLoginActivity.class));
		} else {
			intent = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
	/**
	 * Scheduled by handleResult: clears the unlink waiting dialog, then starts the next screen and
	 * pops this fragment.
	 */
	private void startLoginIntent(Intent intent) {
		if(waitingDialog !=null && waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
		startActivity(intent);
		goBack();

	}

	/**
	 * Closes the error dialog and starts a new rename attempt from the token request.
	 */
	private void retryAfterError(DialogInterface dialog) {
		dialog.dismiss();
		openRenameAccountDialog();
	}
	/**
	 * Set from the server's accepted alias in the alias callbacks.
	 */
	private String newAlias = "";
	/**
	 * Holds the typed alias in onAliasConfirmed and the stored alias in onResult. Both are
	 * compared in onResult before any store is written.
	 */
	private String currentAlias = "";

	/**
	 * True only when the current user's login entry has a non-empty profilePhoto. The result is
	 * false when no entry matches the current download id.
	 */
	private boolean hasProfilePicture() {
		List<LoginUser> loginUsers = sessionStore.getLoginUsers();
		for (LoginUser user : loginUsers) {
			if (user.downloadId.equals(sessionStore.getCurrentDownloadId())) {
				return user.profilePhoto != null && !user.profilePhoto.isEmpty();
			}
		}

		return false;
	}

	/**
	 * The camera and gallery options are always listed. The delete option is added only when a
	 * picture is recorded, so a user without one never sees it.
	 */
	private void showProfilePictureOptions() {
		List<BottomSheetOption> options = new ArrayList<>();
		options.add(new BottomSheetOption(getString(R.string.user_settings_take_picture), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.rounded_photo_camera), this::openCameraForPicture));
		options.add(new BottomSheetOption(getString(R.string.user_settings_choose_from_gallery), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.rounded_choose_from_gallery_icon), this::openGalleryForPicture));
		if (hasProfilePicture()) {
			options.add(new BottomSheetOption(getString(R.string.user_settings_delete_picture), androidx.core.content.ContextCompat.getDrawable(requireContext(), R.drawable.ic_delete_round), this::deleteProfilePicture));
		}
		bottomSheet = OptionsBottomSheet.newInstance(
				getString(R.string.user_settings_profile_picture),
				getString(R.string.user_settings_profile_picture_popup_message),
				options
		);
		bottomSheet.show(requireActivity().getSupportFragmentManager(), "GenericBottomSheetDialog");
	}

	private void openCameraForPicture(View view) {
		// Without the CAMERA permission, only the rationale dialog is shown, and the bottom sheet
		// stays open.
		if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			PermissionRationaleDialog.showPermissionDialog(
					requireContext(),
					Manifest.permission.CAMERA,
					true
			);
		} else {
			wrongFormat = false;
			sessionStore.setActionState(userProfile.getDownloadId(),true,false);
			bottomSheet.dismiss();
			sessionStore.setCameraIntent(false);
			// Request code 4 is the camera branch in onActivityResult.
			startActivityForResult(new Intent(requireContext(), ClassMapper.getInstance().resolve(CameraAcitivtyDummy.class)), 4);
		}
	}

	/**
	 * Request code 2 is the gallery branch. The sheet stays open here and is dismissed by
	 * PictureUploadTask after a successful upload.
	 */
	private void openGalleryForPicture(View view) {
		wrongFormat = false;
		sessionStore.setActionState(userProfile.getDownloadId(),true,false);
		startActivityForResult(createImagePickerIntent(getString(R.string.channel_type__select_channel_type)), 2);
	}

	private void deleteProfilePicture(View view) {
		removeProfilePicture();
	}

	/**
	 * Clears the photo in the login list and writes "default" as the repository image name.
	 */
	private void removeProfilePicture() {
		List<LoginUser> loginUsers = sessionStore.getLoginUsers();
		for(LoginUser user: loginUsers) {
			if(user.downloadId.equals(sessionStore.getCurrentDownloadId())) {
				user.profilePhoto = null;
				break;
			}
		}

		this.sessionStore.saveLoginUsers(loginUsers);
		userDataManager.updateImage(accountIndex, "default");
		bottomSheet.dismiss();
		Toast.makeText(requireContext(), getString(R.string.user_settings_picture_deleted), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Records the new file name on the current user's login entry. If no entry matches, the list
	 * is saved unchanged.
	 */
	private void updateProfilePhotoInUser(String filename) {
		List<LoginUser> loginUsers = sessionStore.getLoginUsers();
		for(LoginUser user: loginUsers) {
			if(user.downloadId.equals(sessionStore.getCurrentDownloadId())) {
				user.profilePhoto = filename;
				break;
			}
		}

		this.sessionStore.saveLoginUsers(loginUsers);
	}

	public static Intent createImagePickerIntent(String chooserTitle) {
		Intent imagePickIntent = new Intent().setType("image/*").setAction(
				 Intent.ACTION_GET_CONTENT);

		return Intent.createChooser(imagePickIntent, chooserTitle);
	}

	/**
	 * Handles only the three pure rotation tags. Any other value, including flips and the normal
	 * orientation, returns the input bitmap unchanged. For ORIENTATION_ROTATE_90, a 90-degree
	 * matrix produces a new filtered bitmap with width and height swapped.
	 */
	private Bitmap rotateBitmapByExif(Bitmap bitmap, int rotation) {
		Matrix matrix = new Matrix();
		switch (rotation) {
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;
			default:
				return bitmap;
		}

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private int readExifOrientation(Context context, Uri uri) {
		// Starts at 1, ExifInterface's normal orientation. It is kept when the stream is null, the
		// tag is missing, or reading throws IOException.
		int orientation = 1;
		try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
			if (inputStream != null) {
				ExifInterface exif = new ExifInterface(inputStream);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			}
		} catch (IOException e) {
			Log.d("UserSettingsFragment", "getOrientationFromUri: Exception");
		}

		return orientation;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The action state for the current download id is marked and then reset before the result
		// is examined, so it is cleared even for cancelled picks.
		sessionStore.setActionState(sessionStore.getCurrentDownloadId(),true,true);
		sessionStore.resetActionState(sessionStore.getCurrentDownloadId());
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) {
				showProgressDialog(getString(R.string.task_waiting_message));
				Uri uri = data.getData();
				// With no Uri, the progress dialog just shown is closed and nothing is uploaded.
				if (uri == null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					return;
				}
				new PictureUploadTask().execute(uri);
			} else {
				if (requestCode == 4) {
					showProgressDialog(getString(R.string.task_waiting_message));
					if (data != null && data.getExtras() != null) {
						// The camera activity flags a capture taken in landscape. The picture is
						// then rejected with a toast and no upload.
						if (data.getBooleanExtra("deviceLandscapeOrientation", false)) {
							Toast.makeText(requireContext(), "KeepDevicePortrait mode", Toast.LENGTH_SHORT).show();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							return;
						}
                        absoluteImagePath = data.getStringExtra("absoluteImagePath");

					}
					new PictureUploadTask().execute(Uri.fromFile(new File(absoluteImagePath)));
				} else {
					// Any other request code with a successful result pops this fragment off the
					// back stack.
					onBackPressed();
				}
			}
		}
	}

	/**
	 * Replaces the shared progressDialog field. onPostExecute of PictureUploadTask dismisses this
	 * instance.
	 */
	private void showProgressDialog(String message) {
		progressDialog = new ProgressDialog(this.requireContext());
		AppUtils.applySecureWindow(progressDialog.getWindow());
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	/**
	 * Loads the stored token using the PIN from aliasField. onTokenUnlocked receives the facade on
	 * the main thread.
	 */
	class TokenLoadTask extends AsyncTask<Uri, Void, TokenFacade> {

		private SessionPreferences session;
		private String pin;

		@Override
		protected void onPreExecute() {
			// Read on the main thread, while the fragment is still attached.
			session = new SessionPreferences(requireContext());
			pin = String.valueOf(aliasField.getPin().getChars());
		}

		@Override
		protected TokenFacade doInBackground(Uri... params) {
			try {
				// The token name comes from the session, with the storage key and PIN as
				// passwords. Any SDK failure yields null instead of throwing.
				return TokenFacade.loadToken(session.getCurrentTokenName(), CharArrayExt.valueOf(TokenStorageKey.VALUE),
						CharArrayExt.valueOf(pin));
			} catch (TokenBaseException e) {
				Log.d("UserSettingsFragment", "doInBackground: TokenException");
			}
			return null;
		}

		@Override
		protected void onPostExecute(TokenFacade token) {
			onTokenUnlocked(token);
		}
	}

	/**
	 * Decodes, orients and saves the chosen picture off the main thread, then updates every store
	 * that records the profile photo.
	 */
	private class PictureUploadTask extends AsyncTask<Uri, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(Uri... uris) {

			String mimeType = requireActivity().getContentResolver().getType(uris[0]);
			// A known non-image MIME type sets wrongFormat and posts the toast to the UI thread. A
			// null type is allowed through to decoding.
			if (mimeType != null && !mimeType.startsWith("image/")) { wrongFormat = true;
				requireActivity().runOnUiThread(this::showWrongFormatToast);
				return null;
			}

			Bitmap originalBitmap;
			try {
				// Decoded with a 90 by 90 target size. Any decode exception or a null bitmap ends
				// the task with null.
				originalBitmap = BitmapUtils.decodeSampledBitmap(requireActivity(), uris[0], 90, 90);
			} catch (Exception e) {
				return null;
			}

			if (originalBitmap == null) {
				return null;
			}

			try {
				Bitmap originalBitmapCopy = Bitmap.createBitmap(originalBitmap);
				Bitmap rotatedBitmap;
				// When a file path can be resolved, ImageUtils2 supplies the rotation matrix.
				// Otherwise the EXIF tag is read from the content stream and applied by
				// rotateBitmapByExif.
				if (ImageUtils2.getFilePath(requireContext(), uris[0]) != null) {
					rotatedBitmap = Bitmap.createBitmap(
							originalBitmapCopy, 0, 0, originalBitmapCopy.getWidth(), originalBitmapCopy.getHeight(),
							ImageUtils2.getExifRotationMatrix(requireContext(), uris[0]), true);
				} else {
					rotatedBitmap = rotateBitmapByExif(originalBitmapCopy, readExifOrientation(requireContext(), uris[0]));
				}

				ProfileImageStore imageStore = new ProfileImageStore(requireContext());
				// The new file is named from the current time in milliseconds plus ".jpg", and it
				// is written as a JPEG at quality 100.
				String fileName = System.currentTimeMillis() + ".jpg";
				File imageFile = imageStore.getFile(fileName);
				OutputStream outputStream = new FileOutputStream(imageFile);
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
				outputStream.close();
				originalBitmap.recycle();

				// The old picture is deleted only after the new file has been written, so a failed
				// write leaves the previous image in place.
				if (userProfile.getImageFileName() != null) {
					imageStore.getFile(userProfile.getImageFileName()).delete();
				}

				// The repository row is updated and reloaded, then the session photo and the login
				// entry are updated, so all three stores name the same file.
				userDataManager.updateImage(accountIndex, fileName);
				userProfile = userDataManager.getUser(accountIndex);
				sessionStore.setCurrentProfilePhoto(fileName);
				updateProfilePhotoInUser(fileName);

				return rotatedBitmap;
			} catch (Exception e) {
				Log.d("UserSettingsFragment", "doInBackground: Exception");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {

			if (UserSettingsFragment.this.progressDialog != null) {
				UserSettingsFragment.this.progressDialog.dismiss();
			}

			// A null bitmap gives the generic failure dialog only when the wrong-format toast has
			// not already been shown.
			if (bitmap != null) {
				bottomSheet.dismiss();

				Toast.makeText(requireContext(), getString(R.string.user_settings_picture_uploaded_success), Toast.LENGTH_SHORT).show();
			} else if (!wrongFormat){
				AppUtils.showConfirmOnlyDialog(
						requireContext(),
						requireActivity().getResources().getString(R.string.common_alert_info_title),
						getString(R.string.plain_something_went_wrong),
						dialog -> {}
				);
			}
		}

		private void showWrongFormatToast() {
			Toast.makeText(requireContext(), getString(R.string.profile_picture_wrong_format), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Secures the loaded token with biometrics. It shows a fingerprint dialog first and a progress
	 * dialog after a successful scan, then records fingerprint login as enabled.
	 */
	private class BiometricSecureTask extends AsyncTask<BiometricScanCallback, Void, Integer> implements IBiometricProgress {

		private String pin;
		private BiometricPromptText promptText;

		@Override
		protected void onPreExecute() {
			// The PIN (null when the field is empty) and the prompt strings are read here, on the
			// main thread, while the fragment is still attached.
			pin = aliasField.getText().toString().length()>0 ? String.valueOf(aliasField.getPin().getChars()) : null;
			promptText = BiometricPromptText.create(
					getString(R.string.scan_fingerprint_title),
					getString(R.string.login_scan_fingerprint),
					null,
					getString(R.string.cancel)
			);
			fingerprintAuth = new FingerprintDialog(requireContext(), false, new FingerprintDialog.FingerprintDialogListener() {
				@Override
				public void usePin() {}

				@Override
				public void onCancel() {
					fingerprintAuth.dismiss();
					// Cancelling reports result 1, which only clears the progress dialog and
					// leaves the fingerprint settings unchanged.
					onSecureResult(1);
				}
			});
			fingerprintAuth.show();
		}

		@Override
		protected Integer doInBackground(BiometricScanCallback... params) {
			// The server settings handed to the SDK are built inline on every run of this task.
			ServerInfo info = new ServerInfo.Builder(
					CharArrayExt.valueOf("https://token.bank.example/SxSMTMFacade/dskpp"),
					CharArrayExt.valueOf("https://token.bank.example/SxSMTMFacade/mtm/"),
					CharArrayExt.valueOf("https://token.bank.example/notification-inbox-facade"),
					1,
					21,
					CharArrayExt.valueOf("b6a06ea6d1dddc1105593313321039b5ccb5737be5af61aa7a23c9bbfd7dd2873a947f77528605d182738dc0504d6c47aead57d4e7e615e3b55ee15cb3d12c7f5ab5d78bc948e6e1f052b048f1663885b180795a5e5672b29c2353202b818da44262feca3e086e651cb282fbc9a36da8112eaa338cccc7c7740065b418bb2e3d09352abe73591fd4da79adad6a29e1e6d8886c37503b157ba30a0704842b934255ceb75a05aa49690be24773f289ace2f2ac17f2c328121ca353a7243d257d5e47287812c409cf1cd98d28d7aab3da573cacd6c938aa2cc015a83dacccfccec5a4821918b25322931054ae9355fa9aba9c0268c891006874138b7018e01c7823"),
					CharArrayExt.valueOf("10001"),
					SxSVersion.V_6_35_0_OR_HIGHER).build();

			try {
				// With no PIN, no SDK call is made, yet the task still returns 0, which
				// onSecureResult treats as success.
				if (pin != null) {
					app.getToken().getTokenFacade().secureTokenWithBiometrics(CharArrayExt.valueOf(pin),
							info,
							params[0],
							this,
							promptText,
							true,
							new BiometricSecuritySpecification(BiometricKeyProtectionLevel.NONE,
									true) ,
							BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,
							null);
				}
				return 0;
			} catch (TokenBaseException e) {
				// Any SDK failure returns 1, so the fingerprint flags stay unchanged.
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			onSecureResult(result);
		}

		protected void onSecureResult(Integer result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = null;

			// On success, the code marks fingerprint as initialized and enabled in both stores,
			// pops this fragment, and restarts the hosting activity's intent.
			if (result == 0) {
				sessionStore.setCurrentUserFingerprintInitialized(true);

				AppUtils.updateFingerprintInitialized(requireActivity().getBaseContext(), true);
				sessionStore.setUseCurrentUserFingerprintForLogin(true);
				AppUtils.updateFingerprintLogin(requireActivity().getBaseContext(), true, requireActivity());
				goBack();
				startActivity(requireActivity().getIntent());
			}
		}

		@Override
		public void onAuthenticationFailed() {
			// A failed scan only sets AppConstants.showFingerprintFailureToast; the scan is not stopped here.
			AppConstants.showFingerprintFailureToast = true;
		}

		@Override
		public void onFingerAuthenticated() {
			// The scan succeeded, so the fingerprint dialog gives way to a non-cancellable
			// progress dialog that stays up until onSecureResult.
			if (fingerprintAuth != null) {
				fingerprintAuth.dismiss();
			}
			progressDialog = new ProgressDialog(UserSettingsFragment.this.requireContext());
			AppUtils.applySecureWindow(progressDialog.getWindow());
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
			progressDialog.show();
		}

	}
}
