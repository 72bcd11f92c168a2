package hr.telleza.android.payment.ro_pay;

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

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.payment.ro_pay.P2P.PendingPaymentsFragment;

/** RoPay from the side menu: the hub, its pending requests, and a request-money push or a RoPay link routed to its payment. */
@RunWith(RobolectricTestRunner.class)
public class RoPayTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    @Test
    public void theHubShowsPendingRequestsAndOpensOneToPay() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class);
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getRemoteTransactionsList"));
        // One request is pending: the unread badge shows.
        assertTrue(screen().getView().findViewById(R.id.tvUnreadPayments).getVisibility() == View.VISIBLE);

        screen().getView().findViewById(R.id.btnPendingPayment).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(screen()), screen() instanceof PendingPaymentsFragment);
        RecyclerView list = findRecycler(screen().getView());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Maria Ionescu"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayPaymentFragment);
    }

    /** A pending request cancelled from its list: the bank answers it cancelled and lists it no more, so the hub shows none pending. */
    @Test
    public void aCancelledPendingRequestLeavesTheList() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnPendingPayment).performClick();
        AppStart.settle(800);
        hr.telleza.android.accounts.AccountsTest.rowOf(findRecycler(screen().getView()), 0).findViewById(R.id.btnDeleteTransaction).performClick();
        AppStart.settle(300);
        hr.telleza.android.constants.AppConstants.getCurrentDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1500);
        assertEquals("RP7001", server.request("cancelPaymentIntent").getAsJsonArray("params").get(0).getAsString());
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayFragment);
        assertEquals(View.GONE, screen().requireView().findViewById(R.id.tvUnreadPayments).getVisibility());
    }

    @Test
    public void theSendRequestAndAliasScreensOpenFromTheHub() throws Exception {
        home = HomeScreens.loginByPin();
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu");
        int[] buttons = {R.id.btnSendMoney, R.id.btnRequestMoney, R.id.btnAliasRoPay};
        Class<?>[] screens = {hr.telleza.android.payment.ro_pay.P2P_ropay_send_money_payment.SendMoneyRopayFragment.class,
                hr.telleza.android.payment.ro_pay.P2P.P2pRequestMoneyFragment.class,
                hr.telleza.android.payment.ro_pay.P2P.AliasPaySettingsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.openItem(RoPayFragment.class);
            AppStart.settle(600);
            screen().getView().findViewById(buttons[i]).performClick();
            AppStart.settle(800);
            assertTrue(String.valueOf(screen()), screens[i].isInstance(screen()));
        }
        // The alias settings list the user's accounts registered for RoPay (lookupForProxy).
        assertTrue(server.calls().toString(), server.calls().contains("lookupForProxy"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Cont curent RON\nRO49AAAA1B31007593840000"));
    }

    @Test
    public void theSendAndRequestScreensShowTheUsersTermsConsent() throws Exception {
        home = HomeScreens.loginByPin();
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu");
        for (int button : new int[]{R.id.btnSendMoney, R.id.btnRequestMoney}) {
            menu.openItem(RoPayFragment.class);
            AppStart.settle(600);
            screen().getView().findViewById(button).performClick();
            AppStart.settle(800);
            // The bank holds the RoPay terms as accepted ("A"): the switch shows it, and no error dialog opens.
            assertTrue(((android.widget.CompoundButton) screen().getView().findViewById(R.id.agreeSwitch)).isChecked());
            assertTrue(HomeScreens.dialogTexts(), !HomeScreens.dialogTexts().contains("Something went wrong"));
        }
        assertTrue(server.calls().toString(), server.calls().contains("getConsent"));
    }

    @Test
    public void aScannedMerchantCodeFillsItsPayment() throws Exception {
        org.robolectric.Shadows.shadowOf(AppStart.app()).grantPermissions(android.Manifest.permission.CAMERA);
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class);
        screen().getView().findViewById(R.id.btnPay).performClick();
        AppStart.settle(600);
        assertTrue(String.valueOf(screen()), screen() instanceof ScanQrRopayFragment);
        // The camera's decoder hands over a merchant code with its amount.
        ((ScanQrRopayFragment) screen()).handleResult(new com.google.zxing.Result(
                "https://qr.ropay.ro/m/MQ9001?AMT=25.00", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        AppStart.settle(1000);
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayPaymentFragment);
        assertTrue(server.calls().toString(), server.calls().contains("p2BRoPayPaymentDetails"));
        String shown = AppStart.screenText(home).toString();
        assertTrue(shown, shown.contains("Cafe Central SRL") && shown.contains("RO21BTRL0000009876543210"));
        assertTrue(shown, shown.contains("25"));
    }

    @Test
    public void aCollectRequestIsRegisteredAndShownAsItsCode() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class);
        screen().getView().findViewById(R.id.btnCollect).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.payment.ro_pay.P2P.RoPayCollectFragment);
        View form = screen().getView();
        form.findViewById(R.id.accountTV).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        // An amount under 1,00 RON, registered in major units.
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.amountTxt)).setAmountMinor(75L);
        ((android.widget.EditText) form.findViewById(R.id.descTxt)).setText("Books");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertEquals(0.75, server.request("paymentIntentRegistration").getAsJsonArray("params").get(0).getAsJsonObject()
                .getAsJsonObject("payment").get("amount").getAsDouble(), 0);
        assertTrue(String.valueOf(screen()), screen() instanceof hr.telleza.android.payment.ro_pay.P2P.CollectQrFragment);
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Books"));
        // The code counts down to the expiry the request asked for: it has not expired yet.
        assertFalse(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.qr_expired)));
        // The bank's receipt is not written to the system log.
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogs())
            assertFalse(item.msg, String.valueOf(item.msg).contains("PI5001"));
    }

    /** A merchant code with only its amount leaves the description to the payer: the payment carries what was typed. */
    @Test
    public void aMerchantCodeWithOnlyItsAmountSendsTheTypedDescription() throws Exception {
        org.robolectric.Shadows.shadowOf(AppStart.app()).grantPermissions(android.Manifest.permission.CAMERA);
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnPay).performClick();
        AppStart.settle(600);
        ((ScanQrRopayFragment) screen()).handleResult(new com.google.zxing.Result(
                "https://qr.ropay.ro/m/MQ9001?AMT=25.00", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        AppStart.settle(1000);
        View form = screen().requireView();
        form.findViewById(R.id.accountTV).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        ((android.widget.EditText) form.findViewById(R.id.descTxt)).setText("Coffee and cake");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        String sent = String.valueOf(server.request("validatePayment"));
        assertTrue(sent, sent.contains("Coffee and cake"));
    }

    /** A send to a phone after a QR payment confirms the phone's beneficiary, not the QR's merchant. */
    @Test
    public void aSendToAPhoneAfterAQrPaymentShowsItsOwnBeneficiary() throws Exception {
        org.robolectric.Shadows.shadowOf(AppStart.app()).grantPermissions(android.Manifest.permission.CAMERA);
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnPay).performClick();
        AppStart.settle(600);
        ((ScanQrRopayFragment) screen()).handleResult(new com.google.zxing.Result(
                "https://qr.ropay.ro/m/MQ9001?AMT=25.00", null, null, com.google.zxing.BarcodeFormat.QR_CODE));
        AppStart.settle(1000);
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayPaymentFragment);

        // The bank has the phone's alias on another account.
        server.setAnswer("lookupForProxy", "{\"resultStatus\": {\"code\": \"1\", \"msg\": \"OK\"},"
                + " \"beneficiaryName\": \"RADU MARIN\", \"iban\": \"RO12BTRL0000001111222233\"}");
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnSendMoney).performClick();
        AppStart.settle(800);
        View form = screen().requireView();
        form.findViewById(R.id.tvSourceAccount).performClick();
        PaymentSessionAccess.pick(1);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("(12.500,00 RON)"));
        ((android.widget.EditText) form.findViewById(R.id.beneficiary_number)).setText("+40744555666");
        ((android.widget.EditText) form.findViewById(R.id.edit_beneficiary_name)).setText("Radu Marin");
        ((android.widget.EditText) form.findViewById(R.id.transaction_description)).setText("Concert tickets");
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.edit_amount)).setAmountMinor(4550L);
        form.findViewById(R.id.button_pay).performClick();
        AppStart.settle(1500);
        assertTrue(String.valueOf(screen()), screen() instanceof RopayPaymentFragment);
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("R. MARIN") && shown.contains("RO12BTRL0000001111222233"));
        assertFalse(shown, shown.contains("Cafe Central SRL"));
    }

    /** A phone typed on the send screen is looked up at the bank: an enrolled one gives its holder, an unknown one is said to be unregistered. */
    @Test
    public void aTypedPhoneShowsItsHolderOrThatItIsNotRegistered() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnSendMoney).performClick();
        AppStart.settle(800);
        android.widget.EditText phone = screen().requireView().findViewById(R.id.beneficiary_number);
        android.widget.TextView name = screen().requireView().findViewById(R.id.edit_beneficiary_name);
        phone.setText("0745123987");
        phone.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppStart.settle(800);
        assertEquals("M. DUMITRESCU", name.getText().toString());
        phone.setText("0700000001");
        phone.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppStart.settle(800);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.ropaynumber_not_registered)));
        assertEquals("", name.getText().toString());
    }

    /** A request to pay names the payer by phone: the bank's lookup gives the IBAN and BIC that the request carries. */
    @Test
    public void aRequestToAnEnrolledPhoneCarriesThePayersAccount() throws Exception {
        View form = requestFormWithTheFirstAccount();
        ((android.widget.EditText) form.findViewById(R.id.beneficiary_number)).setText("0745123987");
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.edit_amount)).setAmountMinor(3000L);
        ((android.widget.EditText) form.findViewById(R.id.transaction_description)).setText("Dinner");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1500);
        String sent = String.valueOf(server.request("paymentIntentRegistration"));
        assertTrue(sent, sent.contains("RO52BTRL0000004512398700") && sent.contains("BTRLRO22"));
    }

    /** A request to two payers, each with the share typed on their row: each payer is asked for their own share. */
    @Test
    public void aRequestToTwoPayersAsksEachForTheirShare() throws Exception {
        View form = requestFormWithTheFirstAccount();
        android.widget.EditText phone = form.findViewById(R.id.beneficiary_number);
        phone.setText("0745123987");
        phone.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        AppStart.settle(800);
        // A second payer, typed into the payer dialog of the new row.
        RecyclerView payers = form.findViewById(R.id.recPayerNumber);
        form.findViewById(R.id.tvAddPayer).performClick();
        hr.telleza.android.accounts.AccountsTest.rowOf(payers, 1).findViewById(R.id.imgSelect).performClick();
        android.app.Dialog payer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) payer.findViewById(R.id.edPayerNumber)).setText("0722123456");
        ((android.widget.EditText) payer.findViewById(R.id.edPayerName)).setText("Ion Ionescu");
        payer.findViewById(R.id.btnConfirm).performClick();
        AppStart.settle(300);
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.edit_amount)).setAmountMinor(3000L);
        ((hr.telleza.android.widget.AmountEdit) hr.telleza.android.accounts.AccountsTest.rowOf(payers, 0).findViewById(R.id.beneficiaryAmount)).setAmountMinor(1000L);
        ((hr.telleza.android.widget.AmountEdit) hr.telleza.android.accounts.AccountsTest.rowOf(payers, 1).findViewById(R.id.beneficiaryAmount)).setAmountMinor(2000L);
        ((android.widget.EditText) form.findViewById(R.id.transaction_description)).setText("Dinner");
        form.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1500);
        String sent = String.valueOf(server.request("multipleRequestMoneyP2P")).replace(" ", "");
        assertTrue(sent, sent.contains("0745123987") && sent.contains("0722123456"));
        assertTrue(sent, sent.contains("\"amount\":1000") && sent.contains("\"amount\":2000"));
    }

    @Test
    public void aRequestMoneyPushOpensItsPayment() throws Exception {
        // The push reaches a logged-in user; its tap opens the home screen with the request.
        HomeScreens.loginByPin();
        Intent push = new Intent(AppStart.app(), ActivityHome.class)
                .putExtra("isRequestMoney", true).putExtra("uniqueId", "RP7001")
                .putExtra("iban", "RO66BACX0000001234567890");
        home = Robolectric.buildActivity(ActivityHome.class, push).setup().get();
        AppStart.settle(1000);
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayPaymentFragment);
        assertTrue(server.calls().toString(), server.calls().contains("roPayPaymentDetails"));
        // The request the bank holds under the push's id: who asks, and for how much.
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Maria Ionescu"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Dinner"));
    }

    /** A RoPay link ("ROPAY", as the pre-login RoPay action, with its address) opens its payment after the PIN login. */
    @Test
    public void aRoPayLinkOpensItsPaymentAfterThePinLogin() throws Exception {
        AppStart.storeUsers(1);
        new hr.telleza.android.SessionPreferences(AppStart.app()).setMigrationToNewTokenDone(true);
        Intent link = AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), "https://mobile.bank.example/ropay/e/RP7001"));
        hr.telleza.android.ActivityLogin login = (hr.telleza.android.ActivityLogin) AppStart.open(link);
        AppStart.settle(1500);
        hr.telleza.android.LoginTest.typePin(login, "135791");
        home = (ActivityHome) AppStart.open(hr.telleza.android.LoginTest.nextStarted(ActivityHome.class));
        AppStart.settle(1500);
        assertTrue(String.valueOf(screen()), screen() instanceof RoPayPaymentFragment);
        assertTrue(String.valueOf(screen().getArguments()), "RP7001".equals(screen().requireArguments().getString("id")));
    }

    /** From the start, the side menu's RoPay, Request money, and the first account picked: the request form. */
    private View requestFormWithTheFirstAccount() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RoPayFragment.class).requireView().findViewById(R.id.btnRequestMoney).performClick();
        AppStart.settle(800);
        View form = screen().requireView();
        form.findViewById(R.id.layoutSourceAccount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        return form;
    }

    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
