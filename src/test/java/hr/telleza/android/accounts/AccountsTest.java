package hr.telleza.android.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.current.CurrentAccountsFragment;
import hr.telleza.android.accounts.iban_qr.QrCodeFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Current accounts and the single-account overview, opened from the side menu after login. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Rule public final BankRule server = new BankRule();

    private static View row(Fragment screen, int listId, int position) {
        return rowOf(screen.getView().findViewById(listId), position);
    }

    public static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static View rowOf(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the overview of the first shown current account, as its Details button does. */
    private Activity openOverview(ActivityHome home) throws Exception {
        Fragment screen = HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        row(screen, R.id.recyclerAccount, 0).findViewById(R.id.btnDetails).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAccountCurrentOverviewNew.class.getName(), started.getComponent().getClassName());
        Activity overview = AppStart.open(started);
        AppStart.settle(1500);
        return overview;
    }

    /** From the start, the first account's overview with the alias "Vacanta" typed and confirmed. */
    private Activity aliasConfirmed() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Activity overview = openOverview(home);
        overview.findViewById(R.id.alliasLinear).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edAlias)).setText("Vacanta");
        dialog.findViewById(R.id.btnConfirm).performClick();
        return overview;
    }

    @Test
    public void currentAccountsListTheShownAccountsAndHideOne() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        assertTrue(server.calls().toString(), server.calls().contains("login"));
        List<String> text = AppStart.screenText(home);
        assertTrue(text.toString(), text.contains("Cont curent RON"));
        assertFalse(text.toString(), text.contains("Cont curent ascuns"));

        row(screen, R.id.recyclerAccount, 0).findViewById(R.id.btnHide).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setAccountVisibility"));
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains(home.getString(R.string.account_hidden)));
        // The bank keeps it hidden (sent by its id), so the next login does not show it.
        assertTrue(server.data().toString(), server.data().getAsJsonArray("accounts").get(0).toString().contains("\"value\":\"HIDDEN\""));
    }

    @Test
    public void aRefusedVisibilityChangeIsSaidSo() throws Exception {
        server.setAnswer("setAccountVisibility", "{\"code\": \"0\", \"msg\": \"refused\"}");
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        row(screen, R.id.recyclerAccount, 0).findViewById(R.id.btnHide).performClick();
        AppStart.settle(1000);
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains(home.getString(R.string.account_hide_show_not_possible)));
    }

    @Test
    public void theOverviewShowsBalanceLastTransactionsChartAndAlias() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Activity overview = openOverview(home);
        List<String> calls = server.calls();
        assertTrue(calls.toString(), calls.contains("getGenericTransactions") && calls.contains("getBalanceHistory")
                && calls.contains("getAccountAlias"));
        List<String> text = AppStart.screenText(overview);
        assertTrue(text.toString(), text.contains("RO49AAAA1B31007593840000"));
        assertTrue(text.toString(), text.contains("Current account"));
        RecyclerView transactions = overview.findViewById(R.id.transactionsList);
        assertEquals(2, transactions.getAdapter().getItemCount());
        assertTrue(texts(rowOf(transactions, 0)).toString(), texts(rowOf(transactions, 0)).contains("Electricity bill"));
        ViewPager charts = overview.findViewById(R.id.chartPager);
        assertEquals(3, charts.getAdapter().getCount());
    }

    @Test
    public void theAliasIsChangedOnTheServerAndShown() throws Exception {
        Activity overview = aliasConfirmed();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setAccountAlias"));
        assertEquals("Vacanta", ((TextView) overview.findViewById(R.id.text_account_name)).getText().toString());
    }

    /** After an alias change the accounts reload a second later, without holding the screen for that wait. */
    @Test
    public void theAccountsReloadAfterAnAliasChangeDoesNotHoldTheScreen() throws Exception {
        aliasConfirmed();
        long longest = 0;
        for (int i = 0; i < 50; i++) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            longest = Math.max(longest, System.currentTimeMillis() - start);
            Thread.sleep(20);
        }
        List<String> calls = server.calls();
        assertTrue(calls.toString(), calls.contains("setAccountAlias") && calls.lastIndexOf("getAccounts") > calls.indexOf("setAccountAlias"));
        assertTrue("the screen was held for " + longest + " ms", longest < 1000);
    }

    @Test
    public void theIbanIsSharedAsTextOrAsQrCode() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Activity overview = openOverview(home);
        overview.findViewById(R.id.button_share).performClick();
        AppStart.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(overview).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("RO49AAAA1B31007593840000")
                && share.getStringExtra(Intent.EXTRA_TEXT).contains("ANA POPESCU"));

        overview.findViewById(R.id.button_share).performClick();
        AppStart.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_generate_qr).performClick();
        AppStart.settle(500);
        assertTrue(((androidx.fragment.app.FragmentActivity) overview).getSupportFragmentManager()
                .findFragmentById(R.id.container) instanceof QrCodeFragment);
    }

    /** The QR code's share stores the picture first; where the store refuses it, the screen stays as it is. */
    @Test
    public void aQrCodeTheDeviceCannotStoreIsNotShared() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Activity overview = openOverview(home);
        overview.findViewById(R.id.button_share).performClick();
        AppStart.settle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_generate_qr).performClick();
        AppStart.settle(500);
        Fragment qr = ((androidx.fragment.app.FragmentActivity) overview).getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(qr), qr instanceof QrCodeFragment);
        qr.getView().findViewById(R.id.share_btn).performClick();
        AppStart.settle(300);
        org.junit.Assert.assertNull(shadowOf(overview).getNextStartedActivity());
        assertTrue(qr.isResumed());
    }

    @Test
    public void closingAnAccountWithMoneyOnItIsRefused() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        row(screen, R.id.recyclerAccount, 1).findViewById(R.id.btnDetails).performClick();
        Activity overview = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle(1000);
        View close = overview.findViewById(R.id.button_close_account);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        AppStart.settle(300);
        assertFalse(server.calls().contains("setDeactivatedAccount"));
        assertTrue(AppStart.screenText(overview).toString(),
                AppStart.screenText(overview).contains(overview.getString(R.string.fyc_account_error_wrong_amount)));
    }

    @Test
    public void theBlockedAmountRowOpensTheBlockedAmounts() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Activity overview = openOverview(home);
        overview.findViewById(R.id.blockedparent).performClick();
        AppStart.settle(1200);
        assertTrue(server.calls().toString(), server.calls().contains("getBlockedAmounts"));
        RecyclerView blocked = overview.findViewById(R.id.blocked_amounts_list);
        assertEquals(1, blocked.getAdapter().getItemCount());
        assertTrue(texts(rowOf(blocked, 0)).toString(), texts(rowOf(blocked, 0)).contains("14.12.2026"));
    }

    @Test
    public void anEmptyAccountIsClosedOnTheServer() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        row(screen, R.id.recyclerAccount, 2).findViewById(R.id.btnDetails).performClick();
        Activity overview = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle(1000);
        assertEquals("RO22AAAA1B31007593840010", ((TextView) overview.findViewById(R.id.iban_text)).getText().toString());
        overview.findViewById(R.id.button_close_account).performClick();
        AppStart.settle(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setDeactivatedAccount"));
        assertTrue(AppStart.screenText(overview).toString(),
                AppStart.screenText(overview).contains(overview.getString(R.string.fyc_account_closed_success)));
        // The bank closed it: the next login lists it no more.
        ActivityHome next = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(next, CurrentAccountsFragment.class);
        assertFalse(HomeScreens.screenText(next), HomeScreens.screenText(next).contains("Cont curent EUR"));
    }

    @Test
    public void aCardAccountsDetailsOpenItsOverview() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment cards = HomeScreens.fromSideMenu(home, hr.telleza.android.accounts.cards.AccountCardsFragment.class);
        row(cards, R.id.recyclerAccount, 0).findViewById(R.id.btnDetails).performClick();
        Activity overview = AppStart.open(shadowOf(home).getNextStartedActivity());
        AppStart.settle(1000);
        assertEquals("RO44AAAA1B31007593840004", ((TextView) overview.findViewById(R.id.iban_text)).getText().toString());
        assertTrue(server.request("getGenericTransactions").toString(), server.request("getGenericTransactions").toString().contains("\"1004\""));
    }

    /** A card account's Payment button shows the Payments group's entries in the side menu. */
    @Test
    public void aCardAccountsPaymentShowsThePaymentsEntriesInTheSideMenu() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment cards = HomeScreens.fromSideMenu(home, hr.telleza.android.accounts.cards.AccountCardsFragment.class);
        // The list shows with the side menu closed, as after a tap in the menu.
        home.getSlidingMenu().showContent();
        row(cards, R.id.recyclerAccount, 0).findViewById(R.id.btnPayment).performClick();
        AppStart.settle(500);
        assertTrue("the side menu is closed", home.getSlidingMenu().isMenuShowing());
        View menu = home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu").requireView();
        assertEquals(home.getString(R.string.core_menu_group_payments), ((TextView) menu.findViewById(R.id.overlay_title)).getText().toString());
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains(home.getString(R.string.core_menu_item_domestic_payment)));
    }

    @Test
    public void aHiddenAccountIsShownAgain() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        Fragment screen = HomeScreens.fromSideMenu(home, CurrentAccountsFragment.class);
        screen.getView().findViewById(R.id.btnShow).performClick();
        AppStart.settle(300);
        android.app.Dialog hidden = ShadowDialog.getLatestDialog();
        View row = rowOf(hidden.findViewById(R.id.recyclerHiddenList), 0);
        assertEquals("Cont curent ascuns", ((TextView) row.findViewById(R.id.account_name)).getText().toString());
        row.findViewById(R.id.show_image).performClick();
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("setAccountVisibility"));
        assertTrue(AppStart.screenText(home).toString(),
                AppStart.screenText(home).contains(home.getString(R.string.account_shown)));
    }
}
