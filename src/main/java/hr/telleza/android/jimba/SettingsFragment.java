/*
 * Builds the settings preference screen and sends each preference click to its own sub-screen in
 * container_menu. When the user is not logged in, onCreate removes the trading limits entry. If
 * the activity intent carries the restart_to_theme_screen flag, it also reopens the theme screen
 * after a short delay. Every sub-screen is pushed onto the back stack, so back returns here. The
 * fragment also handles user-data callbacks: a result stores the payment configuration in
 * RecurringSession, and an error shows a toast chosen by error code.
 */
package hr.telleza.android.jimba;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.push_notifications.NotificationsMenuFragment;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.service_parametrization.TradingLimitsFragment;
import hr.telleza.android.service_parametrization.sms_alert.InfoSmsFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserDataExecutor;

public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener,
      hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment.ResultHandler, UserDataExecutor.ErrorHandler {

   /**
    * Time in milliseconds of the last accepted click; starting at 0 lets the first click always
    * pass the two-second check.
    */
   private long lastClickMillis = 0L;

   /**
    * Logged in means both a non-null token and a confirmed session; any exception, including a
    * failed cast or a detached fragment, counts as logged out.
    */
   private boolean isLoggedIn() {
      try {
         return ((JimbaApplication) requireActivity().getApplication()).getToken() != null
               && RecurringSession.getInstance().isConfirmed();
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Removes the flag from the activity's intent, after opening the theme
    * screen.
    */
   private void handleThemeRestart(Bundle bundle) {
      openAppMode();
      // Clears the flag so that later creations of this fragment with the same intent do not open
      // the theme screen again.
      requireActivity().getIntent().removeExtra("restart_to_theme_screen");
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      BaseSlidingMenuActivity parentActivity = (BaseSlidingMenuActivity) requireActivity();
      // The third argument is true only when the fragment arguments exist and contain
      // FROM_SEARCH_KEY.
      AppUtils.setupToolbar(
            parentActivity, getString(R.string.title_settings),
            getArguments() != null &&
                  getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY),
            requireActivity()
      );

      // Must come before the findPreference lookups below, which return nothing until the XML is
      // loaded.
      addPreferencesFromResource(R.xml.preferences);
      if (!isLoggedIn()) {
         // Each lookup is checked, so a missing category or entry simply skips the removal.
         if (findPreference("account_category") != null
               && ((PreferenceCategory) findPreference("account_category")).findPreference("trading_limits") != null) {
            ((PreferenceCategory) findPreference("account_category")).removePreference(findPreference("trading_limits"));
         }
      }
      Bundle bundle = requireActivity().getIntent().getExtras();
      if (bundle != null) {
         // getBoolean returns false when the extra is absent, so only an explicit true opens the
         // theme screen.
         boolean isNeedOpenThemeScreen = bundle.getBoolean("restart_to_theme_screen");
         // Posting with a 10 ms delay runs the theme switch after onCreate has returned, not
         // during fragment creation.
         if (isNeedOpenThemeScreen)
            new Handler().postDelayed(() -> handleThemeRestart(bundle), 10L);
      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // The badge is only pushed when the count is positive, and the host must be an ActivityHome
      // for the cast.
      if (RecurringSession.getInstance().getBadgeCount() > 0L) {
         ((ActivityHome) getActivity()).setBadgeCount(RecurringSession.getInstance().getBadgeCount());
      }
   }

   @Override
   public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
      // Ignore clicks that follow the previous one within two seconds
      long currentClickMillis = System.currentTimeMillis();
      // Example: after a click accepted at 3500 ms, a click at 5000 ms (gap 1500) is ignored and
      // does not move lastClickMillis; a click at 5600 ms (gap 2100) is accepted.
      if (currentClickMillis - lastClickMillis < 2000L) {
         return false;
      } else lastClickMillis = currentClickMillis;

      if (preference.getKey().equals("user_settings")) openUserSettings();
      else if (preference.getKey().equals("about")) openAboutScreen();
      else if (preference.getKey().equals("languages")) openLanguages();
      else if (preference.getKey().equals("personal_profile")) openPersonalData();
      else if (preference.getKey().equals("trading_limits")) {
         openTradingLimits();
      } else if (preference.getKey().equals("info_sms")) openInfoSms();
      else if (preference.getKey().equals("inter_cont_transfer")) {
         openTradingLimits();
      } else if (preference.getKey().equals("app_mode")) {
         openAppMode();
      } else if (preference.getKey().equals("push_notifications")) {
         openPushNotifications();
      }

      // The superclass is still called after routing, and its result is what this method returns.
      return super.onPreferenceTreeClick(preferenceScreen, preference);
   }

   /**
    * Each open method replaces container_menu and adds the transaction to the back stack without a
    * name, so back restores the settings screen.
    */
   private void openAboutScreen() {
      Fragment about = new AboutFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, about)
            .addToBackStack(null)
            .commit();
   }

   /**
    * Hands the URL from a string resource to whichever external activity handles ACTION_VIEW.
    */
   private void openPersonalData() {
      String url = getString(R.string.settings_personal_data_url);

      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      startActivity(i);
   }

   private void openInfoSms() {
      Fragment fragment = new InfoSmsFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, fragment)
            .addToBackStack(null)
            .commit();
   }

   private void openLanguages() {
      Fragment languages = new ChangeLanguageFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, languages)
            .addToBackStack(null)
            .commit();
   }

   private void openPushNotifications() {
      Fragment notifications = new NotificationsMenuFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, notifications)
            .addToBackStack(null)
            .commit();
   }

   private void openAppMode() {
      Fragment mode = new ChangeAppThemeFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, mode)
            .addToBackStack(null)
            .commit();
   }

   private void openTradingLimits() {
      Fragment limits = new TradingLimitsFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, limits)
            .addToBackStack(null)
            .commit();
   }

   private void openUserSettings() {
      Fragment settings = new UserSettingsFragment();
      requireActivity()
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.container_menu, settings)
            .addToBackStack(null)
            .commit();
   }

   @Override
   public void onResult(UserData userData) {
      // A null result is ignored, and the payment configuration already in the session stays as it
      // is.
      if (userData != null) {
         RecurringSession.getInstance().setPaymentConfig(userData.getPaymentCfg());
      }
   }

   @Override
   public boolean handleError(Storage.ClientException ex) {
      // A missing code shows the generic error title. Code 1000 shows one of two connection
      // messages depending on connectivity. Any other code shows the exception's localized
      // message.
      if (ex.getErrorCode() == null) {
         Toast.makeText(getActivity(), getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
      } else if (ex.getErrorCode() == 1000) {
         ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity()
               .getSystemService(Context.CONNECTIVITY_SERVICE);
         // With no connection, the shared no-internet toast from AppUtils is shown; otherwise this
         // fragment's own no_iternet_connection string is used.
         if (!AppUtils.isConnected(connectivityManager)) {
            AppUtils.showNoInternetToast(requireActivity().getApplicationContext());
         } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();
         }
      } else Toast.makeText(getActivity(), ex.getLocalizedMessage(), Toast.LENGTH_LONG).show();
      // Every branch reports the error as handled.
      return true;
   }

   @Override
   public boolean onPreferenceChange(Preference preference, Object newValue) {
      // Every change is accepted unchanged.
      return true;
   }
}
