/*
 * Hosts the recurring-payment editor. onCreate chooses one of three fragments from the
 * recurringType extra (3, 4 or 8) and finishes for any other value. Callers of setupInput pass a
 * TokenLoadListener, which gets a PinEditText and, if fingerprint payment is enabled, an immediate
 * biometric unlock. The PIN path (afterTextChanged, submitIfFilled, LoadTokenTask) and the
 * biometric path (BiometricTokenTask) both end in onTokenLoaded. That method stores the token on
 * JimbaApplication and calls onTokenReady. Picking a bottom navigation item finishes the activity
 * with the item id as its result, and a badge on the More tab mirrors RecurringSession's count.
 */
package hr.telleza.android.payment.recurring;

import hr.telleza.android.token.TokenStorageKey;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.PinEditText;

public class ActivityEditRecurring extends BaseJimbaActivity implements
  DismissListener, TextWatcher,
  FingerprintProvider.RegistrationCallback, IBiometricProgress {

  private TokenLoadListener tokenListener;

  /**
   * PinEditText created in setupInput. Its text changes drive the PIN unlock through
   * afterTextChanged.
   */
  private PinEditText amountInput;
  private ProgressDialog progressDialog;
  private JimbaApplication jimbaApplication;

  //biometric login implementation
  private SessionPreferences securityPrefs;
  private FingerprintAuthenticator fingerprintManager;
  private BiometricAuthenticationMechanism biometricMechanism;
  private BiometricPromptText biometricPromptText;
  /**
   * Recreated on each startBiometricAuth and handed to BiometricTokenTask as its scan callback.
   */
  private BiometricScanCallback cancellationWrapper;
  private TextView badgeView;

  BottomNavigationView bottomNav;

  /**
   * Finds the view of the More item inside the bottom navigation and attaches a badge TextView to
   * it. Runs through post in onCreate, so the navigation's child views already exist.
   */
  private void addNavBadge() {
    // The first child of the BottomNavigationView is taken as its menu view. If that child is
    // missing, no badge is added.
    BottomNavigationMenuView menuView =
        (BottomNavigationMenuView) bottomNav.getChildAt(0);
    if (menuView == null) {
      return;
    }

    //find menu position
    int navIndex = -1;
    // Menu items and item views share the same order, so the index found here selects the matching
    // child view.
    for (int i = 0; i < bottomNav.getMenu().size(); i++) {
      if (bottomNav.getMenu().getItem(i)
          .getItemId() == R.id.nav_more) {
        navIndex = i;
        break;
      }
    }

    if (navIndex == -1) {
      return;
    }

    BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(navIndex);
    if (itemView == null) {
      return;
    }

    // Detaches an earlier badge first, so repeated calls never leave two badges on the tab.
    if (badgeView != null && badgeView.getParent() != null) {
      ((ViewGroup) badgeView.getParent()).removeView(badgeView);
    }

    badgeView = (TextView) LayoutInflater.from(this)
        .inflate(R.layout.view_bottom_nav_badge, itemView, false);

    FrameLayout.LayoutParams params =
        new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);

    params.gravity = Gravity.TOP | Gravity.END;
    // setMargins takes raw pixels, so these offsets are not scaled by screen density.
    params.setMargins(0, 8, 16, 0);

    badgeView.setLayoutParams(params);
    itemView.addView(badgeView);

    // Only a positive session count is applied. Otherwise the badge keeps the visibility it was
    // inflated with.
    if (RecurringSession.getInstance().getBadgeCount() > 0){
      setBadgeCount(RecurringSession.getInstance().getBadgeCount());
    }
  }

  /**
   * True only with fingerprint hardware, an enrolled fingerprint, fingerprint login initialized
   * and enabled for the user, and both migrations done. A null manager or null prefs give false.
   */
  private boolean canUseBiometrics() {
    return fingerprintManager != null &&
      fingerprintManager.isHardwareAvailable() &&
      fingerprintManager.hasEnrolledFingerprints() &&
      securityPrefs != null &&
      securityPrefs.isCurrentUserFingerprintInitialized() &&
      securityPrefs.isUseCurrentUserFingerprintForLogin() &&
      securityPrefs.isMigrationDone() &&
      securityPrefs.isMigrationToNewTokenDone();
  }
  /**
   * Each call dismisses any earlier dialog, then replaces progressDialog.
   */
  private void showProgress(String message) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    progressDialog = new ProgressDialog(this);
    AppUtils.applySecureWindow(progressDialog.getWindow());
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog.setMessage(message);
    progressDialog.show();
  }
  /**
   * Creates a fresh cancellation wrapper, then either sends the user to fingerprint registration
   * or runs BiometricTokenTask. A TokenBaseException from creating the wrapper is rethrown
   * unchecked.
   */
  private void startBiometricAuth() {
    try {
      cancellationWrapper = TokenFacade.createBiometricsCancellationWrapper(biometricMechanism);
    } catch (TokenBaseException tokenException) {
      throw new RuntimeException(tokenException);
    }

    if (!fingerprintManager.hasEnrolledFingerprints() ||
      !securityPrefs.isMigrationDone() ||
      !securityPrefs.isMigrationToNewTokenDone()) {

      //register fingerprint if none
      if (!fingerprintManager.registerFingerprint(this)) {
        // If registration cannot start, opens the system security settings without keeping that
        // screen in history.
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
      }
    } else {
      jimbaApplication.setPendingToken(null);

      try {
        if (TokenFacade.isBiometricsAvailable()) {
          if (securityPrefs.isMigrationToNewTokenDone()) {
            // Loads with biometrics only when they are available and the current token is secured
            // with them; otherwise nothing starts and the PIN field stays the only path.
            if (TokenFacade.isTokenSecuredWithBiometrics(new SessionPreferences(this).getCurrentTokenName())) {
              try {
                new BiometricTokenTask().execute(cancellationWrapper);
              } catch (IllegalStateException ise) {
                Log.d("ActivityEditRecurring", "startFingerprint: exception");
              }
            }
          }
        }
      } catch (Exception exception) {
        // Any failure here is only logged, so the user can still unlock with the PIN.
        Log.d("ActivityEditRecurring", "startFingerprint: exception");
      }
    }
  }

  //set total number to display
  private void setBadgeCount(final float badgeCount) {
    // The float is truncated. For example, 3.7 shows 3, 150 shows 99+, and 0 or less hides the
    // badge.
    int count = (int) badgeCount;
    if (badgeView == null) {
      return;
    }

    if (count > 0) {
      badgeView.setVisibility(View.VISIBLE);
      badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
    } else {
      badgeView.setVisibility(View.GONE);
    }

  }

  //set action bar
  private void setActionBar() {
    // Hides the default title and up arrow and shows a custom toolbar whose back button calls
    // onBackPressed.
    setTitle("");
    setSupportProgressBarIndeterminateVisibility(false);

    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setElevation(0.0F);

    View contentView = getLayoutInflater().inflate(R.layout.toolbar_with_menu_title, null);
    getSupportActionBar().setCustomView(contentView);

    Button button = contentView.findViewById(R.id.backButton);

    button.setOnClickListener(view -> onBackPressed());

    TextView titleView = contentView.findViewById(hr.telleza.android.jimba.cecro.R.id.title);

    // The title reads as edit when RecurringSession holds an edited payment, order or template,
    // and as new otherwise.
    if (RecurringSession.getInstance().getEditedPayment() != null || RecurringSession.getInstance().getEditedOrder() != null || RecurringSession.getInstance().getEditedTemplate() != null) {
      titleView.setText(R.string.title_recurring_payments_edit);
    } else {
      titleView.setText(R.string.title_recurring_payments_new);
    }
  }
  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * Each change that leaves non-empty text starts a token load; clearing the field does nothing.
   */
  @Override public void afterTextChanged(Editable editable) {
    if (amountInput.getText().toString().length() > 0) {
     submitIfFilled();
    }
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recurring_edit);

    jimbaApplication = (JimbaApplication) getApplication();

    securityPrefs = new SessionPreferences(getApplicationContext());

    try {
      // fingerprintManager stays null if getInstance throws, and canUseBiometrics then returns
      // false.
      fingerprintManager = FingerprintAuthenticator.getInstance(this);
    } catch (Exception exception) {
      Log.d("ActivityEditRecurring", "onCreate: exception");
    }

    biometricMechanism = BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS;
    biometricPromptText = AppUtils.createBiometricPromptText(this, R.string.fingerprint_autorize_title);


    bottomNav = findViewById(R.id.bottom_nav);

    bottomNav.setOnItemSelectedListener(menuItem -> onBottomNavItemSelected(menuItem));
    // Values 3, 4 and 8 select RecurringDomesticFragment, RecurringFormFragment and
    // RecurringPaymentFragment. Any other value finishes at once, including a missing extra, which
    // reads as 0.
    int recurringTypeNew = this.getIntent().getIntExtra("recurringType", 0);
    switch (recurringTypeNew) {
      case 3:
        Fragment currentFragment = ClassMapper.getInstance().createFragment(RecurringDomesticFragment.class, null);
        this.getSupportFragmentManager().beginTransaction()
          .add(hr.telleza.android.jimba.cecro.R.id.content, currentFragment)
          .commit();
        break;

      case 4:
        Fragment newFragment = ClassMapper.getInstance().createFragment(RecurringFormFragment.class, null);
        this.getSupportFragmentManager().beginTransaction()
          .add(hr.telleza.android.jimba.cecro.R.id.content, newFragment)
          .commit();
        break;

      case 8:
        Fragment sepaFragment = ClassMapper.getInstance().createFragment(RecurringPaymentFragment.class, null);
        this.getSupportFragmentManager().beginTransaction()
          .add(hr.telleza.android.jimba.cecro.R.id.content, sepaFragment)
          .commit();
        break;

      default:
        this.finish();
        break;
    }

    // Posted so that it runs after layout, when bottomNav has created its item views.
    bottomNav.post(() -> addNavBadge());
  }

  /**
   * Any tab finishes this screen with RESULT_OK and puts the chosen item id under "item".
   */
  private boolean onBottomNavItemSelected(MenuItem menuItem) {
    Intent intent = new Intent();
    intent.putExtra("item", menuItem.getItemId());
    this.setResult(RESULT_OK, intent);
    this.finish();
    return true;
  }
  @Override public void onDismiss() {

  }

  /**
   * Loads the token with the PIN from amountInput. On failure a message is shown and null is
   * still passed on to onTokenLoaded.
   */
  private class LoadTokenTask extends AsyncTask<Uri, Void, TokenFacade> {

    private String pin;

    /**
     * Reads the PIN on the UI thread before doInBackground runs, so the background thread never
     * touches the view.
     */
    @Override protected void onPreExecute() {
      pin = String.valueOf(amountInput.getPin().getChars());
    }

    /**
     * Loads the current token with the storage key and the PIN; any TokenBaseException yields
     * null.
     */
    @Override protected TokenFacade doInBackground(Uri... params) {
      TokenFacade token;

      try {
        final SessionPreferences securityPrefs = new SessionPreferences(ActivityEditRecurring.this);
        token = TokenFacade.loadToken(securityPrefs.getCurrentTokenName(), CharArrayExt
            .valueOf(TokenStorageKey.VALUE),
          CharArrayExt.valueOf(pin));
      } catch (TokenBaseException tokenException) {
        token = null;
      }
      return token;
    }

    @Override protected void onPostExecute(TokenFacade tokenFacade) {
      onTokenResult(tokenFacade);
    }

    protected void onTokenResult(TokenFacade tokenFacade) {
      if (tokenFacade == null) {
        Toast.makeText(ActivityEditRecurring.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
      }
      ActivityEditRecurring.this.onTokenLoaded(tokenFacade);
    }
  }

  private class BiometricTokenTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {
    /**
     * Runs the biometric prompt and the token load with the scan callback that startBiometricAuth
     * passed in.
     */
    @Override protected TokenFacade doInBackground(BiometricScanCallback... callbacks) {
      TokenFacade token = null;
      try {
        SessionPreferences securityPreferences = new SessionPreferences(ActivityEditRecurring.this);
        token = TokenFacade
          .loadTokenWithBiometrics(securityPreferences.getCurrentTokenName(),
            CharArrayExt
              .valueOf(TokenStorageKey.VALUE), callbacks[0],
            ActivityEditRecurring.this, biometricPromptText,
              true, BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS, null);
      } catch (TokenBaseException ignored) {
        // token stays null on failure
      }

      return token;
    }

    @Override protected void onPostExecute(TokenFacade tokenFacade) {
      onBiometricResult(tokenFacade);
    }

    protected void onBiometricResult(TokenFacade token) {
      // Dismisses the progress dialog that onFingerAuthenticated shows after a successful scan.
      if (progressDialog != null) {
        progressDialog.dismiss();
      }

      if (token != null) {
        // showFingerprintFailureToast is set on success and in onAuthenticationFailed. A null result shows the toast
        // only while it is true, then resets it, so consecutive failures give one toast.
        AppConstants.showFingerprintFailureToast = true;
        onTokenLoaded(token);
      } else {
        if (AppConstants.showFingerprintFailureToast) {
          Toast.makeText(ActivityEditRecurring.this,
              R.string.fingerprint_auth_failed,
              Toast.LENGTH_LONG).show();
          AppConstants.showFingerprintFailureToast = false;
        }
      }
    }
  }

  /**
   * Empty input shows a fill-all-fields toast instead of loading.
   */
  public void submitIfFilled() {
    if (this.amountInput.getText().toString().length() > 0) {
      loadTokenAsync();
    } else {
      Toast.makeText(this.getApplicationContext(), R.string.common_alert_please_fill_all_fields, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * The serial executor runs loads one at a time. executeOnExecutor runs onPreExecute before
   * returning, so the PIN is read before the progress dialog appears.
   */
  private void loadTokenAsync() {
    new LoadTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    showProgress(getString(R.string.task_waiting_message));
  }

  /**
   * This is reached from both the PIN and the biometric path. setupInput must have run first so
   * tokenListener is set. A null token (unlock refused) stops here.
   */
  public void onTokenLoaded(TokenFacade token) {
    if (this.progressDialog != null)
      this.progressDialog.dismiss();
    // The PIN popup closes whether or not a token came back.
    if (this.amountInput != null)
      this.amountInput.dismissPopup();
    if (token == null)
      return;
    // Stores the token on the application object first, then notifies the listener.
    this.jimbaApplication.setTokenFacade(token, false);

    this.tokenListener.onTokenReady();
  }

  /**
   * Also decides whether to try biometrics at once: only when canUseBiometrics holds and
   * fingerprint is enabled for payment.
   */
  public void setupInput(TokenLoadListener tokenListener) {
    this.tokenListener = tokenListener;
    amountInput = new PinEditText(this);

    amountInput.performClick();
    amountInput.setDismissListener(this);
    amountInput.addTextChangedListener(this);

    if (canUseBiometrics() && securityPrefs.isUseFingerprintForPayment()) {
      if (securityPrefs.isMigrationDone() && securityPrefs.isMigrationToNewTokenDone()) {
        startBiometricAuth();
      }
    }
  }

  public interface TokenLoadListener {
    void onTokenReady();
  }

  @Override
  public void onFingerprintRegistered() {

  }

  /**
   * Shows a non-cancelable progress dialog after a successful scan; BiometricTokenTask dismisses
   * it when loading ends.
   */
  @Override public void onFingerAuthenticated() {

    progressDialog = new ProgressDialog(this);
    AppUtils.applySecureWindow(progressDialog.getWindow());
    progressDialog.setCancelable(false);
    progressDialog.setCanceledOnTouchOutside(false);
    progressDialog
        .setMessage(getResources().getString(R.string.task_waiting_message));
    progressDialog.show();
  }

  @Override public void onAuthenticationFailed() {

    // Arms the failure toast, so the next null biometric result shows it once.
    AppConstants.showFingerprintFailureToast = true;
  }

  @Override protected void onResume() {
    super.onResume();

    // Rebuilt on each resume, so the title follows the current RecurringSession state.
    setActionBar();
  }
}
