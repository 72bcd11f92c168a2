package hr.telleza.android.service_parametrization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.PreferencesFragment;
import hr.telleza.android.jimba.SettingsFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_list.ScheduleListFragment;
import hr.telleza.android.service_parametrization.sms_alert.InfoSmsFragment;

/**
 * Service parametrisation from the settings: trading limits and SMS alerts load from the bank and
 * ask for the PIN before a change is sent; the cash withdrawal schedules load and one is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceParametrizationTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private String screen() {
        return HomeScreens.screenText(home);
    }

    /**
     * Side menu, Preferences, then the settings entry. PreferencesFragment shows the settings only
     * for an unlocked token, which the token SDK (no licence) never gives; the list is placed the
     * way it places it.
     */
    private void openSetting(String key) throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, PreferencesFragment.class);
        SettingsFragment settings = new SettingsFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.layout_preferences, settings)
                .addToBackStack("PreferencesMain").commit();
        AppStart.settle(300);
        settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference(key));
        AppStart.settle(1200);
    }

    /** Keys 1397 on the PIN keypad and submits it. */
    private void enterPin() throws Exception {
        PopupWindow keypad = Shadows.shadowOf(AppStart.app()).getLatestPopupWindow();
        assertNotNull("no PIN keypad", keypad);
        assertTrue(keypad.isShowing());
        java.lang.reflect.Method key = keypad.getClass().getMethod("onKey2", int.class);
        key.setAccessible(true);
        for (int code : new int[]{KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_7, -1}) {
            key.invoke(keypad, code);
        }
        AppStart.settle(1000);
    }

    @Test
    public void tradingLimitsLoadAndAChangeWaitsForThePinTheTokenRefuses() throws Exception {
        // "trading_limits" is listed only once the session is confirmed; "inter_cont_transfer"
        // opens the same screen.
        openSetting("inter_cont_transfer");
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TradingLimitsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getTradingLimits"));
        assertTrue(screen(), screen().contains("100.000,00 RON") && screen().contains("24.000,00 RON"));
        home.findViewById(R.id.button_continue).performClick();
        enterPin();
        // The token SDK refuses to load the token (no licence), so the limits are not sent.
        assertFalse(server.calls().toString(), server.calls().contains("setTradingLimits"));
        assertTrue(HomeScreens.shown(home) instanceof TradingLimitsFragment);
    }

    @Test
    public void theLoginsLimitsOptionListsTradingLimitsInTheSettings() throws Exception {
        // The login's "limitsOption" property confirms the session (RecurringSession.setConfirmed).
        openSetting("trading_limits");
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TradingLimitsFragment);
        assertTrue(screen(), screen().contains("100.000,00 RON"));
    }

    @Test
    public void smsAlertsOfTheChosenAccountLoadAndSavingAsksForThePin() throws Exception {
        openSetting("info_sms");
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof InfoSmsFragment);
        home.findViewById(R.id.layoutSourceAccount).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView accounts = picker.findViewById(R.id.recyclerList);
        accounts.measure(0, 0);
        accounts.layout(0, 0, 480, 800);
        accounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.text_spinner).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getInfoSms"));
        assertTrue(screen(), screen().contains("Cont curent RON") && screen().contains("0722111222"));
        home.findViewById(R.id.check_terms).performClick();
        home.findViewById(R.id.button_save).performClick();
        enterPin();
        assertFalse(server.calls().toString(), server.calls().contains("setInfoSms"));
    }

    @Test
    public void aScheduledCashWithdrawalIsCancelledAndTheListReloads() throws Exception {
        home = HomeScreens.loginByPin();
        // Nothing opens the schedule list (see the report); it is placed where it places its details.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, new ScheduleListFragment())
                .addToBackStack(null).commit();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getCashWithdrawalSchedule"));
        assertTrue(screen(), screen().contains("25.000,00 RON") && screen().contains("20-01-2027"));
        RecyclerView list = home.findViewById(R.id.rvScheduleList);
        list.getChildAt(0).findViewById(R.id.btnOptions).performClick();
        PopupWindow options = Shadows.shadowOf(AppStart.app()).getLatestPopupWindow();
        ListView actions = options.getContentView().findViewById(R.id.list_titlebar_menu);
        actions.performItemClick(null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setCashWithdrawalSchedule"));
        com.google.gson.JsonObject sent = server.request("setCashWithdrawalSchedule").getAsJsonArray("params").get(0).getAsJsonObject();
        assertEquals("CW-1001", sent.get("requestId").getAsString());
        assertEquals("N", sent.get("status").getAsString());
        assertEquals(2, server.calls().stream().filter("getCashWithdrawalSchedule"::equals).count());
        // "New" opens the schedule form with the bank's minimum amounts and the counties.
        home.findViewById(R.id.btnNew).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home)
                instanceof hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_details.ScheduleDetailsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getCashWithdrawalLimits") && server.calls().contains("getCounties"));
        assertTrue(screen(), screen().contains("10.000,00 RON"));
    }

    @Test
    public void aNewAccountOpensFromTheCurrentAccountsWithTheProductsOnOffer() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, hr.telleza.android.accounts.current.CurrentAccountsFragment.class);
        home.findViewById(R.id.tvAccountFooter).performClick();
        AppStart.settle(500);
        RecyclerView offers = home.findViewById(R.id.itemsRecycler);
        offers.getChildAt(0).findViewById(R.id.cardAction).performClick();
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof hr.telleza.android.service_parametrization.open_new_account.OpenNewAccountFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getProductsForApplying"));
        home.findViewById(R.id.tvSourceAccount).performClick();
        RecyclerView products = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList);
        products.measure(0, 0);
        products.layout(0, 0, 480, 800);
        assertEquals("Cont curent EUR", ((android.widget.TextView) products.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.text_spinner)).getText().toString());
    }
}
