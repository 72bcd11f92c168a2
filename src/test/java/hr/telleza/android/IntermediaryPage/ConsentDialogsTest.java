package hr.telleza.android.IntermediaryPage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import android.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;

/** The legal and marketing consent pages the home screen shows for the campaigns the login answer names. */
@RunWith(RobolectricTestRunner.class)
public class ConsentDialogsTest {

    @Rule public final BankRule server = new BankRule();

    private static String campaign(String type) {
        return "{\"_type\":\"Campaign\",\"campaignId\":7,\"campaignType\":\"" + type
                + "\",\"campaignName\":\"Terms 2026\",\"campaignUrl\":\"http://localhost/campaign.html\",\"consentStatus\":\"N\"}";
    }

    private ActivityHome loginWithCampaigns(String... types) throws Exception {
        StringBuilder campaigns = new StringBuilder();
        for (String type : types) campaigns.append(campaigns.length() > 0 ? "," : "").append(campaign(type));
        server.setAnswer("login", "{\"campaigns\":[" + campaigns + "]}");
        return HomeScreens.loginByPin();
    }

    private DialogFragment page(ActivityHome home, String tag) {
        return (DialogFragment) home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static boolean showing(DialogFragment page) {
        return page != null && page.getDialog() != null && page.getDialog().isShowing();
    }

    /** Agreeing to the legal page is sent; the prompts after it follow: the marketing page, once. */
    @Test
    public void aLegalCampaignShowsItsPageAndAgreeingIsSentThenTheMarketingPageFollowsOnce() throws Exception {
        ActivityHome home = loginWithCampaigns("LEGAL", "MARKETING");
        DialogFragment legal = page(home, "LegalDialogFragment");
        assertTrue(String.valueOf(legal), legal instanceof LegalDialogFragment && showing(legal));
        assertFalse(showing(page(home, "MarketingDialogFragment")));
        ((AlertDialog) legal.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setConsent"));
        assertTrue(server.request("setConsent").toString(), server.request("setConsent").toString().contains("\"A\""));

        DialogFragment marketing = page(home, "MarketingDialogFragment");
        assertTrue(String.valueOf(marketing), marketing instanceof MarketingDialogFragment && showing(marketing));
        ((AlertDialog) marketing.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        assertTrue(server.request("setConsent").toString(), server.request("setConsent").toString().contains("\"MARKETING\""));
        assertFalse("the marketing page came back", showing(page(home, "MarketingDialogFragment")));
        assertFalse("the legal page came back", showing(page(home, "LegalDialogFragment")));
    }

    /** The legal terms agreed to stay agreed at the bank: the next login does not ask again. */
    @Test
    public void anAgreedLegalCampaignIsNotAskedAgainAtTheNextLogin() throws Exception {
        ActivityHome home = loginWithCampaigns("LEGAL");
        ((AlertDialog) page(home, "LegalDialogFragment").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        home = HomeScreens.loginByPin();
        assertFalse("the legal page came back", showing(page(home, "LegalDialogFragment")));
    }

    /** Declining the legal terms is answered as read by the bank: the session ends and the login screen opens. */
    @Test
    public void aDeclinedLegalCampaignEndsTheSession() throws Exception {
        ActivityHome home = loginWithCampaigns("LEGAL");
        ((AlertDialog) page(home, "LegalDialogFragment").getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.settle(1000);
        assertTrue(server.request("setConsent").toString(), server.request("setConsent").toString().contains("\"R\""));
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && next.getComponent().getClassName().endsWith("ActivityLogin"));
        assertTrue(home.isFinishing());
    }

    /** Agreeing to the marketing page is sent as given, so the next login does not ask again. */
    @Test
    public void anAgreedMarketingCampaignIsSentAsGivenAndNotAskedAgain() throws Exception {
        ActivityHome home = loginWithCampaigns("MARKETING");
        ((AlertDialog) page(home, "MarketingDialogFragment").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(1000);
        assertTrue(server.request("setConsent").toString(), server.request("setConsent").toString().contains("\"A\""));
        home = HomeScreens.loginByPin();
        assertFalse("the marketing page came back", showing(page(home, "MarketingDialogFragment")));
    }

    @Test
    public void aMarketingCampaignShowsItsPage() throws Exception {
        ActivityHome home = loginWithCampaigns("MARKETING");
        DialogFragment marketing = page(home, "MarketingDialogFragment");
        assertTrue(String.valueOf(marketing), marketing instanceof MarketingDialogFragment && showing(marketing));
    }
}
