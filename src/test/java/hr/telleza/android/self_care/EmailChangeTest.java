package hr.telleza.android.self_care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** E-mail change: personal data overview, new address (updateEmail), then the e-mailed code (updateEmail). */
@RunWith(RobolectricTestRunner.class)
public class EmailChangeTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void aNewAddressIsRequestedThenConfirmedWithTheEmailedCode() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        EmailChangeFragment change = openEmailChange(home);
        EditText email = change.requireView().findViewById(R.id.email);
        assertEquals("ana.popescu@mail.example", email.getText().toString());
        email.setText("ana.new@mail.example");
        change.requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        assertTrue(server.calls().toString(), server.calls().contains("updateEmail"));
        assertTrue(server.request("updateEmail").toString(), server.request("updateEmail").toString().contains("ana.new@mail.example"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.ocr_email_request_received_check_email)));

        confirmDialog(home.getString(R.string.ocr_email_request_received_check_email));
        EmailOtpFragment otp = (EmailOtpFragment) HomeScreens.shown(home);
        ((EditText) otp.requireView().findViewById(R.id.verification_code)).setText("48213");
        otp.requireView().findViewById(R.id.button_Trimite).performClick();
        AppStart.settle(800);
        assertEquals(server.calls().toString(), 2, server.calls().stream().filter("updateEmail"::equals).count());
        assertTrue(server.request("updateEmail").toString(), server.request("updateEmail").toString().contains("48213"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.ocr_submitted_data_updated)));
        // The overview that opens then reads the bank's personal data: the new address.
        confirmDialog(home.getString(R.string.ocr_submitted_data_updated));
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof PersonalDataOverviewFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("ana.new@mail.example"));
    }

    @Test
    public void anInvalidAddressIsRejectedBeforeAnyRequest() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        EmailChangeFragment change = openEmailChange(home);
        ((EditText) change.requireView().findViewById(R.id.email)).setText("ana.new@");
        change.requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.ocr_email_not_valid)));
        assertFalse(server.calls().toString(), server.calls().contains("updateEmail"));
    }

    @Test
    public void aWrongCodeKeepsTheCodeScreenWithTheBanksRefusal() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        openEmailChange(home).requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        confirmDialog(home.getString(R.string.ocr_email_request_received_check_email));
        EmailOtpFragment otp = (EmailOtpFragment) HomeScreens.shown(home);
        server.setAnswer("updateEmail", "{\"code\": \"0\", \"msg\": \"Wrong code\"}");
        ((EditText) otp.requireView().findViewById(R.id.verification_code)).setText("11111");
        otp.requireView().findViewById(R.id.button_Trimite).performClick();
        AppStart.settle(800);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.ocr_wrong_otp_error_message)));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof EmailOtpFragment);
    }

    @Test
    public void aLoginWithoutAnEmailOffersTheUpdateThatOpensPersonalData() throws Exception {
        // The bank's login answer says the user (seed userType "F") has no e-mail address.
        server.setUserProperty("isUserEmailDefined", "0");
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.fill_email_desc)));
        Dialog prompt = AppConstants.getCurrentDialog();
        assertTrue(HomeScreens.clickText(prompt.getWindow().getDecorView(), home.getString(R.string.update_email)));
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof PersonalDataOverviewFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("ana.popescu@mail.example"));
    }

    /** Side menu, personal data, the agreement switch, then the change link. */
    private static EmailChangeFragment openEmailChange(ActivityHome home) throws Exception {
        PersonalDataOverviewFragment overview =
                (PersonalDataOverviewFragment) HomeScreens.fromSideMenu(home, PersonalDataOverviewFragment.class);
        overview.requireView().findViewById(R.id.agreement).performClick();
        overview.requireView().findViewById(R.id.change_email).performClick();
        AppStart.settle(500);
        return (EmailChangeFragment) HomeScreens.shown(home);
    }

    /** Taps OK on the alert showing the message. */
    private static void confirmDialog(String message) throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.widget.TextView text = dialog.findViewById(android.R.id.message);
            if (dialog instanceof AlertDialog && dialog.isShowing() && text != null && message.contentEquals(text.getText())) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        AppStart.settle(500);
    }
}
