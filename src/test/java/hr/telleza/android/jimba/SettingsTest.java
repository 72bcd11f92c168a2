package hr.telleza.android.jimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.userdata.UserRepository;

/** Settings from the More tab: the token gate, language, theme and the profile picture. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment current() {
        return HomeScreens.shown(home);
    }

    /** Home, More, "Preferences". */
    private void openPreferences() throws Exception {
        home = HomeScreens.loginByPin();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_more);
        AppStart.settle(500);
        ((ListView) current().requireView().findViewById(R.id.profile_entries)).performItemClick(null, 0, 0);
        AppStart.settle(500);
        assertTrue(String.valueOf(current()), current() instanceof PreferencesFragment);
    }

    /**
     * PreferencesFragment shows the settings only for an unlocked token, which the token SDK (no
     * licence) never gives; the settings list is placed the way it places it.
     */
    private SettingsFragment openSettings() throws Exception {
        openPreferences();
        SettingsFragment settings = new SettingsFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.layout_preferences, settings)
                .addToBackStack("PreferencesMain").commit();
        AppStart.settle(300);
        return settings;
    }

    private void tap(SettingsFragment settings, String key) throws Exception {
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        AppStart.settle(500);
    }

    @Test
    public void preferencesStayEmptyWhileNoTokenIsUnlocked() throws Exception {
        openPreferences();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.layout_preferences));
    }

    @Test
    public void aChosenLanguageIsSavedAndApplied() throws Exception {
        tap(openSettings(), "languages");
        assertTrue(String.valueOf(current()), current() instanceof ChangeLanguageFragment);
        View screen = current().requireView();
        screen.findViewById(R.id.spinner_language).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recyclerList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_spinner).performClick();
        assertEquals("English", ((TextView) screen.findViewById(R.id.spinner_language)).getText().toString());
        screen.findViewById(R.id.button_save).performClick();
        AppStart.settle(300);
        assertEquals("en", new SessionPreferences(home).getLanguage());
        assertEquals("en", home.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void theLightThemeIsSaved() throws Exception {
        tap(openSettings(), "app_mode");
        assertTrue(String.valueOf(current()), current() instanceof ChangeAppThemeFragment);
        // Light keeps this host's configuration (not night), so no screen is recreated.
        current().requireView().findViewById(R.id.switch_light_mode).performClick();
        AppStart.settle(300);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, new SessionPreferences(AppStart.app()).getAppTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    @Test
    public void aPictureFromTheGalleryBecomesTheProfilePicture() throws Exception {
        // The personalised user, as personalisation stores it.
        AppStart.storeUsers(1);
        UserRepository users = new UserRepository(AppStart.app()).open();
        users.insertUser("Ana0", null, "download-0");
        users.close();
        new SessionPreferences(AppStart.app()).setCurrentUser(1);
        tap(openSettings(), "user_settings");
        assertTrue(String.valueOf(current()), current() instanceof UserSettingsFragment);
        current().requireView().findViewById(R.id.button_profile_picture).performClick();
        AppStart.settle(300);
        DialogFragment sheet = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("GenericBottomSheetDialog");
        clickText(sheet.requireView(), home.getString(R.string.user_settings_choose_from_gallery));

        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        File picture = new File(home.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppStart.settle(1500);
        assertEquals(home.getString(R.string.user_settings_picture_uploaded_success), ShadowToast.getTextOfLatestToast());
        String stored = new SessionPreferences(home).getCurrentProfilePhoto();
        assertTrue(stored, stored != null && stored.endsWith(".jpg"));
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
