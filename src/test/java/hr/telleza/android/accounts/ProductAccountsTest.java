package hr.telleza.android.accounts;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.cards.AccountCardsFragment;
import hr.telleza.android.accounts.credit_line.CreditLineFragment;
import hr.telleza.android.accounts.deposit.DepositListFragment;
import hr.telleza.android.accounts.loans.ListAccountLoanFragment;
import hr.telleza.android.accounts.treasury.TreasuryAccountsFragment;
import hr.telleza.android.jimba.ActivityHome;

/**
 * The product account lists (card accounts, deposits, loans, credit lines, treasury bonds): each
 * shows the accounts of its type that the login answer brought, and only those.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductAccountsTest {

    @Rule public final BankRule server = new BankRule();

    private List<String> open(ActivityHome home, Class<?> screen) throws Exception {
        Fragment shown = HomeScreens.fromSideMenu(home, screen);
        assertTrue(String.valueOf(shown), screen.isInstance(shown));
        return AppStart.screenText(home);
    }

    @Test
    public void eachProductListShowsTheAccountsOfItsType() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(server.calls().toString(), server.calls().contains("login"));
        List<String> cards = open(home, AccountCardsFragment.class);
        assertTrue(cards.toString(), cards.contains("Cont card Visa"));
        assertFalse(cards.toString(), cards.contains("Cont curent RON"));
        List<String> deposits = open(home, DepositListFragment.class);
        assertTrue(deposits.toString(), deposits.contains("Depozit la termen 12 luni"));
        List<String> loans = open(home, ListAccountLoanFragment.class);
        assertTrue(loans.toString(), loans.contains("Credit nevoi personale"));
        List<String> creditLines = open(home, CreditLineFragment.class);
        assertTrue(creditLines.toString(), creditLines.contains("Linie de credit"));
        List<String> treasury = open(home, TreasuryAccountsFragment.class);
        assertTrue(treasury.toString(), treasury.contains("RO33AAAA1B31007593840008"));
    }

    @Test
    public void aCardAccountIsHiddenOnTheServer() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment cards = HomeScreens.fromSideMenu(home, AccountCardsFragment.class);
        AccountsTest.rowOf(cards.getView().findViewById(hr.telleza.android.jimba.cecro.R.id.recyclerAccount), 0)
                .findViewById(hr.telleza.android.jimba.cecro.R.id.btnHide).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setAccountVisibility"));
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains(home.getString(hr.telleza.android.jimba.cecro.R.string.account_hidden)));
        // The bank keeps the card account hidden (sent by its IBAN).
        assertTrue(server.data().toString(), server.data().getAsJsonArray("accounts").get(3).toString().contains("\"value\":\"HIDDEN\""));
    }

    @Test
    public void creditLineAndTreasuryRowsOpenTheirDetails() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment lines = HomeScreens.fromSideMenu(home, CreditLineFragment.class);
        AccountsTest.rowOf(lines.getView().findViewById(hr.telleza.android.jimba.cecro.R.id.recyclerCR), 0)
                .findViewById(hr.telleza.android.jimba.cecro.R.id.btnDetails).performClick();
        AppStart.settle(1000);
        Fragment overview = HomeScreens.shown(home);
        assertTrue(String.valueOf(overview), overview instanceof hr.telleza.android.accounts.credit_line.details.CreditLineOverviewFragment);
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("RO60AAAA1B31007593840007"));

        treasuryDetails(home);
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("RO33AAAA1B31007593840008"));
    }

    @Test
    public void aTreasuryAccountsAliasIsKeptByTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        treasuryDetails(home).getView().findViewById(hr.telleza.android.jimba.cecro.R.id.alliasLinear).performClick();
        android.app.Dialog popup = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) popup.findViewById(hr.telleza.android.jimba.cecro.R.id.edAlias)).setText("Bonuri 2027");
        popup.findViewById(hr.telleza.android.jimba.cecro.R.id.btnConfirm).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(server.request("setAccountAlias")), String.valueOf(server.request("setAccountAlias")).contains("Bonuri 2027"));
        // Opened again, the details show the alias the bank gives for this account.
        Fragment details = treasuryDetails(home);
        assertTrue(String.valueOf(server.request("getAccountAlias")), String.valueOf(server.request("getAccountAlias")).contains("RO33AAAA1B31007593840008"));
        org.junit.Assert.assertEquals("Bonuri 2027", ((android.widget.TextView) details.getView()
                .findViewById(hr.telleza.android.jimba.cecro.R.id.tvProductName)).getText().toString());
    }

    /** The treasury bonds list (side menu), then its first row's details. */
    private static Fragment treasuryDetails(ActivityHome home) throws Exception {
        Fragment treasury = HomeScreens.fromSideMenu(home, TreasuryAccountsFragment.class);
        AccountsTest.rowOf(treasury.getView().findViewById(hr.telleza.android.jimba.cecro.R.id.recyclerTreasury), 0)
                .findViewById(hr.telleza.android.jimba.cecro.R.id.btnTreasuryDetails).performClick();
        AppStart.settle(1000);
        Fragment details = HomeScreens.shown(home);
        assertTrue(String.valueOf(details), details instanceof hr.telleza.android.accounts.treasury.TreasuryDetailsFragment);
        return details;
    }
}
