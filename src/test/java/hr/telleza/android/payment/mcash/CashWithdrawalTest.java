package hr.telleza.android.payment.mcash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.PaymentSessionAccess;

/**
 * Cash withdrawal without a card from the side menu: without an active code the form asks the
 * account and amount, the bank validates the funds, and the code is made behind the token PIN,
 * where the refused token licence stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class CashWithdrawalTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void aCodeForTheChosenAccountAndAmountWaitsForTheTokenPin() throws Exception {
        withTheTokenPin();
        assertFalse(server.calls().toString(), server.calls().contains("createTAC"));
    }

    /** A token that does not load after the PIN is entered is told to the user, not dropped. */
    @Test
    public void aTokenThatDoesNotLoadShowsAMessage() throws Exception {
        ActivityHome home = withTheTokenPin();
        assertEquals(home.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    private ActivityHome withTheTokenPin() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, CashWithdrawalFragment.class);
        assertTrue(server.calls().toString(), server.calls().contains("getActiveTAC"));
        Fragment form = HomeScreens.shown(home).getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(form), form instanceof McashDataHolder);
        form.getView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        form.getView().findViewById(R.id.tvSourceAmount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(2);
        ((android.widget.CompoundButton) form.getView().findViewById(R.id.checkBox)).setChecked(true);
        form.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1200);
        String asked = String.valueOf(server.request("validateFunds"));
        assertTrue(asked, asked.contains("RO49AAAA1B31007593840000") && asked.contains("10000"));
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("Cont curent RON") && shown.contains("100,00 RON"));

        home.findViewById(R.id.btn_generate_qr).performClick();
        AppStart.settle(300);
        HomeScreens.enterPin();
        return home;
    }
}
