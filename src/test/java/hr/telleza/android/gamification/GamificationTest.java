package hr.telleza.android.gamification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Gamification: the game page opens in the app's web view. */
@RunWith(RobolectricTestRunner.class)
public class GamificationTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theGamePageOpensInTheWebView() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        GamificationFragment game = (GamificationFragment) HomeScreens.fromSideMenu(home, GamificationFragment.class);
        android.webkit.WebView web = findWebView(game.requireView());
        assertTrue(String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()),
                String.valueOf(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).startsWith("https://game.example/"));
    }

    private static android.webkit.WebView findWebView(android.view.View view) {
        if (view instanceof android.webkit.WebView) return (android.webkit.WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
