package hr.telleza.android.blocked_and_transactions;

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

import java.util.List;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;

/** Frequent payments (side menu): the bank's list, and a tap starts that payment again. */
@RunWith(RobolectricTestRunner.class)
public class FrequentPaymentsTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void aFrequentPaymentIsListedAndStartedAgain() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, FrequentPaymentsFragment.class);
        assertTrue(server.calls().toString(), server.calls().contains("getFrequentPayments"));
        View row = AccountsTest.rowOf(screen.getView().findViewById(R.id.frequent_payments_list), 0);
        List<String> texts = AccountsTest.texts(row);
        assertTrue(texts.toString(), texts.contains("Ion Ionescu") && texts.contains("RO66BACX0000001234567890"));
        row.performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), again.getComponent().getClassName());
        assertEquals(3, again.getIntExtra("paymentType", 0));
        assertEquals("Ion Ionescu", again.getStringExtra("beneficiaryName"));
    }

    @Test
    public void aFrequentPaymentOpensItsFormFilledWithTheBeneficiary() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, FrequentPaymentsFragment.class);
        AccountsTest.rowOf(screen.getView().findViewById(R.id.frequent_payments_list), 0).performClick();
        ActivityHome again = (ActivityHome) AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(again)), HomeScreens.shown(again) instanceof DomesticPaymentFragment);
        View form = HomeScreens.shown(again).getView();
        assertEquals("Ion Ionescu", ((TextView) form.findViewById(R.id.edit_recipient_name)).getText().toString());
        assertEquals("RO66BACX0000001234567890", ((TextView) form.findViewById(R.id.edit_destination_account)).getText().toString().replace(" ", ""));
    }
}
