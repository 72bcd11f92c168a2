package hr.telleza.android.IntermediaryPage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.LoginTest;
import hr.telleza.android.jimba.ActivityHome;

/** The legal and marketing consent pages the home screen shows for the campaigns the login answer names. */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogsTest {

    @Rule public final BankRule server = new BankRule();

    private ActivityHome loginWithCampaign(String type) throws Exception {
        server.setAnswer("login", "{\"campaigns\":[{\"_type\":\"Campaign\",\"campaignId\":7,\"campaignType\":\"" + type
                + "\",\"campaignName\":\"Terms 2026\",\"campaignUrl\":\"http://localhost/campaign.html\",\"consentStatus\":\"N\"}]}");
        ActivityLogin login = LoginTest.openLogin();
        LoginTest.typePin(login, "135791");
        Intent home = LoginTest.nextStarted(ActivityHome.class);
        assertNotNull("home was not opened; calls " + server.calls(), home);
        ActivityHome activity = (ActivityHome) AppStart.open(home);
        AppStart.settle(1000);
        return activity;
    }

    @Test
    public void aLegalCampaignShowsItsPageAndAgreeingIsSent() throws Exception {
        ActivityHome home = loginWithCampaign("LEGAL");
        DialogFragment legal = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("LegalDialogFragment");
        assertTrue(String.valueOf(legal), legal instanceof LegalDialogFragment && legal.getDialog().isShowing());
        ((AlertDialog) legal.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setConsent"));
        assertTrue(server.request("setConsent").toString(), server.request("setConsent").toString().contains("\"A\""));
    }

    @Test
    public void aMarketingCampaignShowsItsPage() throws Exception {
        ActivityHome home = loginWithCampaign("MARKETING");
        DialogFragment marketing = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("MarketingDialogFragment");
        assertTrue(String.valueOf(marketing), marketing instanceof MarketingDialogFragment && marketing.getDialog().isShowing());
    }
}
