package hr.telleza.android.deposits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.accounts.current.CurrentAccountsFragment;
import hr.telleza.android.accounts.deposit.DepositListFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.AmountEdit;

/** A new term deposit, opened from the deposit list's footer: products from the bank, then the order. */
@RunWith(RobolectricTestRunner.class)
public class DepositsTest {

    @Rule public final BankRule server = new BankRule();

    /** Picks the row of the picker dialog the view opens. */
    private static void pick(Fragment screen, int viewId, int row) throws Exception {
        screen.getView().findViewById(viewId).performClick();
        AppStart.settle(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView items = picker.findViewById(R.id.recyclerList);
        AccountsTest.rowOf(items, row).findViewById(R.id.text_spinner).performClick();
        picker.dismiss();
        AppStart.settle(200);
    }

    private Fragment newDeposit(ActivityHome home) throws Exception {
        Fragment list = HomeScreens.fromSideMenu(home, DepositListFragment.class);
        list.getView().findViewById(R.id.tvFooter).performClick();
        AppStart.settle(1200);
        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof NewDepositFragment);
        pick(screen, R.id.tvSourceAccount, 1);
        pick(screen, R.id.tvAccountType, 1);
        return screen;
    }

    @Test
    public void aNewDepositIsOrderedWithTheBanksProduct() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = newDeposit(home);
        // Without products in the session they come from the bank.
        assertTrue(server.calls().toString(), server.calls().contains("getDepositTypes"));
        assertEquals("Depozit 12 luni", ((TextView) screen.getView().findViewById(R.id.tvAccountType)).getText().toString());
        assertEquals("5.5 %", ((TextView) screen.getView().findViewById(R.id.label_interest_rate)).getText().toString());
        ((SwitchCompat) screen.getView().findViewById(R.id.check_terms)).setChecked(true);
        ((AmountEdit) screen.getView().findViewById(R.id.edit_amount)).setAmountMinor(100000);
        screen.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setDeposit"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("OK"));
        // Past the message the accounts are read again and home opens: the deposit is listed, and its amount left the source.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1500);
        ActivityHome fresh = (ActivityHome) AppStart.open(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppStart.settle(1000);
        HomeScreens.fromSideMenu(fresh, DepositListFragment.class);
        assertTrue(HomeScreens.screenText(fresh), HomeScreens.screenText(fresh).contains("Depozit 12 luni, 1.000,00 RON"));
        HomeScreens.fromSideMenu(fresh, CurrentAccountsFragment.class);
        assertTrue(HomeScreens.screenText(fresh), HomeScreens.screenText(fresh).contains("Cont curent RON, 11.500,00 RON"));
    }

