package hr.telleza.android.groupama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Travel insurance (Groupama), offered among the online products: the terms, then the policy form. */
@RunWith(RobolectricTestRunner.class)
public class TravelInsuranceTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theTravelInsuranceOfferLeadsThroughTheTermsToThePolicyForm() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Groupama travel insurance");
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CreateInsuranceFragment);
        android.view.View terms = HomeScreens.shown(home).requireView();
        terms.findViewById(R.id.button_issue_card).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CreateInsuranceFragment);
        ((android.widget.CompoundButton) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.button_issue_card).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TravelInsuranceFragment);
    }

    @Test
    public void theFilledFormGetsAQuoteAndOpensTheOffer() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        fillTheForm(home);
        assertTrue(server.calls().toString(), server.calls().contains("getQuote"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TravelInsuranceFragment2);
        // the offer for the quoted package: its total (stand-in "amount" 87.50) on the overview
        assertTrue(server.calls().toString(), server.calls().contains("getOffer"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("87,50 RON"));
        // the client's pid (the personal id the login stores, userProperties "persId", a backslash, the
        // platform id) reaches the insurer as it is
        String pid = server.request("getOffer").getAsJsonArray("params").get(0).getAsJsonObject()
                .getAsJsonObject("client").get("pid").getAsString();
        assertTrue(pid, pid.startsWith("2900101123456\\CEC"));
    }

    @Test
    public void theOfferIsValidatedForPaymentAndPaidOnlyBehindTheTokenPin() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts(HomeScreens.loginByPin());
        fillTheForm(home);
        android.view.View overview = HomeScreens.shown(home).requireView();
        ((android.widget.EditText) overview.findViewById(R.id.etEmail)).setText("ana@example.com");
        overview.findViewById(R.id.btnContinue).performClick();
        AppStart.settle(800);
        android.view.View agreements = HomeScreens.shown(home).requireView();
        ((android.widget.CompoundButton) agreements.findViewById(R.id.cbIPIDCheck)).setChecked(true);
        ((android.widget.CompoundButton) agreements.findViewById(R.id.cbDNTCheck)).setChecked(true);
        ((android.widget.CompoundButton) agreements.findViewById(R.id.cbPolicyCheck)).setChecked(true);
        agreements.findViewById(R.id.btnBuy).performClick();
        AppStart.settle(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof hr.telleza.android.groupama.payments.InsurancePaymentFragment);
        android.view.View form = HomeScreens.shown(home).requireView();
        form.findViewById(R.id.layoutAccount).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(1);
        form.findViewById(R.id.btnContinue).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof hr.telleza.android.groupama.payments.Step3PaymentFragment);
        String step3 = HomeScreens.screenText(home);
        assertTrue(step3, step3.contains("87,50 RON") && step3.contains("GRP-5001") && step3.contains("Payment fee: 2.50 RON"));
        HomeScreens.shown(home).requireView().findViewById(R.id.button_pay).performClick();
        AppStart.settle(300);
        HomeScreens.enterPin();
        // the token SDK has no licence: the payment is not sent
        assertFalse(server.calls().toString(), server.calls().contains("setPayment"));
        assertFalse(server.calls().toString(), server.calls().contains("convertOffer"));
    }

    /** An insured person added with typed names (a hyphen, diacritics) goes to the insurer's offer. */
    @Test
    public void anInsuredPersonTypedOnTheFormJoinsTheOffer() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts(HomeScreens.loginByPin());
        fillTheForm(home);
        HomeScreens.shown(home).requireView().findViewById(R.id.tvAddInsured).performClick();
        AppStart.settle(800);
        android.view.View form = HomeScreens.shown(home).requireView();
        ((android.widget.EditText) form.findViewById(R.id.etAddInsuredName)).setText("Ana-Maria");
        ((android.widget.EditText) form.findViewById(R.id.etAddInsuredFamilyName)).setText("\u0218tef\u0103nescu");
        ((android.widget.EditText) form.findViewById(R.id.etAddInsuredCNP)).setText("2950715123456");
        ((android.widget.CompoundButton) form.findViewById(R.id.cbAddInsured)).setChecked(true);
        form.findViewById(R.id.btnAdd).performClick();
        AppStart.settle(1500);
        com.google.gson.JsonObject insured = server.request("getOffer").getAsJsonArray("params").get(0).getAsJsonObject()
                .getAsJsonArray("insureds").get(0).getAsJsonObject();
        assertEquals("Ana-Maria", insured.get("given").getAsString());
        assertEquals("Stefanescu", insured.get("family").getAsString());
    }

    /** A day count too long for a number gets the form's message for the days; no quote is asked. */
    @Test
    public void aDayCountTooLongIsRefusedWithTheDaysMessage() throws Exception {
        ActivityHome home = hr.telleza.android.online_products.OnlineProductsTest.openProducts();
        fillTheForm(home, "99999999999");
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.groupama_add_valid_no_days)));
        assertFalse(server.calls().toString(), server.calls().contains("getQuote"));
    }

    private static void fillTheForm(ActivityHome home) throws Exception {
        fillTheForm(home, "7");
    }

    /** From the products tab: the terms accepted, the policy form filled and sent for a quote. */
    private static void fillTheForm(ActivityHome home, String days) throws Exception {
        hr.telleza.android.online_products.OnlineProductsTest.tapProduct(home, "Groupama travel insurance");
        AppStart.settle(800);
        android.view.View terms = HomeScreens.shown(home).requireView();
        ((android.widget.CompoundButton) terms.findViewById(R.id.checkBox)).setChecked(true);
        terms.findViewById(R.id.button_issue_card).performClick();
        AppStart.settle(800);
        android.view.View form = HomeScreens.shown(home).requireView();
        form.findViewById(R.id.layoutCountry).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(1);
        form.findViewById(R.id.layoutSeasonSport).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(2);
        form.findViewById(R.id.layoutTravelByPlane).performClick();
        hr.telleza.android.payment.PaymentSessionAccess.pick(2);
        ((android.widget.EditText) form.findViewById(R.id.etMaxDays)).setText(days);
        form.findViewById(R.id.btnContinue).performClick();
        AppStart.settle(2500);
    }
}
