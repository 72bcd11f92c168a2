package hr.telleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.jimba.cecro.R;

/** Reactivation from personalisation's menu, and the deactivated-account screen after a login the bank refuses. */
@RunWith(RobolectricTestRunner.class)
public class ReactivationTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void reactivationSendsTheCardDataAndShowsTheBanksAnswer() throws Exception {
        ActivityPersonalize personalize = PersonalizeTest.openPersonalize();
        ((BottomNavigationView) personalize.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_reactivation);
        AppStart.settle(500);
        Fragment screen = personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(screen), screen instanceof ReactivationFragment);
        ((EditText) screen.getView().findViewById(R.id.first_6_digits)).setText("123456");
        ((EditText) screen.getView().findViewById(R.id.last_4_digits)).setText("7890");
        ((EditText) screen.getView().findViewById(R.id.cnp)).setText("1900101123456");
        ((EditText) screen.getView().findViewById(R.id.reactivation_phone_number)).setText("0712345678");
        screen.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("setMbActivation"));
        assertTrue(server.request("setMbActivation").toString(), server.request("setMbActivation").toString().contains("123456XXXXXX7890"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains(personalize.getString(R.string.data_successfully_transmitted)));
    }

    @Test
    public void backFromReactivationShowsStepOneWithItsBottomNavigation() throws Exception {
        ActivityPersonalize personalize = PersonalizeTest.openPersonalize();
        BottomNavigationView nav = personalize.findViewById(R.id.bottom_navigation);
        nav.setSelectedItemId(R.id.nav_reactivation);
        AppStart.settle(500);
        assertEquals(android.view.View.GONE, nav.getVisibility());
        personalize.onBackPressed();
        AppStart.settle(500);
        Fragment screen = personalize.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(screen), screen instanceof PersonalizeStep1Fragment);
        assertEquals(android.view.View.VISIBLE, nav.getVisibility());
    }

    private static java.util.List<String> dialogTexts() {
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    private static void collect(android.view.View view, java.util.List<String> texts) {
        if (view instanceof android.widget.TextView) texts.add(((android.widget.TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collect(((android.view.ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aDisabledUsersLoginOpensTheDeactivatedAccountScreen() throws Exception {
        server.setError("login", 100000009, "User disabled");
        ActivityLogin login = LoginTest.openLogin();
        LoginTest.typePin(login, "135791");
        Intent again = LoginTest.nextStarted(ActivityLogin.class);
        assertNotNull("login was not reopened; calls " + server.calls(), again);
        assertTrue(new SessionPreferences(AppStart.app()).getLoginUsers().isEmpty());
        // The refusal also dropped the push registration; the new login screen would ask Firebase
        // Messaging again, whose runtime chain the test host lacks (README), so it counts as done.
        hr.telleza.android.gcm.GcmUtils.storeRegistrationId(AppStart.app(), "registered-before");
        ActivityLogin reopened = (ActivityLogin) AppStart.open(again);
        AppStart.settle(500);
        Fragment screen = reopened.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(screen), screen instanceof AccountDeactivatedFragment);
        // Its personalize button first deletes the stored token, which stops in the token SDK at the
        // hidden salt of its file names; contact support opens the contact screen.
        screen.getView().findViewById(R.id.button_contact_support).performClick();
        AppStart.settle(500);
        Fragment contact = reopened.getSupportFragmentManager().findFragmentById(R.id.container_menu);
        assertTrue(String.valueOf(contact), contact instanceof ContactUsFragment);
    }
}
