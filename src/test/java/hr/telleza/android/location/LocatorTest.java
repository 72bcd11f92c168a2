package hr.telleza.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.ActivityPersonalize;
import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.PersonalizeTest;
import hr.telleza.android.accounts.AccountsTest;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;

/** The branch and ATM locator from the side menu: the bank's branch and ATM list loaded for its map. */
@RunWith(RobolectricTestRunner.class)
public class LocatorTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    private Fragment screen() {
        return HomeScreens.shown(home);
    }

    @Test
    public void theLocatorListsTheBranches() throws Exception {
        home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, LocationsMenuFragment.class);
        assertTrue(String.valueOf(screen()), screen() instanceof LocationsMenuFragment);
        screen().getView().findViewById(R.id.button_display).performClick();
        AppStart.settle(1500);
        // Without Play services the map host of the second map screen opens; the bank's branches and
        // ATMs (getEOIs) are stored for it.
        assertTrue(String.valueOf(screen()), screen() instanceof LocationFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getEOIs"));
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Object poi : hr.telleza.android.jimba.lbs.v2.data.LbsDataStore.getInstance().getItems()) {
            names.add(((hr.telleza.android.jimba.lbs.v2.data.Poi) poi).getItemName());
        }
        assertTrue(names.toString(), names.contains("Branch") && names.contains("ATM"));
    }

    /** With no user: the support tab, Contact, Locations, type List, Display. */
    private static ActivityPersonalize listBeforeLogin() throws Exception {
        ActivityPersonalize personalize = PersonalizeTest.openPersonalize();
        shadowOf(AppStart.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ((BottomNavigationView) personalize.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_support);
        AppStart.settle(500);
        HomeScreens.shown(personalize).getView().findViewById(R.id.location).performClick();
        AppStart.settle(500);
        displayListFrom(HomeScreens.shown(personalize));
        return personalize;
    }

    /** On the Locations menu: type List, Display. */
    private static void displayListFrom(Fragment menu) throws Exception {
        assertTrue(String.valueOf(menu), menu instanceof LocationsMenuFragment);
        menu.getView().findViewById(R.id.spinner_type).performClick();
        RecyclerView types = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerList);
        AccountsTest.rowOf(types, 1).findViewById(R.id.text_spinner).performClick();
        menu.getView().findViewById(R.id.button_display).performClick();
        AppStart.settle(1500);
    }

    @Test
    public void beforeLoginTheListsSpinnerOpensTheMap() throws Exception {
        ActivityPersonalize personalize = listBeforeLogin();
        // The screens follow the device's Play services, as the app decides.
        boolean playServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(personalize) == ConnectionResult.SUCCESS;
        Fragment list = HomeScreens.shown(personalize);
        assertTrue(String.valueOf(list), playServices ? list instanceof LocationsFragment : list instanceof LocationsFragment2);
        // The map in the action bar's spinner (list, map) switches through the pre-login side menu.
        ((Spinner) personalize.getSupportActionBar().getCustomView().findViewById(R.id.spinner_list)).setSelection(1);
        AppStart.settle(1500);
        Fragment map = HomeScreens.shown(personalize);
        assertTrue(String.valueOf(map), playServices ? map instanceof LocationMapFragment : map instanceof LocationFragment);
    }

    @Test
    public void beforeLoginTheListShowsTheBranchAndASearchThatMatchesNothingEmptiesIt() throws Exception {
        ActivityPersonalize personalize = listBeforeLogin();
        Fragment list = HomeScreens.shown(personalize);
        // Robolectric reports no Play services, so the list is the second list screen.
        assertTrue(String.valueOf(list), list instanceof LocationsFragment2);
        RecyclerView rows = list.getView().findViewById(R.id.list_locations);
        // The points are fetched and stored in the background; on a busy machine that outlasts the settle above.
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) AppStart.settle(100);
        String shown = HomeScreens.screenText(personalize);
        assertTrue(shown, shown.contains("Sucursala Unirii") && shown.contains("Bulevardul Unirii 15"));
        personalize.getSupportActionBar().getCustomView().findViewById(R.id.search_icon).performClick();
        ((EditText) personalize.getSupportActionBar().getCustomView().findViewById(R.id.etv_search)).setText("Nowhere");
        for (int i = 0; i < 50 && rows.getAdapter().getItemCount() > 0; i++) AppStart.settle(100);
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void beforeLoginASecondOpeningOfTheListShowsTheBranch() throws Exception {
        ActivityPersonalize personalize = listBeforeLogin();
        RecyclerView rows = HomeScreens.shown(personalize).getView().findViewById(R.id.list_locations);
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) AppStart.settle(100);
        // Back leaves for a fresh Locations menu (type Map): List again, Display.
        personalize.onBackPressed();
        AppStart.settle(500);
        displayListFrom(HomeScreens.shown(personalize));
        Fragment list = HomeScreens.shown(personalize);
        assertTrue(String.valueOf(list), list instanceof LocationsFragment2);
        rows = list.getView().findViewById(R.id.list_locations);
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) AppStart.settle(100);
        String shown = HomeScreens.screenText(personalize);
        assertTrue(shown, shown.contains("Sucursala Unirii"));
    }

    @Test
    public void beforeLoginTheMapsFilterShowsItsPanelAndItsSpinnersListEntryOpensTheList() throws Exception {
        ActivityPersonalize personalize = listBeforeLogin();
        ((Spinner) personalize.getSupportActionBar().getCustomView().findViewById(R.id.spinner_list)).setSelection(1);
        AppStart.settle(1500);
        Fragment map = HomeScreens.shown(personalize);
        assertTrue(String.valueOf(map), map instanceof LocationFragment);
        // The map's own bar: "Lbs map" at the spinner's first place, and Filter shows the map's panel.
        View bar = personalize.getSupportActionBar().getCustomView();
        Spinner spinner = bar.findViewById(R.id.spinner_list);
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals(personalize.getString(R.string.title_lbs_map), spinner.getSelectedItem());
        bar.findViewById(R.id.filter).performClick();
        assertEquals(View.VISIBLE, map.getView().findViewById(R.id.layout_filter).getVisibility());
        // The type picked was branches; the panel's ATMs choice adds the ATMs, and the list follows it.
        String shown = HomeScreens.screenText(personalize);
        assertTrue(shown, shown.contains(personalize.getString(R.string.lbs_filter_lbl_atm)));
        ListView choices = map.getView().findViewById(R.id.list_filter);
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        spinner.setSelection(1);
        for (int i = 0; i < 100 && !(HomeScreens.shown(personalize) instanceof LocationsFragment2); i++) AppStart.settle(100);
        Fragment list = HomeScreens.shown(personalize);
        assertTrue(String.valueOf(list), list instanceof LocationsFragment2);
        RecyclerView rows = list.getView().findViewById(R.id.list_locations);
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() < 2; i++) AppStart.settle(100);
        shown = HomeScreens.screenText(personalize);
        assertTrue(shown, shown.contains("Sucursala Unirii") && shown.contains("ATM Lipscani"));
    }

    @Test
    public void beforeLoginTheListsFilterWithATMsOnlyListsTheATMOnClose() throws Exception {
        ActivityPersonalize personalize = listBeforeLogin();
        Fragment list = HomeScreens.shown(personalize);
        RecyclerView rows = list.getView().findViewById(R.id.list_locations);
        for (int i = 0; i < 100 && rows.getAdapter().getItemCount() == 0; i++) AppStart.settle(100);
        personalize.getSupportActionBar().getCustomView().findViewById(R.id.filter).performClick();
        AppStart.settle(300);
        ListView choices = list.getView().findViewById(R.id.list_filter);
        // A tap on each row: ATMs on, then branches off (one choice always stays on).
        for (int row : new int[]{1, 0}) {
            HomeScreens.screenText(personalize);
            float y = choices.getChildAt(row).getTop() + 10;
            long now = SystemClock.uptimeMillis();
            choices.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
            choices.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
            AppStart.settle(300);
        }
        list.getView().findViewById(R.id.button_close_filter).performClick();
        View panel = list.getView().findViewById(R.id.layout_filter);
        for (int i = 0; i < 100 && (panel.getVisibility() == View.VISIBLE || !HomeScreens.screenText(personalize).contains("ATM Lipscani")); i++) AppStart.settle(100);
        String shown = HomeScreens.screenText(personalize);
        assertEquals(View.GONE, panel.getVisibility());
        assertTrue(shown, shown.contains("ATM Lipscani") && shown.contains("Strada Lipscani 3") && !shown.contains("Sucursala Unirii"));
    }
}
