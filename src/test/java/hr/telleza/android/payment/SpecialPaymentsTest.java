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
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountsTest;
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
        home = HomeScreens.loginByPin();
    }

    private Fragment open(Class<?> screen) throws Exception {
        HomeScreens.fromSideMenu(home, screen);
        Fragment host = HomeScreens.shown(home);
        return host.getChildFragmentManager().findFragmentById(R.id.payment_pager);
    }

    /** The screen's first step with the first account of its source picker picked. */
    private Fragment openWithAccount(Class<?> screen) throws Exception {
        Fragment step = open(screen);
        step.getView().findViewById(R.id.tvSourceAccount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        return step;
    }

    @Test
    public void theBudgetPaymentOffersItsAccounts() throws Exception {
        Fragment step = openWithAccount(hr.telleza.android.payment.budget.BudgetPaymentFragment.class);
        assertTrue(String.valueOf(step), step instanceof hr.telleza.android.payment.budget.PaymentStepOneFragment);
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("RO49AAAA1B31007593840000"));
    }

    @Test
    public void aBudgetPaymentIsValidatedAndStopsAtTheTokenPin() throws Exception {
        Fragment step = openWithAccount(hr.telleza.android.payment.budget.BudgetPaymentFragment.class);
        ((android.widget.EditText) step.getView().findViewById(R.id.edit_destination_account)).setText("RO49AAAA1B31007593840000");
        ((android.widget.EditText) step.getView().findViewById(R.id.edit_recipient_name)).setText("Trezoreria Sector 1");
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        Fragment form = step.getParentFragment().getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(form), form instanceof hr.telleza.android.payment.budget.PaymentBudgetFragment);
        ((android.widget.EditText) form.getView().findViewById(R.id.edit_beneficiary_fiscal_code)).setText("1234567");
        ((android.widget.EditText) form.getView().findViewById(R.id.edit_description)).setText("Local tax");
        emptyAmountRefusedThenValidatedToThePin(step, form, 12345, "123,45 RON", hr.telleza.android.payment.budget.PaymentBudgetFragment2.class);
        // The payer is the logged-in user, as step one stores it.
        assertTrue(server.request("validatePayment").toString(),
                server.request("validatePayment").toString().contains("\"Ana Popescu\""));
    }

    @Test
    public void theTaxPaymentOffersItsAccountAndLoadsTheTaxTypes() throws Exception {
        // The type-9 account, labelled through its product's details; picking it sets the payment's currency.
        Fragment step = openWithAccount(hr.telleza.android.payment.tax.PaymentFragment.class);
        assertTrue(String.valueOf(step), step instanceof hr.telleza.android.payment.tax.TaxPaymentFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getTaxesLists"));
        assertTrue(AppStart.screenText(home).toString(), String.join("|", AppStart.screenText(home)).contains("RO49AAAA1B31007593840000"));
        assertEquals("RON", ((hr.telleza.android.payment.tax.PaymentFragment) step.getParentFragment()).getPayment().getCurrency());
    }

    @Test
    public void aUtilityPaymentIsValidatedAndStopsAtTheTokenPin() throws Exception {
        Fragment step = open(hr.telleza.android.payment.utility.PaymentHostFragment.class);
        step.getView().findViewById(R.id.layoutSourceAccount).performClick();
        AppStart.settle(200);
        PaymentSessionAccess.pick(1);
        ((Spinner) step.getView().findViewById(R.id.spinner_recipient)).setSelection(1, false);
        AppStart.settle(100);
        ((android.widget.EditText) step.getView().findViewById(R.id.edit_cif_cnp)).setText("22000460");
        step.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        Fragment form = step.getParentFragment().getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(form), form instanceof hr.telleza.android.payment.utility.UtilityPaymentFragment);
        ((android.widget.EditText) form.getView().findViewById(R.id.edit_reference_number)).setText("INV-2026-12");
        emptyAmountRefusedThenValidatedToThePin(step, form, 8790, "87,90 RON", hr.telleza.android.payment.utility.PaymentConfirmFragment.class);
    }

    @Test
    public void aPinThatDoesNotUnlockTheTokenIsReportedOnTheUtilityPayment() throws Exception {
        aUtilityPaymentIsValidatedAndStopsAtTheTokenPin();
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.something_went_wrong)));
    }

    @Test
    public void theUtilityPaymentListsTheBillers() throws Exception {
        Fragment step = open(hr.telleza.android.payment.utility.PaymentHostFragment.class);
        assertTrue(String.valueOf(step), step instanceof hr.telleza.android.payment.utility.PaymentStepOneFragment);
        Spinner billers = step.getView().findViewById(R.id.spinner_recipient);
        // The placeholder, then the billers (the utility and the insurer); the vignette merchant is kept for vignette payments only.
        assertEquals(3, billers.getAdapter().getCount());
        assertEquals("Enel Energie", String.valueOf(billers.getAdapter().getItem(1)));
    }

    /**
     * Continue with no amount is refused before any request; with the amount the payment is validated, the confirm
     * screen shows it, and Pay asks for the PIN, which the refused token stops: the payment is not sent.
     */
    private void emptyAmountRefusedThenValidatedToThePin(Fragment step, Fragment form, long amountMinor, String shown,
            Class<?> confirmType) throws Exception {
        form.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(200);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.payment_domestic_amount_warning)));
        assertTrue(server.calls().toString(), !server.calls().contains("validatePayment"));

        ((hr.telleza.android.widget.AmountEdit) form.getView().findViewById(R.id.edit_amount)).setAmountMinor(amountMinor);
        form.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(800);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        Fragment confirm = step.getParentFragment().getChildFragmentManager().findFragmentById(R.id.payment_pager);
        assertTrue(String.valueOf(confirm), confirmType.isInstance(confirm));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(shown));
        android.view.View pay = confirm.getView().findViewById(R.id.button_pay);
        (pay.getVisibility() == android.view.View.VISIBLE ? pay : confirm.getView().findViewById(R.id.button_pay_finger)).performClick();
        HomeScreens.enterPin();
        assertTrue(server.calls().toString(), !server.calls().contains("setPayment_mac"));
    }
}
