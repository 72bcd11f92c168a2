package hr.telleza.android.jimba;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import bankserver.BankServer;
import hr.telleza.android.AppStart;
import hr.telleza.android.jimba.cecro.R;

/** The home screen after login: the dashboard opens, the bottom tabs and the side menu open their screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private BankServer server;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        AppStart.initFirebase(AppStart.app());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeOpensOnTheDashboardWithItsTabs() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(1500);
        assertNotNull(home.findViewById(R.id.bottom_navigation));
        assertTrue(home.getSupportFragmentManager().getFragments().toString(),
                home.getSupportFragmentManager().findFragmentById(R.id.container_menu) instanceof FragmentCECDashboard);
    }

    @Test
    public void theBottomTabsOpenTheirScreens() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(1500);
        BottomNavigationView tabs = home.findViewById(R.id.bottom_navigation);
        tabs.setSelectedItemId(R.id.nav_cards);
        AppStart.settle(1000);
        assertTrue(String.valueOf(home.getSupportFragmentManager().findFragmentById(R.id.container_menu)),
                home.getSupportFragmentManager().findFragmentById(R.id.container_menu)
                        instanceof hr.telleza.android.cards.CardsListFragment);
        tabs.setSelectedItemId(R.id.nav_more);
        AppStart.settle(1000);
        assertTrue(String.valueOf(home.getSupportFragmentManager().findFragmentById(R.id.container_menu)),
                home.getSupportFragmentManager().findFragmentById(R.id.container_menu) instanceof ProfileFragment);
    }

    @Test
    public void theSideMenuOpensItsScreens() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        AppStart.settle(1500);
        hr.telleza.android.jimba.menu.HomeMenuFragment menu = (hr.telleza.android.jimba.menu.HomeMenuFragment)
                home.getSupportFragmentManager().findFragmentByTag("FragmentSlideMenu");
        for (Class<?> screen : new Class<?>[]{DocumentsFragment.class,
                hr.telleza.android.accounts.current.CurrentAccountsFragment.class}) {
            menu.openItem(screen);
            AppStart.settle(1000);
            assertTrue(String.valueOf(home.getSupportFragmentManager().findFragmentById(R.id.container_menu)),
                    screen.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.container_menu)));
        }
    }
}
