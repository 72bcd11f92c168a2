package hr.telleza.android.psd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import bankserver.BankServer;
import hr.telleza.android.AppStart;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.psd2.account.Psd2BankFragment2;

/** PSD2: the external banks list, and a bank connected by the bank's redirect link. */
@RunWith(RobolectricTestRunner.class)
public class Psd2Test {

    private BankServer server;
    private ActivityHome home;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        AppStart.initFirebase(AppStart.app());
        PaymentSessionAccess.login();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    private String banksShown() {
        RecyclerView list = screen().getView().findViewById(R.id.bank_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return String.join("|", AppStart.screenText(home));
    }

    @Test
    public void theExternalBanksListShowsTheActiveAccountBanks() throws Exception {
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(1000);
        // The in-app search's "external accounts" screen (ScreenRegistry), opened as the menu opens screens.
        HomeScreens.fromSideMenu(home, Psd2BankFragment2.class);
        assertTrue(String.valueOf(screen()), screen() instanceof Psd2BankFragment2);
        assertTrue(server.calls().toString(), server.calls().contains("getTenantSkills"));
        String shown = banksShown();
        assertTrue(shown, shown.contains("Banca Transilvania"));
        // Inactive banks and payment-only access are left out.
        assertFalse(shown, shown.contains("BRD"));
        assertFalse(shown, shown.contains("ING Bank"));
    }

    @Test
    public void aThirdPartysAccessRequestListsTheAccountsToGrant() throws Exception {
        // The "AIS" push opens this screen (FcmDataService) with the third party's request.
        android.content.Intent push = new android.content.Intent(AppStart.app(), hr.telleza.android.psd2.ais.AISActivity.class)
                .putExtra("resourceType", "AIS").putExtra("resourceId", "CONSENT-1");
        hr.telleza.android.psd2.ais.AISActivity ais = Robolectric.buildActivity(hr.telleza.android.psd2.ais.AISActivity.class, push).setup().get();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("login"));
        RecyclerView auditors = ais.findViewById(R.id.recAuditors);
        assertEquals(1, auditors.getAdapter().getItemCount());
        auditors.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        auditors.layout(0, 0, 480, 1600);
        String shown = String.join("|", AppStart.screenText(ais));
        assertTrue(shown, shown.contains("RO49AAAA1B31007593840000"));

        // Granted with the account picked and the SMS code entered: the bank confirms the access.
        auditors.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchLoginAccount).performClick();
        ais.findViewById(R.id.btnPermitAccess).performClick();
        android.app.Dialog otp = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) otp.findViewById(R.id.etOTPCode)).setText("123456");
        otp.findViewById(R.id.btnDialogOk).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setPsd2Authorize"));
        assertTrue(hr.telleza.android.HomeScreens.dialogTexts(), hr.telleza.android.HomeScreens.dialogTexts().contains(ais.getString(R.string.psd2_added_successfully)));
    }

    @Test
    public void aThirdPartysPaymentIsShownAndItsApprovalStopsAtThePin() throws Exception {
        // The "PIS" push opens this screen (FcmDataService) with the payment the third party started.
        android.content.Intent push = new android.content.Intent(AppStart.app(), hr.telleza.android.psd2.payflow.PISActivity.class)
                .putExtra("resourceType", "PIS").putExtra("resourceId", "PIS-42");
        hr.telleza.android.psd2.payflow.PISActivity pis = Robolectric.buildActivity(hr.telleza.android.psd2.payflow.PISActivity.class, push).setup().get();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getPsd2TransactionData"));
        String shown = String.join("|", AppStart.screenText(pis));
        assertTrue(shown, shown.contains("Shop Online SRL") && shown.contains("Order 42"));
        // Permitting asks the token PIN; no token is activated (its licence is refused), so nothing is sent.
        pis.findViewById(R.id.btnFlowPermitAccess).performClick();
        AppStart.settle(300);
        hr.telleza.android.HomeScreens.enterPin();
        AppStart.settle(500);
        assertFalse(server.calls().toString(), server.calls().contains("setPsd2Authorize"));
    }

    @Test
    public void theBanksRedirectLinkConnectsTheBank() throws Exception {
        new SessionPreferences(AppStart.app()).setDeepLinkPSD2("https://mobile.bank.example/psd2/callback?temp_token=T123");
        new SessionPreferences(AppStart.app()).setSkillPSD2("btrl-aisp");
        home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("exchangeTokenAndSaveUserData"));
        assertEquals(server.calls().toString(), home.getString(R.string.psd2_bank_added), ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(screen()), screen() instanceof Psd2BankFragment2);
        assertEquals("", new SessionPreferences(AppStart.app()).getDeepLinkPSD2());
    }
}
