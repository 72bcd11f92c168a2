package hr.telleza.android.payment.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/**
 * Barcode payment (in-app search): the recipient step comes first; the scan behind it needs Play
 * services (missing here) or HMS, whose scanner stand-in scans nothing, so no code is looked up
 * at the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodePaymentTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theRecipientStepRefusesAnEmptyFormAndNothingIsLookedUp() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, hr.telleza.android.jimba.FragmentCECDashboard.class);
        Fragment host = HomeScreens.fromSearch(home, "search_in_app_barcode_scanning_payments");
        assertTrue(String.valueOf(host), host instanceof BarcodePaymentFragment);
        Fragment step = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(step), step instanceof BarcodeRecipientFragment);
        step.requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.common_alert_please_fill_all_fields)));
        assertFalse(server.calls().toString(), server.calls().contains("getSpecificPaymentCfgFromBarcode"));
    }

    @Test
    public void theRecipientsAreTheBillersTheBankTakesBarcodesFor() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment host = HomeScreens.fromSearch(home, "search_in_app_barcode_scanning_payments");
        Fragment step = host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
        android.widget.Spinner recipients = step.requireView().findViewById(R.id.spinner_recipient);
        // The placeholder, then the one biller of the extended login's barcode providers.
        assertEquals(2, recipients.getAdapter().getCount());
        assertEquals("Enel Energie", String.valueOf(recipients.getAdapter().getItem(1)));
    }
}
