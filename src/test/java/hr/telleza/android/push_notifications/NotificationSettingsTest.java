package hr.telleza.android.push_notifications;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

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

/** Push notification settings from the side menu: which accounts send transaction pushes. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    @Test
    public void theAccountPushSettingsLoadFromTheBank() throws Exception {
        home = HomeScreens.loginByPin();
        openAccountSettings();
        assertTrue(String.valueOf(screen()), screen() instanceof AccountNotificationsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getPushNotifStatus"));
        accountList();
        String shown = String.join("|", AppStart.screenText(home));
        assertTrue(shown, shown.contains("RO49AAAA1B31007593840000"));
    }

    /** A tap on an account's row turns its pushes on; confirm sends the new status, which the bank keeps. */
    @Test
    public void aTapOnAnAccountsRowTurnsItsPushesOn() throws Exception {
        home = HomeScreens.loginByPin();
        openAccountSettings();
        assertTrue(HomeScreens.clickText(accountList(), "RO09BCYP0000001234567890"));
        screen().getView().findViewById(R.id.button_confirm).performClick();
        AppStart.settle(1000);
        String sent = String.valueOf(server.request("setPushNotifStatus"));
        assertTrue(sent, sent.contains("{\"iban\":\"RO09BCYP0000001234567890\",\"status\":\"A\"}"));
        // Opened again, the screen shows the account as the bank now holds it.
        home = HomeScreens.onDashboard(home);
        openAccountSettings();
        ListView list = accountList();
        assertTrue(((android.widget.CheckBox) row(list, "RO09BCYP0000001234567890").findViewById(R.id.state_indicator)).isChecked());
        assertTrue(!((android.widget.CheckBox) row(list, "RO71AAAA1B31007593840003").findViewById(R.id.state_indicator)).isChecked());
    }

    /** The card's pushes show as the bank holds them (off); turned on and confirmed, the bank keeps them on. */
    @Test
    public void aCardsPushesShowAsTheBankHoldsThemAndAChangeIsKept() throws Exception {
        home = HomeScreens.loginByPin();
        android.view.View row = hr.telleza.android.accounts.AccountsTest.rowOf(openCardSettings(), 0);
        assertTrue(String.valueOf(server.request("getNotificationPrefs")), server.request("getNotificationPrefs").get("params").toString().contains("\"C1\""));
        assertTrue(hr.telleza.android.accounts.AccountsTest.texts(row).toString(), hr.telleza.android.accounts.AccountsTest.texts(row).contains("4111 **** **** 1111"));
        assertTrue(!((android.widget.CheckBox) row.findViewById(R.id.state_indicator)).isChecked());
        row.findViewById(R.id.mainLinear).performClick();
        screen().getView().findViewById(R.id.button_confirm).performClick();
        AppStart.settle(1000);
        String sent = String.valueOf(server.request("putNotificationPrefs"));
        assertTrue(sent, sent.contains("\"C1\"") && sent.contains("\"notificationsEnabled\":\"ALL\""));
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.activate_all_push_notifications)));
        // Opened again, the card shows its pushes on.
        home = HomeScreens.onDashboard(home);
        row = hr.telleza.android.accounts.AccountsTest.rowOf(openCardSettings(), 0);
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.state_indicator)).isChecked());
    }

    /** With no card of the cardholder lookup among the user's cards, the wait ends on an empty list. */
    @Test
    public void withNoMatchingCardTheCardSettingsWaitEnds() throws Exception {
        server.setAnswer("getCardholderCards", "{\"status\": \"200\", \"message\": \"OK\", \"cards\": []}");
        home = HomeScreens.loginByPin();
        openCardSettings();
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Push settings from the side menu, then the cards' transaction pushes. */
    private androidx.recyclerview.widget.RecyclerView openCardSettings() throws InterruptedException {
        HomeScreens.fromSideMenu(home, NotificationsMenuFragment.class);
        screen().getView().findViewById(R.id.btnCardTransactions).performClick();
        AppStart.settle(1500);
        assertTrue(String.valueOf(screen()), screen() instanceof CardNotificationsFragment);
        return screen().getView().findViewById(R.id.list_cards_notifications);
    }

    /** Push settings from the side menu, then the accounts' transaction pushes. */
    private void openAccountSettings() throws InterruptedException {
        HomeScreens.fromSideMenu(home, NotificationsMenuFragment.class);
        screen().getView().findViewById(R.id.btnAccountTransactions).performClick();
        AppStart.settle(1000);
    }

    /** The list of accounts, laid out (its rows exist then). */
    private ListView accountList() {
        ListView list = screen().getView().findViewById(R.id.list_accounts_notifications);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static View row(ListView list, String iban) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hr.telleza.android.accounts.AccountsTest.texts(list.getChildAt(i)).contains(iban)) return list.getChildAt(i);
        }
        throw new AssertionError("no row for " + iban);
    }
}
