package hr.telleza.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.loans.ListAccountLoanFragment;
import hr.telleza.android.accounts.loans.LoanDetailsFragment;
import hr.telleza.android.accounts.loans.ReimbursementFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;

/** Loans (side menu): the loan's overview, its repayment schedule PDF and early repayment. */
@RunWith(RobolectricTestRunner.class)
public class LoansTest {

    @Rule public final BankRule server = new BankRule();

    private Fragment loans(ActivityHome home) throws Exception {
        return HomeScreens.fromSideMenu(home, ListAccountLoanFragment.class);
    }

    /** The early repayment form of the first loan, opened by its row's button. */
    private Fragment openRepayment(ActivityHome home) throws Exception {
        AccountsTest.rowOf(loans(home).getView().findViewById(R.id.recyclerLoan), 0).findViewById(R.id.btnReimbursement).performClick();
        AppStart.settle(1000);
        return HomeScreens.shown(home);
    }

    @Test
    public void theLoanOverviewLoadsItsAlias() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment list = loans(home);
        AccountsTest.rowOf(list.getView().findViewById(R.id.recyclerLoan), 0).findViewById(R.id.btnOverview).performClick();
        AppStart.settle(1200);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof LoanDetailsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getAccountAlias"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("Credit nevoi personale"));
    }

    @Test
    public void theRepaymentScheduleComesAsAPdf() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment list = loans(home);
        AccountsTest.rowOf(list.getView().findViewById(R.id.recyclerLoan), 0).findViewById(R.id.btnRepaySchedule).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("getReimbursementPlan"));
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityTransactionPdfWebVIew.class.getName(), pdf.getComponent().getClassName());
        assertEquals("RO87AAAA1B31007593840006_.pdf", pdf.getStringExtra(Intent.EXTRA_TITLE));
    }

    @Test
    public void earlyRepaymentOpensWithTheLoansSourceAccount() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment shown = openRepayment(home);
        assertTrue(String.valueOf(shown), shown instanceof ReimbursementFragment);
        assertEquals("1001", ((hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account)
                shown.getArguments().getParcelable("SourceAccount")).getAccountId());
    }

    @Test
    public void aPartialRepaymentShowsTheValidatedAmountAndStopsAtTheTokenPin() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        View form = openRepayment(home).getView();
        ((android.widget.Spinner) form.findViewById(R.id.spinnerSelectAccount)).setSelection(1, false);
        AppStart.settle(100);
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.etPartSourceAmount)).setAmountMinor(123456);
        ((androidx.appcompat.widget.SwitchCompat) form.findViewById(R.id.scReim)).setChecked(true);
        form.findViewById(R.id.btnReiContinue).performClick();
        AppStart.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1200);
        assertTrue(server.request("validatePayment").toString(), server.request("validatePayment").toString().contains("123456"));
        Fragment confirm = HomeScreens.shown(home);
        assertTrue(String.valueOf(confirm), confirm instanceof hr.telleza.android.accounts.loans.ReimbursementPaymentFragment);
        assertEquals("1.234,56 RON", ((TextView) confirm.getView().findViewById(R.id.tvReiAmount)).getText().toString());
        View pay = confirm.getView().findViewById(R.id.btnReimPayment);
        (pay.getVisibility() == View.VISIBLE ? pay : confirm.getView().findViewById(R.id.btnReimPaymentFingerprint)).performClick();
        HomeScreens.enterPin();
        assertTrue(server.calls().toString(), !server.calls().contains("setPayment"));
    }

    @Test
    public void aFullEarlyRepaymentIsValidatedByTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment repayment = openRepayment(home);
        repayment.getView().findViewById(R.id.btnReiContinue).performClick();
        AppStart.settle(300);
        // Without the terms accepted nothing is sent.
        org.junit.Assert.assertFalse(server.calls().contains("validatePayment"));
        ((androidx.appcompat.widget.SwitchCompat) repayment.getView().findViewById(R.id.scReim)).setChecked(true);
        repayment.getView().findViewById(R.id.btnReiContinue).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("validatePayment"));
        Fragment confirm = HomeScreens.shown(home);
        assertTrue(String.valueOf(confirm), confirm instanceof hr.telleza.android.accounts.loans.ReimbursementPaymentFragment);
        // The loan's balance as the bank validated it.
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("8.000,00 RON"));
    }
}
