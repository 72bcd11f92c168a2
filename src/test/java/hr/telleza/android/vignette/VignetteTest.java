package hr.telleza.android.vignette;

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

/** RCA and vignette: the offers listed from the bank (side menu). */
@RunWith(RobolectricTestRunner.class)
public class VignetteTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theVignetteScreenListsTheOffersFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSideMenu(home, VignetteFragment.class) instanceof VignetteFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getRcaList"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("RCA 6 months"));
    }

    @Test
    public void buyingAVignetteLoadsTheFormWithTheBanksToken() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        java.util.ArrayList<hr.telleza.android.utils.BannerLink> banners = new java.util.ArrayList<>();
        banners.add(new hr.telleza.android.utils.BannerLink("file:///banner.png", "payment_vignette"));
        android.view.View page = (android.view.View) new hr.telleza.android.adapters.BannerPagerAdapter(home, banners)
                .instantiateItem(new android.widget.FrameLayout(home), 0);
        page.findViewById(R.id.banner_image).performClick();
        AppStart.settle(500);
        HomeScreens.shown(home).requireView().findViewById(R.id.buy_button_vignette).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        hr.telleza.android.vignette.buyvignette.BuyVignetteActivity buy =
                (hr.telleza.android.vignette.buyvignette.BuyVignetteActivity) AppStart.open(next);
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("getVignetteToken"));
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) buy.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.contains("token=VT-7001"));
    }
}