    @Test
    public void anotherSourceAccountPickedAsksForTheProductAgain() throws Exception {
        // Deposits may be made from the EUR account as well.
        com.google.gson.JsonObject cfg = server.data().getAsJsonObject("user").getAsJsonObject("paymentCfg");
        for (com.google.gson.JsonElement form : cfg.getAsJsonArray("specPayCfgs")) {
            if (form.getAsJsonObject().get("paymentType").getAsInt() == 5) {
                form.getAsJsonObject().add("frmSrcAccIds", com.google.gson.JsonParser.parseString("[\"1001\", \"1002\"]"));
            }
        }
        server.setAnswer("login", "{\"paymentCfg\": " + cfg + "}");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = newDeposit(home);
        pick(screen, R.id.tvSourceAccount, 2);
        assertEquals("--", ((TextView) screen.getView().findViewById(R.id.tvAccountType)).getText().toString());
        ((SwitchCompat) screen.getView().findViewById(R.id.check_terms)).setChecked(true);
        ((AmountEdit) screen.getView().findViewById(R.id.edit_amount)).setAmountMinor(100000);
        screen.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertFalse(server.calls().toString(), server.calls().contains("setDeposit"));
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains(home.getString(R.string.deposit_all_field_required)));
    }

    @Test
    public void withoutTheTermsAcceptedNothingIsSent() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = newDeposit(home);
        ((AmountEdit) screen.getView().findViewById(R.id.edit_amount)).setAmountMinor(100000);
        screen.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertFalse(server.calls().contains("setDeposit"));
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains(home.getString(R.string.deposit_accept_terms)));
    }

    /** A savings account product leads to the goal step; a typed goal outlasts the app going to the background. */
    @Test
    public void aTypedSavingsGoalIsKeptWhenTheScreenResumes() throws Exception {
        server.setAnswer("getDepositTypes", "{\"depositTypes\": [{\"_type\": \"LoanProduct\", \"id\": \"CE1\", \"name\": \"Cont de Economii\","
                + " \"lowerLimit\": {\"currencyCode\": \"RON\", \"amount\": 10000}, \"interestRate\": 1.5, \"duration\": \"-\"}]}");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = newDeposit(home);
        ((SwitchCompat) screen.getView().findViewById(R.id.check_terms)).setChecked(true);
        ((AmountEdit) screen.getView().findViewById(R.id.edit_amount)).setAmountMinor(50000);
        screen.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(500);
        Fragment goal = HomeScreens.shown(home);
        assertTrue(String.valueOf(goal), goal instanceof hr.telleza.android.accounts.recurring_payment.OpenSavingSecondStepFragment);
        ((android.widget.EditText) goal.getView().findViewById(R.id.editText)).setText("Vacanta");
        org.robolectric.android.controller.ActivityController<?> lifecycle =
                org.robolectric.util.ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf(home), "controller");
        lifecycle.pause();
        lifecycle.resume();
        AppStart.settle(200);
        assertEquals("Vacanta", ((android.widget.EditText) goal.getView().findViewById(R.id.editText)).getText().toString());
        ((SwitchCompat) goal.getView().findViewById(R.id.agreeSwitch)).setChecked(true);
        goal.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setDeposit"));
        assertTrue(String.valueOf(server.request("setDeposit")), String.valueOf(server.request("setDeposit")).contains("Vacanta"));
    }

    @Test
    public void aDepositIsWithdrawnToAnAccountOfItsCurrency() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment list = HomeScreens.fromSideMenu(home, DepositListFragment.class);
        AccountsTest.rowOf(list.getView().findViewById(R.id.recyclerDeposit), 0).findViewById(R.id.btnPayment).performClick();
        AppStart.settle(800);
        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof DepositWithdrawFragment);
        pick(screen, R.id.layoutAccount, 0);
        screen.getView().findViewById(R.id.btnDepositConfirm).performClick();
        AppStart.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("withdrawDeposit"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("OK"));
        // Past the message the deposit list shows it closed, and its balance arrived in the account.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof DepositListFragment);
        assertFalse(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Depozit la termen 12 luni"));
        HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Cont curent RON, 22.500,00 RON"));
    }

    private Fragment savingsDetails(ActivityHome home) throws Exception {
        Fragment list = HomeScreens.fromSideMenu(home, DepositListFragment.class);
        AccountsTest.rowOf(list.getView().findViewById(R.id.recyclerDeposit), 1).findViewById(R.id.btnDetails).performClick();
        AppStart.settle(1000);
        Fragment screen = HomeScreens.shown(home);
        assertTrue(String.valueOf(screen), screen instanceof hr.telleza.android.accounts.AccountSavingsDetailsFragment);
        return screen;
    }

    @Test
    public void theSavingsDetailsLoadTheAliasAndTheStatementPdf() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = savingsDetails(home);
        assertTrue(server.calls().toString(), server.calls().contains("getAccountAlias"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("RO06AAAA1B31007593840009"));
        screen.getView().findViewById(R.id.button_pdf_download).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getTransactionPdf"));
        android.content.Intent pdf = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(hr.telleza.android.transactions.ActivityTransactionPdfWebVIew.class.getName(), pdf.getComponent().getClassName());
    }

    @Test
    public void theSavingsStandingOrderIsLoadedForEditing() throws Exception {
        // The bank's standing order of the savings account (frequency as the index of the form's list).
        server.setAnswer("getStandingOrders", "{\"standingOrders\": [{\"_type\": \"StandingOrder\", \"id\": \"SO9\", \"name\": \"Cont economii\","
                + " \"status\": \"active\", \"frequency\": \"0\", \"startDate\": \"01-01-2027 00:00:00.000 +0200\", \"endDate\": \"01-12-2027 00:00:00.000 +0200\","
                + " \"payment\": {\"_type\": \"ValidatedPayment\", \"sourceAccountNumber\": \"RO49AAAA1B31007593840000\", \"destinationAccountNumber\": \"1009\","
                + " \"sourceAmount\": {\"currencyCode\": \"RON\", \"amount\": 20000}, \"additionalProperties\": []}}]}");
        ActivityHome home = HomeScreens.loginByPin();
        savingsStandingOrder(home);
        assertTrue(server.calls().toString(), server.calls().contains("getStandingOrders"));
        assertTrue(AppStart.screenText(home).toString(), AppStart.screenText(home).contains("01.01.2027"));
    }

    /** The savings details' edit button: the savings account's standing order. */
    private Fragment savingsStandingOrder(ActivityHome home) throws Exception {
        Fragment screen = savingsDetails(home);
        android.view.View edit = screen.getView().findViewById(R.id.button_edit);
        assertEquals(android.view.View.VISIBLE, edit.getVisibility());
        edit.performClick();
        AppStart.settle(1200);
        Fragment change = HomeScreens.shown(home);
        assertTrue(String.valueOf(change), change instanceof hr.telleza.android.accounts.recurring_payment.ChangeSavingsAccountFragment);
        return change;
    }

    /** The savings account has no standing order of its own; one set up there is the one it loads next time. */
    @Test
    public void aSavingsStandingOrderSetUpLoadsAgain() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment change = savingsStandingOrder(home);
        SwitchCompat periodic = change.getView().findViewById(R.id.periodicFeedingSwitch);
        assertFalse(periodic.isChecked());
        periodic.performClick();
        pick(change, R.id.tvPeriodic, 2);
        pick(change, R.id.tvSourceAccount, 1);
        ((AmountEdit) change.getView().findViewById(R.id.amountTxt)).setAmountMinor(25000);
        SwitchCompat terms = change.getView().findViewById(R.id.agreeSwitch);
        assertEquals(android.view.View.VISIBLE, terms.getVisibility());
        terms.performClick();
        change.getView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setStandingOrder"));
        change = savingsStandingOrder(home);
        assertTrue(((SwitchCompat) change.getView().findViewById(R.id.periodicFeedingSwitch)).isChecked());
        assertEquals(25000, ((AmountEdit) change.getView().findViewById(R.id.amountTxt)).getAmountMinor());
    }
}
