package hr.telleza.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.fintech.digitaljourneysdk.HybridWebView.HybridWebViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Digital onboarding: the splash hands an onboarding deep link to ActivityDigitalOnboarding, which
 * opens that page in the web journey; opened from personalisation (no link) it opens the default page.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalOnboardingTest {

    @Rule public final BankRule server = BankRule.withoutFirebase();

    private static String loadedPage(AppCompatActivity onboarding) {
        HybridWebViewFragment journey = (HybridWebViewFragment) onboarding.getSupportFragmentManager()
                .findFragmentByTag("HYBRID_FRAGMENT");
        WebView webView = journey.getView().findViewById(com.fintech.digitaljourneysdk.R.id.webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void anOnboardingDeepLinkOpensItsPageInTheJourney() throws Exception {
        AppStart.storeUsers(1);
        String link = "https://mobile.bank.example/onboarding-mb?sessionId=s1&culture=ro";
        Intent next = AppStart.runSplash(AppStart.launcherIntent(AppStart.app(), link));
        assertEquals(ActivityDigitalOnboarding.class.getName(), next.getComponent().getClassName());
        assertEquals(link, loadedPage((AppCompatActivity) AppStart.open(next)));
    }

    @Test
    public void withoutALinkTheDefaultJourneyPageOpens() {
        Intent intent = new Intent(AppStart.app(), ActivityDigitalOnboarding.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AppCompatActivity onboarding = Robolectric.buildActivity(ActivityDigitalOnboarding.class, intent).setup().get();
        assertEquals("https://productorigination.example/onboarding-mb", loadedPage(onboarding));
    }

    @Test
    public void otherExtrasWithoutALinkStillOpenTheDefaultJourneyPage() {
        Intent intent = new Intent(AppStart.app(), ActivityDigitalOnboarding.class)
                .putExtra("IS_DEEP_LINK_OR_SHORTCUT", true);
        AppCompatActivity onboarding = Robolectric.buildActivity(ActivityDigitalOnboarding.class, intent).setup().get();
        assertEquals("https://productorigination.example/onboarding-mb", loadedPage(onboarding));
    }
}
