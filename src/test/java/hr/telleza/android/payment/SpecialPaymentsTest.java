package hr.telleza.android.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import org.junit.Before;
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

/**
 * The budget (treasury) and utility payments, opened as the in-app search opens them
 * (ScreenRegistry): their first step offers the accounts the login's payment rules allow for
 * their payment type (8 and 2), and the utility step lists the bank's billers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialPaymentsTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        home = HomeScreens.openLoggedInHome();
    }

    private Fragment open(Class<?> screen) throws Exception {
        HomeScreens.fromSideMenu(home, screen);
        Fragment host = HomeScreens.shown(home);
        return host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
    }

    @Test
    public void theBudgetPaymentOffersItsAccounts() throws Exception {
        Fragment step = open(hr.telleza.android.payment.budget.BudgetPaymentFragment.class);
        assertTrue(String.valueOf(step), step instanceof hr.telleza.android.payment.budget.PaymentStepOneFragment);
        step.getView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("RO49AAAA1B31007593840000"));
    }

    @Test
    public void theTaxPaymentOffersItsAccountAndLoadsTheTaxTypes() throws Exception {
        Fragment step = open(hr.telleza.android.payment.tax.PaymentFragment.class);
        assertTrue(String.valueOf(step), step instanceof hr.telleza.android.payment.tax.TaxPaymentFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getTaxesLists"));
        step.getView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        // The type-9 account, labelled through its product's details; picking it sets the payment's currency.
        PaymentSessionAccess.pick(1);
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("RO49AAAA1B31007593840000"));
        assertEquals("RON", ((hr.telleza.android.payment.tax.PaymentFragment) step.getParentFragment()).getPayment().getCurrency());
    }

    @Test
    public void theUtilityPaymentListsTheBillers() throws Exception {
        Fragment step = open(hr.telleza.android.payment.utility.PaymentHostFragment.class);
        assertTrue(String.valueOf(step), step instanceof hr.telleza.android.payment.utility.PaymentStepOneFragment);
        Spinner billers = step.getView().findViewById(R.id.spinner_recipient);
        // The placeholder, then the billers; the vignette merchant is kept for vignette payments only.
        assertEquals(2, billers.getAdapter().getCount());
        assertEquals("Enel Energie", String.valueOf(billers.getAdapter().getItem(1)));
    }
}
