package hr.telleza.android.payment.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.PaymentSessionAccess;
import hr.telleza.android.transactions.TransactionsFragment;

/** The history filter, opened from an account's transactions: applied, the filtered list comes back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentFilterTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void aDescriptionFilterShowsOnlyTheMatchingTransactions() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment filter = filterOfTheSecondAccount(home);
        ((EditText) filter.getView().findViewById(R.id.edit_description)).setText("salary");
        filter.getView().findViewById(R.id.button_filter).performClick();
        AppStart.settle(1000);

        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof TransactionsFragment);
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Salary"));
        assertTrue(HomeScreens.screenText(home), !HomeScreens.screenText(home).contains("Electricity bill"));
    }

    @Test
    public void aBeneficiaryFilterIsShownAgainWhenTheFilterReopens() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment filter = filterOfTheSecondAccount(home);
        ((EditText) filter.getView().findViewById(R.id.edit_beneficiary)).setText("Enel");
        filter.getView().findViewById(R.id.button_filter).performClick();
        AppStart.settle(1000);
        HomeScreens.shown(home).getView().findViewById(R.id.filterTV).performClick();
        AppStart.settle(500);
        Fragment again = HomeScreens.shown(home);
        assertTrue(String.valueOf(again), again instanceof PaymentFilterFragment);
        assertEquals("Enel", ((EditText) again.getView().findViewById(R.id.edit_beneficiary)).getText().toString());
    }

    @Test
    public void aMinimumAboveTheMaximumIsRefusedAndTheFilterStays() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment filter = filterOfTheSecondAccount(home);
        ((hr.telleza.android.utils.AmountEditNew) filter.getView().findViewById(R.id.edit_min)).setAmount(50000L);
        ((hr.telleza.android.utils.AmountEditNew) filter.getView().findViewById(R.id.edit_max)).setAmount(10000L);
        filter.getView().findViewById(R.id.button_filter).performClick();
        AppStart.settle(300);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.min_gt_max)));
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) == filter);
    }

    @Test
    public void theBankAppliesTheDatesAndAmountsOfTheFilter() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        // From 1 to 13 December, amounts from 50,00 to 5.000,00 RON: the salary, not the 45,50 RON bill.
        assertEquals("Salary", filtered(home, 1, 13, 5000L, 500000L));
        // From 10 to 15 December, any amount: the bill, not the salary of 1 December.
        assertEquals("Electricity bill", filtered(home, 10, 15, 0L, 0L));
        // From 1 to 15 December, from 50,00 RON up with no maximum: the salary.
        assertEquals("Salary", filtered(home, 1, 15, 5000L, 0L));
    }

    /** An account of a type the bank does not list gets no row, and a row picked filters its own account. */
    @Test
    public void thePickedAccountIsFilteredBesideAnAccountOfAnUnlistedType() throws Exception {
        server.setUnlistedAccountType(8);
        ActivityHome home = HomeScreens.loginByPin();
        Fragment filter = filterOfTheSecondAccount(home);
        android.widget.Spinner accounts = filter.getView().findViewById(R.id.spinner_transaction_type);
        int row = 0;
        while (!accounts.getAdapter().getItem(row).toString().contains("RO22AAAA1B31007593840010")) row++;
        accounts.setSelection(row);
        filter.getView().findViewById(R.id.button_filter).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(server.request("getGenericTransactions")), server.request("getGenericTransactions").toString().contains("\"1010\""));
    }

    /** The first account's transactions filtered to days of December 2026 and an amount range: the one row's description. */
    private static String filtered(ActivityHome home, int fromDay, int toDay, long minAmount, long maxAmount) throws Exception {
        Fragment filter = filterOfTheSecondAccount(home);
        ((hr.telleza.android.widget.DateEditText) filter.getView().findViewById(R.id.edit_date)).setDate(new java.util.GregorianCalendar(2026, 11, fromDay).getTime());
        ((hr.telleza.android.widget.DateEditText) filter.getView().findViewById(R.id.edit_date2)).setDate(new java.util.GregorianCalendar(2026, 11, toDay).getTime());
        ((hr.telleza.android.utils.AmountEditNew) filter.getView().findViewById(R.id.edit_min)).setAmount(minAmount);
        ((hr.telleza.android.utils.AmountEditNew) filter.getView().findViewById(R.id.edit_max)).setAmount(maxAmount);
        filter.getView().findViewById(R.id.button_filter).performClick();
        AppStart.settle(1000);
        RecyclerView list = HomeScreens.shown(home).getView().findViewById(R.id.recycler);
        assertEquals(1, list.getAdapter().getItemCount());
        return hr.telleza.android.accounts.AccountsTest.texts(hr.telleza.android.accounts.AccountsTest.rowOf(list, 0)).stream()
                .filter(text -> text.equals("Salary") || text.equals("Electricity bill")).findFirst().orElse("");
    }

    /** The transactions screen (side menu), the second account's list (two rows), then its filter. */
    private static Fragment filterOfTheSecondAccount(ActivityHome home) throws Exception {
        Fragment screen = HomeScreens.fromSideMenu(home, TransactionsFragment.class);
        screen.getView().findViewById(R.id.accountsTV).performClick();
        AppStart.settle(300);
        PaymentSessionAccess.pick(1);
        AppStart.settle(1000);
        RecyclerView list = screen.getView().findViewById(R.id.recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        screen.getView().findViewById(R.id.filterTV).performClick();
        AppStart.settle(500);
        Fragment filter = HomeScreens.shown(home);
        assertTrue(String.valueOf(filter), filter instanceof PaymentFilterFragment);
        return filter;
    }
}
