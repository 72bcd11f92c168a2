package hr.telleza.android.jimba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hr.telleza.android.AppStart;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.accounts.AccountGroupItem;
import hr.telleza.android.accounts.ActivityAccountCurrentOverviewNew;
import hr.telleza.android.accounts.AccountsScreen;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.accounts.DashboardAdapter;
import hr.telleza.android.accounts.DashboardGroupDto;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.AppMenu;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.jimba.menu.SlidingMenuModel;
import hr.telleza.android.utils.AppUtils;

/**
 * The home screen after login: the dashboard opens, the bottom tabs and the side menu open their screens, the
 * in-app search opens the screen of a key, and the documents hub opens the terms.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void homeOpensOnTheDashboardWithItsTabs() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertNotNull(home.findViewById(R.id.bottom_navigation));
        assertTrue(home.getSupportFragmentManager().getFragments().toString(),
                HomeScreens.shown(home) instanceof FragmentCECDashboard);
    }

    /**
     * The overview row above the account groups shows the portfolio the bank computes from the seeded
     * accounts (in RON), and a tap on its header opens the category rows.
     */
    @Test
    public void theDashboardOverviewShowsTheTotalAndTheCategoriesOfTheAccounts() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof FragmentCECDashboard);
        RecyclerView list = HomeScreens.shown(home).requireView().findViewById(R.id.list_accounts);
        int position = 0;
        while (position < list.getAdapter().getItemCount() && list.getAdapter().getItemViewType(position)
                != AccountsScreen.OVERVIEW.getCode()) position++;
        assertTrue(server.calls().toString(), position < list.getAdapter().getItemCount());
        View row = AccountsTest.rowOf(list, position);
        assertEquals(home.getString(R.string.overview_title), ((TextView) row.findViewById(R.id.tv_header)).getText().toString());
        assertEquals(AppUtils.formatAmount(47080.00) + " RON",
                ((TextView) row.findViewById(R.id.tv_overview_amount)).getText().toString());
        assertEquals(home.getString(R.string.current_accounts) + " (58.16%)",
                ((TextView) row.findViewById(R.id.tvCurrentAccountTxt)).getText().toString());
        assertEquals(AppUtils.formatAmount(27380.00) + " RON",
                ((TextView) row.findViewById(R.id.tvCurrentAccountValue)).getText().toString());
        assertEquals(home.getString(R.string.card_accounts_and_overdraft) + " (11.68%)",
                ((TextView) row.findViewById(R.id.tvCardsAccountOverdraftTxt)).getText().toString());
        assertEquals(AppUtils.formatAmount(5500.00) + " RON",
                ((TextView) row.findViewById(R.id.tvAccountOverdraftValue)).getText().toString());
        assertEquals(home.getString(R.string.savings_products) + " (30.16%)",
                ((TextView) row.findViewById(R.id.tvSavingProductsTxt)).getText().toString());
        assertEquals(AppUtils.formatAmount(14200.00) + " RON",
                ((TextView) row.findViewById(R.id.tvSavingsProductValue)).getText().toString());
        View footer = row.findViewById(R.id.footerView);
        assertEquals(View.GONE, footer.getVisibility());
        row.findViewById(R.id.headerView).performClick();
        AppStart.settle(500);
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    /** One group per account type, and the overview moved below the banner stays there when Home reopens. */
    @Test
    public void theDashboardShowsEachAccountTypeOnceAndKeepsTheOrderTheUserSets() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        RecyclerView list = HomeScreens.shown(home).requireView().findViewById(R.id.list_accounts);
        assertEquals(Arrays.asList("OVERVIEW", "AD", "ACCOUNTS 1", "ACCOUNTS 2", "ACCOUNTS 3", "ACCOUNTS 4", "ACCOUNTS 5",
                "ACCOUNTS 6"), rows(list));
        DashboardGroupDto currentGroup = ((DashboardAdapter) list.getAdapter()).findGroupById(1L);
        assertEquals("Current accounts", currentGroup.getLabel());
        List<String> current = new ArrayList<>();
        for (Object entry : currentGroup.getEntries()) {
            if (((AccountGroupItem) entry).getAccount() != null) current.add(((AccountGroupItem) entry).getAccount().getAccountId());
        }
        assertEquals(Arrays.asList("1001", "1002", "1010"), current);
        AccountsTest.rowOf(list, 0).findViewById(R.id.btnOptions).performClick();
        Shadows.shadowOf(AppStart.app()).getLatestPopupWindow().getContentView().findViewById(R.id.move_down).performClick();
        AppStart.settle(300);
        assertEquals(Arrays.asList("AD", "OVERVIEW"), rows(list).subList(0, 2));
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_cards);
        AppStart.settle(1000);
        home = HomeScreens.onDashboard(home);
        assertEquals(Arrays.asList("AD", "OVERVIEW", "ACCOUNTS 1", "ACCOUNTS 2", "ACCOUNTS 3", "ACCOUNTS 4", "ACCOUNTS 5",
                "ACCOUNTS 6"), rows(HomeScreens.shown(home).requireView().findViewById(R.id.list_accounts)));
    }

    /** Back from the overview of 1001, tapped on the dashboard, brings the home screen back on the dashboard, menu closed. */
    @Test
    public void backFromTheOverviewOfADashboardAccountReturnsToTheDashboard() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        fromOverview(home, "Current accounts 1001", Activity::onBackPressed);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof FragmentCECDashboard);
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }

    /** The Payment button of the overview of 1002 brings the home screen back with the side menu open on the Payments group. */
    @Test
    public void theOverviewsPaymentButtonOpensTheSideMenuOnThePaymentsGroup() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        fromOverview(home, "Current accounts 1002", overview -> overview.findViewById(R.id.button_payment).performClick());
        assertTrue("the side menu is closed", home.getSlidingMenu().isMenuShowing());
        // The Payments group's own screen is opened by its selection.
        assertEquals(String.valueOf(HomeScreens.shown(home)), BaseFragment2.class, HomeScreens.shown(home).getClass());
    }

    /**
     * Taps the account on the dashboard; its overview opens over the paused home screen, and after the action
     * closes it the home screen restarts, takes its result and resumes, run by the controller Robolectric
     * started it with.
     */
    private static void fromOverview(ActivityHome home, String account, java.util.function.Consumer<Activity> action) throws Exception {
        ActivityController<?> lifecycle = ReflectionHelpers.getField(Shadows.shadowOf(home), "controller");
        RecyclerView list = HomeScreens.shown(home).requireView().findViewById(R.id.list_accounts);
        assertTrue(HomeScreens.clickText(AccountsTest.rowOf(list, rows(list).indexOf("ACCOUNTS 1")), account));
        Intent started = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAccountCurrentOverviewNew.class.getName(), started.getComponent().getClassName());
        lifecycle.pause();
        Activity overview = AppStart.open(started);
        lifecycle.stop();
        AppStart.settle(1000);
        action.accept(overview);
        assertTrue(overview.isFinishing());
        lifecycle.restart();
        Shadows.shadowOf(home).receiveResult(started, Shadows.shadowOf(overview).getResultCode(),
                Shadows.shadowOf(overview).getResultIntent());
        lifecycle.resume();
        AppStart.settle(500);
    }

    /** The dashboard's rows by kind, an account group with its type (sort order). */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        DashboardAdapter adapter = (DashboardAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DashboardGroupDto group = adapter.getGroupAt(i);
            rows.add(group.getKind() + (group.getKind() == AccountsScreen.ACCOUNTS ? " " + group.getSortOrder() : ""));
        }
        return rows;
    }

    @Test
    public void theBottomTabsOpenTheirScreens() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_cards);
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home)
                        instanceof hr.telleza.android.cards.CardsListFragment);
        tabs.setSelectedItemId(R.id.nav_more);
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof ProfileFragment);
    }

    @Test
    public void theSideMenuOpensItsScreens() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        hr.telleza.android.jimba.menu.HomeMenuFragment menu = (hr.telleza.android.jimba.menu.HomeMenuFragment)
                home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu");
        for (Class<?> screen : new Class<?>[]{DocumentsFragment.class,
                hr.telleza.android.accounts.current.CurrentAccountsFragment.class}) {
            menu.openItem(screen);
            AppStart.settle(1000);
            assertTrue(String.valueOf(HomeScreens.shown(home)),
                    screen.isInstance(HomeScreens.shown(home)));
        }
    }

    /** The bank's unread message count (one in the seed) shows on the side menu's Messages group after the login. */
    @Test
    public void theSideMenuShowsTheUnreadMessageCountOnTheMessagesGroup() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        home.getSupportActionBar().getCustomView().findViewById(R.id.slidingMenu).performClick();
        AppStart.settle(300);
        HomeScreens.screenText(home); // lays the menu's rows out
        ListView groups = home.findViewById(R.id.menu_groups_list);
        View row = null;
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView title = groups.getChildAt(i).findViewById(R.id.title);
            if (home.getString(R.string.core_menu_group_messages).equals(title.getText().toString())) row = groups.getChildAt(i);
        }
        assertNotNull(HomeScreens.texts(groups), row);
        TextView count = row.findViewById(R.id.subtitle);
        assertTrue("the count is not shown", count.isShown());
        assertEquals("1", count.getText().toString());
    }

    @Test
    public void theProductsPaymentsAndHomeTabsOpenTheirScreens() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_products);
        AppStart.settle(1000);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof hr.telleza.android.online_products.OnlineProductsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getScoringPo"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Virtual card"));
        tabs.setSelectedItemId(R.id.nav_payments);
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof hr.telleza.android.payment.domestic.DomesticPaymentFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Make a domestic payment"));
        // Home restarts the activity on its dashboard.
        tabs.setSelectedItemId(R.id.nav_dashboard);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    /**
     * Every entry of the side menu opens its screen; the screens that load data reach the bank.
     * Left out here, for its owner: DirectDebitFragment (it computes an OTP from the unlocked
     * token, which the token SDK's licence never gives).
     */
    @Test
    public void everySideMenuEntryOpensItsScreen() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        List<Class<?>> leftOut = Arrays.asList(hr.telleza.android.payment.direct_debit.DirectDebitFragment.class);
        int opened = 0;
        for (SlidingMenuModel.MenuGroup group : AppMenu.home().getItems()) {
            List<Class<?>> screens = new java.util.ArrayList<>();
            if (group.getGroupClass() != null) screens.add(group.getGroupClass());
            for (SlidingMenuModel.MenuItem2 item : group.getItems()) screens.add(item.getItemClass());
            for (Class<?> screen : screens) {
                if (leftOut.contains(screen)) continue;
                HomeScreens.fromSideMenu(home, screen);
                Fragment shown = HomeScreens.shown(home);
                if (screen == hr.telleza.android.loan_calculator.LoanCalculatorFragment.class) {
                    // The loan calculator is a web page.
                    assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(home).getNextStartedActivity().getAction());
                } else {
                    assertTrue(screen.getSimpleName() + " gave " + shown, screen.isInstance(shown));
                }
                opened++;
            }
        }
        assertEquals(37, opened);
        for (String rpc : new String[]{"getTemplates", "getFrequentPayments", "getActiveTAC", "getExchangeLists",
                "getScoringPo", "getRcaList", "getVignetteList", "getMessages", "getUserPersonalData"}) {
            assertTrue(rpc + " in " + server.calls(), server.calls().contains(rpc));
        }
    }

    /** Types a key on the dashboard's search, then taps the result with the given title. */
    private Fragment search(ActivityHome home, String key, String title) throws Exception {
        ((HomeMenuFragment) home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu"))
                .openItem(FragmentCECDashboard.class);
        AppStart.settle(300);
        return searchFromToolbar(home, key, title);
    }

    /** Taps the search field on the dashboard's toolbar, types a key, then taps the result with the given title. */
    private Fragment searchFromToolbar(ActivityHome home, String key, String title) throws Exception {
        home.getSupportActionBar().getCustomView().findViewById(R.id.frame_layout_search_in_app).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof hr.telleza.android.search_inside_app.SearchInsideAppFragment);
        View screen = HomeScreens.shown(home).requireView();
        ((EditText) screen.findViewById(R.id.edit_text_search)).setText(key);
        screen.findViewById(R.id.button_search).performClick();
        AppStart.settle(300);
        RecyclerView results = screen.findViewById(R.id.screen_result_list);
        View row = null;
        for (int i = 0; i < results.getChildCount(); i++) {
            TextView name = results.getChildAt(i).findViewById(R.id.text_screen_name);
            if (title.equals(name.getText().toString())) row = results.getChildAt(i);
        }
        assertNotNull(key + ": " + HomeScreens.screenText(home), row);
        row.findViewById(R.id.seachInsideAppItemMainLayout).performClick();
        AppStart.settle(600);
        return HomeScreens.shown(home);
    }

    @Test
    public void theSearchOpensTheScreenOfTheChosenKey() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(search(home, "carduri", "Search in app cards") instanceof hr.telleza.android.cards.CardsListFragment);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("4111 **** **** 1111"));
        // "extras" matches the statements and the documents hub.
        assertTrue(search(home, "extras", "Search in app documents") instanceof DocumentsFragment);
        Fragment sms = search(home, "sms", "Search in app info SMS");
        assertTrue(String.valueOf(sms), sms instanceof hr.telleza.android.service_parametrization.sms_alert.InfoSmsFragment);
        assertTrue(sms.requireArguments().getBoolean(hr.telleza.android.search_inside_app.SearchInsideAppFragment.FROM_SEARCH_KEY));
        assertTrue(search(home, "contact", "Search in app contact") instanceof hr.telleza.android.ContactUsFragment);
    }

    @Test
    public void afterThePinLoginTheToolbarSearchOpensAScreenOnlySearchReaches() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof FragmentCECDashboard);
        HomeScreens.screenText(home);
        View field = home.getSupportActionBar().getCustomView().findViewById(R.id.frame_layout_search_in_app);
        assertTrue("the search field has no height", field.isShown() && field.getHeight() > 0);
        Fragment found = searchFromToolbar(home, "trezorerie", "Search in app treasury payments");
        assertTrue(String.valueOf(found), found instanceof hr.telleza.android.payment.budget.BudgetPaymentFragment);
    }

    @Test
    public void theDocumentsHubOpensTheTermsAndATermsDocument() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        home.findViewById(R.id.terms_cond_item).performClick();
        AppStart.settle(500);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof TermsConditionsFragment);
        home.findViewById(R.id.layoutGDPR).performClick();
        Intent pdf = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(hr.telleza.android.utils.ActivityBase64PDF.class.getName(), pdf.getComponent().getClassName());
        assertTrue(pdf.getStringExtra("stringCached"), pdf.getStringExtra("stringCached").startsWith("https://docs.bank.example/"));
    }

    /** A terms document that has not loaded: sharing it tells the user, and the viewer stays open. */
    @Test
    public void aTermsDocumentNotLoadedIsNotShared() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, DocumentsFragment.class);
        home.findViewById(R.id.terms_cond_item).performClick();
        AppStart.settle(500);
        home.findViewById(R.id.layoutGDPR).performClick();
        Activity viewer = AppStart.open(Shadows.shadowOf(home).getNextStartedActivity());
        Shadows.shadowOf(viewer).clickMenuItem(R.id.btn_pdf_share);
        AppStart.settle(200);
        assertEquals(null, Shadows.shadowOf(viewer).getNextStartedActivity());
        assertFalse(viewer.isFinishing());
    }

    /** The alias the home screen asks for after the login goes to the bank, which accepts it: the update is confirmed. */
    @Test
    public void theAliasAskedForAfterTheLoginIsAcceptedByTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        android.app.Dialog prompt = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.edAlias) != null) prompt = dialog;
        }
        assertNotNull(HomeScreens.dialogTexts(), prompt);
        ((EditText) prompt.findViewById(R.id.edAlias)).setText("Ana home");
        prompt.findViewById(R.id.btn_confirm).performClick();
        AppStart.settle(1000);
        assertEquals("ANA HOME", server.request("setUserAliasName").getAsJsonArray("params").get(1).getAsString());
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.alias_proxy_updated)));
    }

    /** The card accounts group (1004 shown, none hidden) offers no hidden-accounts row on the dashboard. */
    @Test
    public void theDashboardOffersNoHiddenAccountsRowWhereNoAccountIsHidden() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        RecyclerView list = HomeScreens.shown(home).requireView().findViewById(R.id.list_accounts);
        DashboardAdapter adapter = (DashboardAdapter) list.getAdapter();
        int position = 0;
        while (adapter.getGroupAt(position).getKind() != AccountsScreen.ACCOUNTS || adapter.getGroupAt(position).getSortOrder() != 2L) position++;
        list.scrollToPosition(position);
        String row = HomeScreens.texts(AccountsTest.rowOf(list, position));
        assertTrue(row, row.contains("1004"));
        assertFalse(row, row.contains(home.getString(R.string.account_hidden)));
    }

    /** The side menu's close button closes the menu and stays on the home screen. */
    @Test
    public void theSideMenusCloseButtonClosesTheMenu() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        home.getSupportActionBar().getCustomView().findViewById(R.id.slidingMenu).performClick();
        for (int i = 0; i < 50 && !home.getSlidingMenu().isMenuShowing(); i++) AppStart.settle(100);
        assertTrue(home.getSlidingMenu().isMenuShowing());
        home.findViewById(R.id.closeMenu).performClick();
        for (int i = 0; i < 50 && home.getSlidingMenu().isMenuShowing(); i++) AppStart.settle(100);
        assertFalse(home.isFinishing());
        assertFalse(home.getSlidingMenu().isMenuShowing());
    }
}
