package hr.telleza.android.payment.recurring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Recurring payments and standing orders from the side menu: the active orders the bank holds. */
@RunWith(RobolectricTestRunner.class)
public class RecurringTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theActiveStandingOrdersAreListed() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RecurringsFragment.class);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof RecurringsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getStandingOrders"));
        String shown = String.join("|", AppStart.screenText(home));
        // The status list of the login's option menus starts on "active": the blocked order is not shown.
        assertTrue(shown, shown.contains("Rent"));
        assertFalse(shown, shown.contains("Gym"));
    }

    /** The status picker's labels follow the login's status list: "Inactive" lists the blocked order. */
    @Test
    public void inactiveListsTheBlockedOrder() throws Exception {
        ActivityHome home = recurrings();
        android.widget.TextView status = home.findViewById(R.id.paymentStatusTV);
        assertEquals("Active", status.getText().toString());
        status.performClick();
        androidx.recyclerview.widget.RecyclerView labels = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList);
        hr.telleza.android.accounts.AccountsTest.rowOf(labels, 0);
        assertTrue(HomeScreens.clickText(labels, "Inactive"));
        AppStart.settle(1000);
        String shown = HomeScreens.screenText(home);
        assertTrue(shown, shown.contains("Gym"));
        assertFalse(shown, shown.contains("Rent"));
    }

    /** Picking another status empties the recipient filter, so the rows listed match the field. */
    @Test
    public void aStatusChangeClearsTheRecipientFilter() throws Exception {
        ActivityHome home = recurrings();
        android.widget.EditText filter = home.findViewById(R.id.edt_filter);
        filter.setText("zzz");
        home.findViewById(R.id.paymentStatusTV).performClick();
        androidx.recyclerview.widget.RecyclerView labels = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList);
        hr.telleza.android.accounts.AccountsTest.rowOf(labels, 0);
        assertTrue(HomeScreens.clickText(labels, "Inactive"));
        AppStart.settle(1000);
        assertEquals("", filter.getText().toString());
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Gym"));
    }

    /** A standing order deleted from the domestic list is gone from every tab when the lists load again. */
    @Test
    public void aDeletedStandingOrderLeavesTheList() throws Exception {
        ActivityHome home = recurrings();
        android.view.View row = ((android.widget.ListView) home.findViewById(R.id.list_recurrings)).getChildAt(0);
        row.findViewById(R.id.layout_item_account).performClick();
        row.findViewById(R.id.imgDelete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("deleteStandingOrder"));
        String shown = HomeScreens.screenText(home);
        assertFalse(shown, shown.contains("Rent"));
    }

    /** A new domestic standing order: its form opens in the editor, is filled in and stops at the token PIN. */
    @Test
    public void aNewStandingOrderIsFilledInAndStopsAtThePin() throws Exception {
        ActivityHome home = recurrings();
        home.findViewById(R.id.button_new_recurring_payment).performClick();
        androidx.fragment.app.FragmentActivity editor = (androidx.fragment.app.FragmentActivity)
                AppStart.open(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        android.view.View form = editor.getSupportFragmentManager().findFragmentById(R.id.content).requireView();
        form.findViewById(R.id.spinner_source_account).performClick();
        android.app.Dialog accounts = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        hr.telleza.android.accounts.AccountsTest.rowOf(accounts.findViewById(R.id.recyclerList), 0).findViewById(R.id.text_spinner).performClick();
        ((android.widget.EditText) form.findViewById(R.id.edit_recurring_name)).setText("Chirie");
        ((android.widget.EditText) form.findViewById(R.id.edit_destination_account)).setText("RO66BACX0000001234567890");
        ((android.widget.EditText) form.findViewById(R.id.edit_recipient_name)).setText("Ion Ionescu");
        ((hr.telleza.android.widget.AmountEdit) form.findViewById(R.id.edit_amount)).setAmountMinor(45000L);
        pickDate(form.findViewById(R.id.edit_start_date));
        pickDate(form.findViewById(R.id.edit_end_date));
        form.findViewById(R.id.button_continue).performClick();
        HomeScreens.enterPin();
        assertFalse(server.calls().toString(), server.calls().contains("setStandingOrder"));
    }

    /** A seeded standing order opens in the editor with its frequency, amount and urgency. */
    @Test
    public void aSeededStandingOrderOpensForEditing() throws Exception {
        ActivityHome home = recurrings();
        android.widget.ListView list = home.findViewById(R.id.list_recurrings);
        list.performItemClick(null, 0, 0);
        androidx.fragment.app.FragmentActivity editor = (androidx.fragment.app.FragmentActivity)
                AppStart.open(org.robolectric.Shadows.shadowOf(home).getNextStartedActivity());
        AppStart.settle(300);
        String shown = HomeScreens.screenText(editor);
        assertTrue(shown, shown.contains("Monthly") && shown.contains("Ion Ionescu") && shown.contains("1.500,00"));
        assertFalse(((android.widget.CompoundButton) editor.findViewById(R.id.check_urgent)).isChecked());
    }

    /** Back from a screen opened over the standing orders shows them again, asked afresh from the bank. */
    @Test
    public void backFromAnotherScreenShowsTheStandingOrdersAgain() throws Exception {
        ActivityHome home = recurrings();
        HomeScreens.fromSideMenu(home, hr.telleza.android.ContactUsFragment.class);
        home.onBackPressed();
        AppStart.settle(1000);
        String shown = HomeScreens.screenText(home);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof RecurringsFragment);
        assertTrue(shown, shown.contains("Rent"));
        assertEquals(server.calls().toString(), 2, java.util.Collections.frequency(server.calls(), "getStandingOrders"));
    }

    /** The standing orders from the side menu, their rows laid out. */
    private static ActivityHome recurrings() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, RecurringsFragment.class);
        HomeScreens.screenText(home);
        return home;
    }

    /** Taps a date field and takes the date its picker offers (tomorrow). */
    private static void pickDate(android.view.View field) throws InterruptedException {
        field.performClick();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle(100);
    }
}
