package hr.telleza.android.online_products;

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

/** Online products (bottom tab): the offers the bank scores for the user; a product with a web form opens it with an identity token. */
@RunWith(RobolectricTestRunner.class)
public class OnlineProductsTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theOffersFromTheBankAreListedAndALoanOpensItsFormWithATokenAndTheClientId() throws Exception {
        ActivityHome home = openProducts(HomeScreens.loginByPin());
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof OnlineProductsFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getScoringPo"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Personal loan online"));
        tapProduct(home, "Personal loan online");
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getIdentityToken"));
        android.content.Intent form = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertTrue(String.valueOf(form), form != null && OnlineProductsActivity.class.getName().equals(form.getComponent().getClassName()));
        assertTrue("tok-3f9a".equals(form.getStringExtra("ACCESS_TOKEN")));
        assertTrue("https://products.bank.example/personal-loan".equals(form.getStringExtra("ACCESS_URL")));
        // The form's page gets the client id of the login answer ("userId").
        OnlineProductsActivity page = org.robolectric.Robolectric.buildActivity(OnlineProductsActivity.class, form).setup().get();
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.onlineProductsWebView)).getLastLoadedUrl();
        assertTrue(url, url.contains("&cid=CUST1&"));
    }

    /** An eligible deposit offer (product type 3) from the scoring opens the new deposit form. */
    @Test
    public void anEligibleDepositOfferOpensTheNewDepositForm() throws Exception {
        server.setAnswer("getScoringPo", "{\"result\": {\"code\": \"0\", \"msg\": \"OK\"}, \"productsList\": [{\"_type\": \"ProductEligibility\", "
                + "\"eligible\": 1, \"productDescription\": \"Online deposit\", \"noneligibleMessage\": \"\", \"productTypeId\": \"3\", \"productName\": \"Deposit online\"}]}");
        ActivityHome home = openProducts(HomeScreens.loginByPin());
        tapProduct(home, "Deposit online");
        for (int i = 0; i < 40 && !(HomeScreens.shown(home) instanceof hr.telleza.android.deposits.NewDepositFragment); i++) AppStart.settle(50);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof hr.telleza.android.deposits.NewDepositFragment);
    }

    /** The form's page asks for the camera on a fresh install: the system prompt asks the user. */
    @Test
    public void thePageAskingForTheCameraGetsTheSystemPrompt() throws Exception {
        OnlineProductsActivity page = openLoanForm();
        ((android.webkit.WebView) page.findViewById(R.id.onlineProductsWebView)).getWebChromeClient().onPermissionRequest(new android.webkit.PermissionRequest() {
            @Override public android.net.Uri getOrigin() { return android.net.Uri.parse("https://products.bank.example/"); }
            @Override public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE}; }
            @Override public void grant(String[] resources) { }
            @Override public void deny() { }
        });
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = org.robolectric.Shadows.shadowOf(page).getLastRequestedPermission();
        assertTrue(String.valueOf(asked), asked != null && java.util.Arrays.asList(asked.requestedPermissions).contains(android.Manifest.permission.CAMERA));
    }

    /** The user leaves the page's image picker without a pick: the page is told, so its file input works again. */
    @Test
    public void aCancelledImagePickIsToldToThePage() throws Exception {
        OnlineProductsActivity page = openLoanForm();
        android.webkit.WebView webView = page.findViewById(R.id.onlineProductsWebView);
        java.util.List<Object> told = new java.util.ArrayList<>();
        webView.getWebChromeClient().onShowFileChooser(webView, uris -> told.add(String.valueOf(uris)), null);
        org.robolectric.Shadows.shadowOf(page).receiveResult(org.robolectric.Shadows.shadowOf(page).getNextStartedActivityForResult().intent,
                android.app.Activity.RESULT_CANCELED, null);
        assertTrue(told.toString(), told.equals(java.util.Collections.singletonList("null")));
    }

    /** The personal loan's form page, opened from the products tab with its identity token. */
    private static OnlineProductsActivity openLoanForm() throws Exception {
        ActivityHome home = openProducts(HomeScreens.loginByPin());
        tapProduct(home, "Personal loan online");
        android.content.Intent form = null;
        for (int i = 0; i < 40 && form == null; i++) {
            AppStart.settle(50);
            form = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        }
        return org.robolectric.Robolectric.buildActivity(OnlineProductsActivity.class, form).setup().get();
    }

    /** The products tab after a natural person's login ("F"; travel insurance on, "groupamaOption" 1). */
    public static ActivityHome openProducts() throws Exception {
        return openProducts(HomeScreens.loginByPin());
    }

    /** The products tab of the given home screen, as above. */
    public static ActivityHome openProducts(ActivityHome home) throws Exception {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) home.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.nav_products);
        AppStart.settle(1500);
        HomeScreens.screenText(home);
        return home;
    }

    /** Taps the action of the product card whose title is given. */
    public static void tapProduct(ActivityHome home, String title) {
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.itemsRecycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (title.equals(String.valueOf(((android.widget.TextView) row.findViewById(R.id.cardTitle)).getText()))) {
                row.findViewById(R.id.cardAction).performClick();
                return;
            }
        }
        throw new AssertionError("no product " + title);
    }
}
