package hr.telleza.android.psd2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment2;

/** PSD2: the external banks, their accounts and transactions, a payment from an external bank, a connected bank, and a third party's requests. */
@RunWith(RobolectricTestRunner.class)
public class Psd2Test {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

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
        home = HomeScreens.loginByPin();
        HomeScreens.fromSearch(home, "search_in_app_external_accounts");
        assertTrue(String.valueOf(screen()), screen() instanceof Psd2BankFragment2);
        // Asked for the customer id of the login answer ("userId").
        assertTrue(String.valueOf(server.request("getTenantSkills")), server.request("getTenantSkills").get("params").toString().contains("\"CUST1\""));
        String shown = banksShown();
        assertTrue(shown, shown.contains("Banca Transilvania"));
        // Inactive banks and payment-only access are left out.
        assertFalse(shown, shown.contains("BRD"));
        assertFalse(shown, shown.contains("ING Bank"));
    }

    /** A connected bank's delete button, confirmed: the bank ends its access and the list no longer shows it. */
    @Test
    public void aConnectedBankIsRemoved() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, Psd2BankFragment2.class);
        banksShown();
        RecyclerView list = screen().getView().findViewById(R.id.bank_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.action_button).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1500);
        String sent = String.valueOf(server.request("deleteConsent"));
        assertTrue(sent, sent.contains("\"CUST1\""));
        assertEquals(home.getString(R.string.psd2_bank_deleted), ShadowToast.getTextOfLatestToast());
        // The list, read again, holds no connected bank.
        assertEquals(View.GONE, list.getVisibility());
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
        permitWithTheSmsCode(ais);
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setPsd2Authorize"));
        assertTrue(hr.telleza.android.HomeScreens.dialogTexts(), hr.telleza.android.HomeScreens.dialogTexts().contains(ais.getString(R.string.psd2_added_successfully)));
    }

    /** Access granted to the second account, and to its balance, carries that account's currency. */
    @Test
    public void aThirdPartysAccessToTheSecondAccountCarriesItsCurrency() throws Exception {
        com.google.gson.JsonObject cfg = server.data().getAsJsonObject("user").getAsJsonObject("paymentCfg");
        for (com.google.gson.JsonElement form : cfg.getAsJsonArray("specPayCfgs")) {
            if (form.getAsJsonObject().get("paymentType").getAsInt() == 2) {
                form.getAsJsonObject().add("frmSrcAccIds", com.google.gson.JsonParser.parseString("[\"RO49AAAA1B31007593840000\", \"RO09BCYP0000001234567890\"]"));
            }
        }
        server.setAnswer("login", "{\"paymentCfg\": " + cfg + "}");
        Intent push = new Intent(AppStart.app(), hr.telleza.android.psd2.ais.AISActivity.class)
                .putExtra("resourceType", "AIS").putExtra("resourceId", "CONSENT-1");
        hr.telleza.android.psd2.ais.AISActivity ais = Robolectric.buildActivity(hr.telleza.android.psd2.ais.AISActivity.class, push).setup().get();
        AppStart.settle(1000);
        switchOnRow(ais.findViewById(R.id.recAuditors), 1);
        switchOnRow(ais.findViewById(R.id.recBalances), 1);
        permitWithTheSmsCode(ais);
        AppStart.settle(1000);
        String sent = String.valueOf(server.request("setPsd2Authorize"));
        assertEquals(sent, 2, sent.split("\"iban\":\"RO09BCYP0000001234567890\",\"currency\":\"EUR\"", -1).length - 1);
    }

    /** Opened, the third party's access request asks the login once. */
    @Test
    public void aThirdPartysAccessRequestAsksTheLoginOnce() throws Exception {
        Intent push = new Intent(AppStart.app(), hr.telleza.android.psd2.ais.AISActivity.class)
                .putExtra("resourceType", "AIS").putExtra("resourceId", "CONSENT-1");
        Robolectric.buildActivity(hr.telleza.android.psd2.ais.AISActivity.class, push).setup();
        AppStart.settle(1000);
        assertEquals(server.calls().toString(), 1, java.util.Collections.frequency(server.calls(), "login"));
    }

    @Test
    public void aThirdPartysPaymentIsShownAndItsApprovalStopsAtThePin() throws Exception {
        hr.telleza.android.psd2.payflow.PISActivity pis = openThirdPartysPayment();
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
    public void refusingAThirdPartysPaymentSendsTheRefusalWithoutThePin() throws Exception {
        hr.telleza.android.psd2.payflow.PISActivity pis = openThirdPartysPayment();
        pis.findViewById(R.id.btnFlowCancel).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1000);
        // The refusal (decision 0) goes out as it is; the screen closes to the home screen.
        assertTrue(server.calls().toString(), server.calls().contains("setPsd2Authorize"));
        String sent = server.request("setPsd2Authorize").toString();
        assertTrue(sent, sent.contains("PIS-42") && sent.contains(",0,"));
        assertTrue(pis.isFinishing());
        assertEquals(ActivityHome.class.getName(), org.robolectric.Shadows.shadowOf(pis).getNextStartedActivity().getComponent().getClassName());
    }

    /** The external banks list, then the bank's row: its accounts, the chosen one's payment form. */
    private hr.telleza.android.psd2.payment.ExternalPaymentFragment externalPaymentForm() throws Exception {
        externalAccounts().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnPayment).performClick();
        AppStart.settle(500);
        return (hr.telleza.android.psd2.payment.ExternalPaymentFragment) screen();
    }

    private RecyclerView externalAccounts() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, Psd2BankFragment2.class);
        banksShown();
        assertTrue(HomeScreens.clickText(screen().getView(), "Banca Transilvania, RO"));
        AppStart.settle(1200);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.psd2.account.AccountDetailsFragment);
        assertTrue(server.calls().toString(), server.calls().containsAll(java.util.Arrays.asList("getAccountsPsd2", "getSubAccountsPsd2")));
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("RO66BTRLRONCRT0123456701") && shown.contains("2.500,00 RON"));
        return screen().getView().findViewById(R.id.psd2_account_list);
    }

    @Test
    public void anExternalAccountsTransactionsAreShown() throws Exception {
        externalAccounts().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDetails).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.psd2.account.AccountTransactionsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getTransactionsPsd2"));
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("Librarie Carturesti") && shown.contains("RO66BTRLRONCRT0123456701\n(2.500,00 RON)"));

        // Filtered to November and amounts from 1.000,00 to 10.000,00 RON: the bank gives the salary alone.
        screen().getView().findViewById(R.id.filterTV).performClick();
        AppStart.settle(500);
        View filter = screen().getView();
        ((hr.telleza.android.widget.DateEditText) filter.findViewById(R.id.edit_date)).setDate(new java.util.GregorianCalendar(2026, 10, 1).getTime());
        ((hr.telleza.android.widget.DateEditText) filter.findViewById(R.id.edit_date2)).setDate(new java.util.GregorianCalendar(2026, 10, 30).getTime());
        ((hr.telleza.android.utils.AmountEditNew) filter.findViewById(R.id.edit_min)).setAmount(100000L);
        ((hr.telleza.android.utils.AmountEditNew) filter.findViewById(R.id.edit_max)).setAmount(1000000L);
        filter.findViewById(R.id.button_filter).performClick();
        AppStart.settle(1200);
        shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("Salariu noiembrie") && !shown.contains("Librarie Carturesti"));
    }

    /** A user whose accounts at this bank are all loans filters an external account's transactions. */
    @Test
    public void anExternalAccountsFilterWorksForAUserWithOnlyALoanHere() throws Exception {
        com.google.gson.JsonArray loans = new com.google.gson.JsonArray();
        loans.add(server.data().getAsJsonArray("accounts").get(5));
        server.setLoginAccounts(loans);
        externalAccounts().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDetails).performClick();
        AppStart.settle(1200);
        screen().getView().findViewById(R.id.filterTV).performClick();
        AppStart.settle(500);
        screen().getView().findViewById(R.id.button_filter).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.psd2.account.AccountTransactionsFragment);
        assertEquals(server.calls().toString(), 2, java.util.Collections.frequency(server.calls(), "getTransactionsPsd2"));
    }

    @Test
    public void aPaymentFromAnExternalBankGoesToTheBanksConsentPage() throws Exception {
        View form = externalPaymentForm().getView();
        assertEquals("RO66BTRLRONCRT0123456701", ((android.widget.TextView) form.findViewById(R.id.payer_account_text_view)).getText().toString());
        continueWithThePayment(form);
        // The bank's session, then the payment step under the user's id; the bank answers with its consent page, shown in the app.
        assertTrue(server.calls().toString(), server.calls().containsAll(java.util.Arrays.asList("getSessionsPsd2", "submitPaymentStep")));
        String sent = server.request("submitPaymentStep").toString();
        assertTrue(sent, sent.contains("87.35") && sent.contains("RO09BCYP0000001234567890") && sent.contains("PSD2-SESSION-1")
                && sent.contains("\"clientId\":\"CUST1\""));
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.psd2.payment.PaymentWebViewFragment);
        android.webkit.WebView page = screen().getView().findViewById(R.id.payment_web_view);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl(),
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl().startsWith("https://bank.example/psd2/consent?payment="));
        // The bank's page, once the customer consents there, returns to the address with its temp_token.
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.blank.org/?temp_token=TT-9");
        AppStart.settle(1200);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.psd2.payment.PaymentSummaryFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getPaymentPsd2"));
        // The payment as it was sent, paid from the customer's account at that bank.
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("87.35 RON") && shown.contains("Maria Pop") && shown.contains("Abonament sala")
                && shown.contains("Ana Popescu") && shown.contains("RO66BTRLRONCRT0123456701") && shown.contains(home.getString(R.string.psd2_payment_completed)));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.psd2_payment_completed_description)));
    }

    /** The bank's consent page, then the payment's summary, come back as the system re-creates them: by class and arguments. */
    @Test
    public void anExternalPaymentsConsentPageAndSummaryAreReCreated() throws Exception {
        continueWithThePayment(externalPaymentForm().getView());
        android.webkit.WebView page = reCreated().requireView().findViewById(R.id.payment_web_view);
        assertTrue(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl(),
                org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl().startsWith("https://bank.example/psd2/consent?payment="));
        org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.blank.org/?temp_token=TT-9");
        AppStart.settle(1200);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.psd2.payment.PaymentSummaryFragment);
        reCreated();
        AppStart.settle(1200);
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("87.35 RON") && shown.contains("Maria Pop") && shown.contains("RO66BTRLRONCRT0123456701"));
    }

    /** The payment form, as the phone turns: the new home screen's fragment factory makes it again for the same account. */
    @Test
    public void anExternalPaymentFormIsReCreatedWhenThePhoneTurns() throws Exception {
        externalPaymentForm();
        home.recreate();
        AppStart.settle(1000);
        for (android.app.Activity turned : androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(androidx.test.runner.lifecycle.Stage.RESUMED)) {
            if (turned instanceof ActivityHome) home = (ActivityHome) turned;
        }
        Fragment form = home.getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClass().getClassLoader(), hr.telleza.android.psd2.payment.ExternalPaymentFragment.class.getName());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, form).commitNow();
        assertEquals("RO66BTRLRONCRT0123456701", ((android.widget.TextView) form.requireView().findViewById(R.id.payer_account_text_view)).getText().toString());
    }

    /** The payment form filled in (87.35 to Maria Pop) and continued. */
    private static void continueWithThePayment(View form) throws Exception {
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.amount_edit_text)).setAmountMinor(8735L);
        ((android.widget.TextView) form.findViewById(R.id.destination_account_edit_text)).setText("RO09BCYP0000001234567890");
        ((android.widget.TextView) form.findViewById(R.id.beneficiary_edit_text)).setText("Maria Pop");
        ((android.widget.TextView) form.findViewById(R.id.description_edit_text)).setText("Abonament sala");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1500);
    }

    /** The shown screen, replaced by one made as the system re-creates it: through the fragment factory, with its arguments. */
    private Fragment reCreated() {
        Fragment shown = screen();
        Fragment again = home.getSupportFragmentManager().getFragmentFactory()
                .instantiate(shown.getClass().getClassLoader(), shown.getClass().getName());
        again.setArguments(shown.getArguments());
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, again).commitNow();
        return again;
    }

    @Test
    public void anEmptyAmountIsRejectedAndTheBanksRefusalIsShown() throws Exception {
        View form = externalPaymentForm().getView();
        ((android.widget.TextView) form.findViewById(R.id.destination_account_edit_text)).setText("RO49AAAA1B31007593840000");
        ((android.widget.TextView) form.findViewById(R.id.beneficiary_edit_text)).setText("Ion Popescu");
        ((android.widget.TextView) form.findViewById(R.id.description_edit_text)).setText("Chirie");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.common_alert_please_fill_all_fields)));
        assertFalse(server.calls().toString(), server.calls().contains("getSessionsPsd2"));

        // With an amount, the bank's session is asked; its refusal is shown and no payment is sent.
        server.setAnswer("getSessionsPsd2", "{\"statusCode\": \"403\", \"message\": \"Bank session refused\"}");
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.amount_edit_text)).setAmountMinor(15000L);
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getSessionsPsd2"));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains("Bank session refused"));
        assertFalse(server.calls().toString(), server.calls().contains("submitPaymentStep"));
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

    /** The "PIS" push opens this screen (FcmDataService) with the payment the third party started. */
    /** Lays out the access screen's list and switches on its row at the position. */
    private static void switchOnRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.switchLoginAccount).performClick();
    }

    /** Permits the third party's access and enters the SMS code. */
    private static void permitWithTheSmsCode(hr.telleza.android.psd2.ais.AISActivity ais) {
        ais.findViewById(R.id.btnPermitAccess).performClick();
        android.app.Dialog otp = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) otp.findViewById(R.id.etOTPCode)).setText("123456");
        otp.findViewById(R.id.btnDialogOk).performClick();
    }

    private static hr.telleza.android.psd2.payflow.PISActivity openThirdPartysPayment() throws Exception {
        android.content.Intent push = new android.content.Intent(AppStart.app(), hr.telleza.android.psd2.payflow.PISActivity.class)
                .putExtra("resourceType", "PIS").putExtra("resourceId", "PIS-42");
        hr.telleza.android.psd2.payflow.PISActivity pis = Robolectric.buildActivity(hr.telleza.android.psd2.payflow.PISActivity.class, push).setup().get();
        AppStart.settle(1000);
        return pis;
    }
}
