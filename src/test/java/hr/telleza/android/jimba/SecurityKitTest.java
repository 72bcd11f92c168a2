package hr.telleza.android.jimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.tokenbasesdk.dataModel.SecretCharBuffer;

/** The security kit, reached from the More tab: its rows, the OTP screen, PIN change, fingerprint settings and the update row. */
@RunWith(RobolectricTestRunner.class)
public class SecurityKitTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        // The legacy fingerprint helper is a process-wide singleton: each test's application gets its own.
        ReflectionHelpers.setStaticField(FingerprintAuthenticator.class, "instance", null);
    }

    private Fragment current() {
        return HomeScreens.shown(home);
    }

    /** Home, the More tab, then its "Security kit" entry. */
    private SecurityKitFragment openSecurityKit() throws Exception {
        home = HomeScreens.loginByPin();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_more);
        AppStart.settle(500);
        ListView entries = current().requireView().findViewById(R.id.profile_entries);
        entries.performItemClick(null, 2, 2);
        AppStart.settle(1000);
        assertTrue(String.valueOf(current()), current() instanceof SecurityKitFragment);
        return (SecurityKitFragment) current();
    }

    private List<View> rows() {
        LinearLayout container = current().requireView().findViewById(R.id.security_kit_container);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) rows.add(container.getChildAt(i));
        return rows;
    }

    private View row(int titleRes) {
        String title = home.getString(titleRes);
        for (View row : rows()) {
            if (title.equals(((TextView) row.findViewById(R.id.txt_title)).getText().toString())) return row;
        }
        return null;
    }

    private int indicator(View row) {
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_indicator)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theKitListsItsRowsAndTheOtpRowOpensItsScreen() throws Exception {
        openSecurityKit();
        assertTrue(row(R.string.security_otp) != null && row(R.string.security_pin) != null
                && row(R.string.security_update) != null);
        // No fingerprint hardware here: the fingerprint row is left out.
        assertEquals(null, row(R.string.settings_fingerPrint_title));
        row(R.string.security_otp).performClick();
        AppStart.settle(500);
        assertTrue(String.valueOf(current()), current() instanceof SecurityOtpFragment);
        current().requireView().findViewById(R.id.btnConfirm).performClick();
        AppStart.settle(500);
        assertTrue(String.valueOf(current()), current() instanceof SecurityKitFragment);
    }

    @Test
    public void aPinChangeChecksThePolicyThenStopsAtTheTokenLicence() throws Exception {
        openSecurityKit();
        row(R.string.security_pin).performClick();
        AppStart.settle(500);
        assertTrue(String.valueOf(current()), current() instanceof ChangePinFragment);
        View screen = current().requireView();
        ((EditText) screen.findViewById(R.id.edit_current_pin)).setText("1397");
        ((EditText) screen.findViewById(R.id.edit_new_pin)).setText("2468");
        ((EditText) screen.findViewById(R.id.edit_confirm_pin)).setText("2460");
        screen.findViewById(R.id.btnConfirm).performClick();
        assertEquals(home.getString(R.string.pin_codes_are_not_same), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.edit_confirm_pin)).setText("2468");
        screen.findViewById(R.id.btnConfirm).performClick();
        AppStart.settle(1000);
        // The token SDK holds no licence, so loading the token with the current PIN is refused.
        assertTrue(ShadowToast.getTextOfLatestToast(),
                ShadowToast.getTextOfLatestToast().startsWith("The PIN could not be changed")
                        && ShadowToast.getTextOfLatestToast().toLowerCase().contains("licen"));
    }

    @Test
    public void withAnEnrolledFingerprintItsRowShowsAndItsScreenStopsAtTheTokenSdksHiddenRandomSource() throws Exception {
        ShadowFingerprintManager shadow = Shadow.extract(AppStart.app().getSystemService(FingerprintManager.class));
        shadow.setIsHardwareDetected(true);
        shadow.setDefaultFingerprints(1);
        openSecurityKit();
        row(R.string.settings_fingerPrint_title).performClick();
        try {
            AppStart.settle(500);
            fail("the fingerprint settings opened");
        } catch (NullPointerException e) {
            // The screen builds its token ServerInfo from secret buffers; SecretBytes takes its
            // random source from a hidden algorithm name (""), so no buffer is made.
            assertEquals("removeTrailingSlash", e.getStackTrace()[0].getMethodName());
        }
        assertNull(SecretCharBuffer.fromString("https://auth.bank.example/SxSMTMFacade/dskpp"));
    }

    @Test
    public void onHuaweiTheUpdateRowTurnsRedWhenTheBankReportsANewerVersion() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        // The login screen's version check: the bank reports a newer version, no forced update.
        server.setAnswer("checkForceUpdate", "{\"statusCode\": \"1\", \"forceUpdate\": false}");
        openSecurityKit();
        assertEquals(R.drawable.ic_indicator_red, indicator(row(R.string.security_update)));
        row(R.string.security_update).performClick();
        AppStart.settle(500);
        assertTrue(String.valueOf(current()), current() instanceof AboutFragment);
        assertTrue(AppStart.screenText(home).contains(home.getString(R.string.core_about_outdated)));
    }

    /** On Huawei, the kit left with Back before its update check answers: the More tab comes back. */
    @Test
    public void leavingTheKitBeforeItsUpdateCheckAnswersReturnsToTheMoreTab() throws Exception {
        ShadowBuild.setManufacturer("HUAWEI");
        home = HomeScreens.loginByPin();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_more);
        AppStart.settle(500);
        ((ListView) current().requireView().findViewById(R.id.profile_entries)).performItemClick(null, 2, 2);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(String.valueOf(current()), current() instanceof SecurityKitFragment);
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        AppStart.settle(500);
        assertTrue(String.valueOf(current()), current() instanceof ProfileFragment);
    }
}
