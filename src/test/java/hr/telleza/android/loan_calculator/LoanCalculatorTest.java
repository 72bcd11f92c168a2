package hr.telleza.android.loan_calculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Loan calculator: the side menu entry opens the bank's calculator page in the browser. */
@RunWith(RobolectricTestRunner.class)
public class LoanCalculatorTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theMenuEntryOpensTheCalculatorPage() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, LoanCalculatorFragment.class);
        android.content.Intent browser = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(browser), browser != null && android.content.Intent.ACTION_VIEW.equals(browser.getAction()));
        assertTrue(String.valueOf(browser.getData()), String.valueOf(browser.getData()).equals(home.getString(R.string.loan_calculator_link)));
    }
}
