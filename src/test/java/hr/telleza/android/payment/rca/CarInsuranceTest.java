package hr.telleza.android.payment.rca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;

/** Car insurance (RCA) from the side menu: its menu opens and "buy" starts the purchase screen. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theRcaMenuOpensThePurchase() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, FragmentRcaMenu.class);
        FragmentRcaMenu menu = (FragmentRcaMenu) HomeScreens.shown(home);
        menu.getView().findViewById(R.id.buy_button_rca).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BuyRcaActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.calls().toString(), server.calls().contains("getVignetteList"));
    }

    /** A bought policy's order, paid from step 1: the payment names the policy's own end date. */
    @Test
    public void theRcaPaymentCarriesThePolicyEndDate() throws Exception {
        // The insurer's account, as the bank's RCA payment form gives it.
        com.google.gson.JsonObject cfg = server.data().getAsJsonObject("user").getAsJsonObject("paymentCfg");
        for (com.google.gson.JsonElement form : cfg.getAsJsonArray("specPayCfgs")) {
            if (form.getAsJsonObject().get("paymentType").getAsInt() == 2) {
                form.getAsJsonObject().getAsJsonArray("frmCfg").add(com.google.gson.JsonParser.parseString("{\"_type\": \"DebtorAccount\", \"id\": 193,"
                        + " \"name\": \"Asigurator RCA\", \"predefinedFields\": [], \"customFields\": [{\"_type\": \"KeyValuePair2\", \"key\": \"recipientAccount\","
                        + " \"value\": \"RO66BACX0000001234567890\"}, {\"_type\": \"KeyValuePair2\", \"key\": \"code\", \"value\": \"6291812\"},"
                        + " {\"_type\": \"KeyValuePair2\", \"key\": \"recipientAddress\", \"value\": \"Bucuresti, Str. Exemplu 1\"}]}"));
            }
        }
        server.setAnswer("login", "{\"paymentCfg\": " + cfg + "}");
        server.setAnswer("rcaCheckIFrameOrder", "{\"iFrameOrders\": [{\"_type\": \"InsurancePolicy\", \"category\": \"Autoturism\", \"insuranceCompany\": \"Groupama\","
                + " \"status\": true, \"series\": \"RO\", \"number\": \"25000123\", \"registrationPlate\": \"B 01 ABC\","
                + " \"validFrom\": {\"date\": \"2027-01-01 00:00:00.000000\"}, \"validUntil\": {\"date\": \"2027-06-30 00:00:00.000000\"}}]}");
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, FragmentRcaMenu.class);
        HomeScreens.shown(home).getView().findViewById(R.id.buy_button_rca).performClick();
        // The RCA page posts the policy bought back to the app, which checks its order on return.
        RcaResponse bought = new com.google.gson.Gson().fromJson("{\"extOrderId\": 77, \"amount\": 350.0, \"currency\": \"RON\","
                + " \"customerFirstName\": \"Ion\", \"customerLastName\": \"Ionescu\", \"rcaInsuranceItem\": [{\"name\": \"RCA 6 months\","
                + " \"billingAddress\": {\"companyCui\": \"1800101400011\", \"street\": \"Str. Exemplu\", \"streetNumber\": \"1\", \"city\": \"Bucuresti\"}}]}", RcaResponse.class);
        org.robolectric.shadows.ShadowActivity shadow = shadowOf(home);
        shadow.receiveResult(shadow.getNextStartedActivity(), android.app.Activity.RESULT_OK, new Intent().putExtra(BuyRcaActivity.KEY_RCA_RESPONSE, bought));
        org.robolectric.android.controller.ActivityController<?> lifecycle = org.robolectric.util.ReflectionHelpers.getField(shadow, "controller");
        lifecycle.pause();
        lifecycle.resume();
        AppStart.settle(1000);
        android.view.View step = HomeScreens.shown(home).getChildFragmentManager().findFragmentById(R.id.payment_pager).requireView();
        step.findViewById(R.id.layoutSourceAccount).performClick();
        hr.telleza.android.accounts.AccountsTest.rowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList), 1)
                .findViewById(R.id.text_spinner).performClick();
        step.findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        String until = new java.text.SimpleDateFormat("dd MMMM yyyy HH:mm", new java.util.Locale("ro", "RO"))
                .format(new java.util.GregorianCalendar(2027, java.util.Calendar.JUNE, 30).getTime());
        assertTrue(String.valueOf(server.request("validatePayment")), String.valueOf(server.request("validatePayment")).contains(until));
    }
}
