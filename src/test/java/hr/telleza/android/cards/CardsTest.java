package hr.telleza.android.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import android.widget.ListView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import hr.telleza.android.AppStart;
import hr.telleza.android.BankRule;
import hr.telleza.android.HomeScreens;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;

/** Cards: the list the home screen loads, a card's details (waiting for the token) and its limits. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Rule public final BankRule server = new BankRule();
    private ActivityHome home;

    @Before
    public void setUp() throws Exception {
        CardsListFragment.openCardSettingsOnResume = false;
        CardsListFragment.openCardRequestOnResume = false;
        CardsListFragment.currentTabIndex = 0;
    }

    private String screen() {
        return AppStart.screenText(home).toString();
    }

    /** Home loads the cardholder's cards; the cards tab lists them. */
    private ListView openCardsTab() throws Exception {
        home = HomeScreens.loginByPin();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_cards);
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CardsListFragment);
        return HomeScreens.shown(home).requireView().findViewById(R.id.list_cards);
    }

    /** The card's details page: its status comes from the bank. */
    private void openCard() throws Exception {
        ListView list = openCardsTab();
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.settle(1500);
        HomeScreens.screenText(home);
    }

    @Test
    public void theCardsTabListsTheCardsLoadedFromTheBank() throws Exception {
        openCardsTab();
        assertTrue(server.calls().toString(), server.calls().contains("getCardholderCards"));
        assertTrue(screen(), screen().contains("4111 **** **** 1111"));
    }

    @Test
    public void aCardsDetailsWaitForTheTokenTheSdkRefuses() throws Exception {
        openCard();
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CardsFragment);
        // The status and the card's settings follow the unlocked token, which the token SDK (no
        // licence) never gives: the details page keeps waiting.
        assertTrue(screen(), screen().contains(home.getString(R.string.task_waiting_message)));
        assertFalse(server.calls().toString(), server.calls().contains("getCardStatus"));
    }

    @Test
    public void theLimitsPageOpensTheUsageLimitsFromTheBank() throws Exception {
        openCard();
        ((ViewPager) HomeScreens.shown(home).requireView().findViewById(R.id.cardPager)).setCurrentItem(1);
        AppStart.settle(500);
        assertTrue(HomeScreens.screenText(home), HomeScreens.clickText(home.getWindow().getDecorView(), "Limits card usage limits"));
        Intent limits = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(hr.telleza.android.cards.limits.CardUsageDataActivity.class.getName(), limits.getComponent().getClassName());
        android.app.Activity usage = AppStart.open(limits);
        AppStart.settle(1500);
        assertTrue(server.calls().toString(), server.calls().contains("getCardUsageLimitsData"));
        assertTrue(server.calls().toString(), server.calls().contains("getCardContactlessLimits"));
        assertTrue(HomeScreens.screenText(usage), HomeScreens.screenText(usage).contains("2.000,00 RON"));
    }

    /** Back on a card's details, opened from the side menu's cards list, goes back one screen. */
    @Test
    public void backOnACardsDetailsReturnsToTheCardsList() throws Exception {
        home = HomeScreens.loginByPin();
        ListView list = HomeScreens.fromSideMenu(home, CardsListFragment.class).requireView().findViewById(R.id.list_cards);
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppStart.settle(1500);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CardsFragment);
        home.onBackPressed();
        AppStart.settle(800);
        assertTrue(String.valueOf(HomeScreens.shown(home)), HomeScreens.shown(home) instanceof CardsListFragment);
    }

    /** The limit decrease's Continue does nothing while the bank has not given the card's limits. */
    @Test
    public void theLimitDecreaseWaitsForTheLimitsBeforeContinuing() throws Exception {
        server.setError("getCommitmentDecreaseData", bankserver.BankServer.REFUSED, "Limits unavailable");
        openCard();
        ((ViewPager) HomeScreens.shown(home).requireView().findViewById(R.id.cardPager)).setCurrentItem(1);
        AppStart.settle(500);
        assertTrue(HomeScreens.screenText(home), HomeScreens.clickText(home.getWindow().getDecorView(), "Limits limit decrease"));
        AppStart.settle(1000);
        assertTrue(server.calls().toString(), server.calls().contains("getCommitmentDecreaseData"));
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof hr.telleza.android.cards.limits.CommitmentDecreaseDataFragment);
        HomeScreens.shown(home).requireView().findViewById(R.id.button_continue).performClick();
        AppStart.settle(300);
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.shown(home) instanceof hr.telleza.android.cards.limits.CommitmentDecreaseDataFragment);
    }

    /**
     * Wallet provisioning: the cards tab starts Tap and Pay only when Play services report
     * success, which they do not here, so no wallet client is made (the card page's Google Pay
     * button is behind the token as well).
     */
    @Test
    public void walletProvisioningStopsWithoutPlayServices() throws Exception {
        openCardsTab();
        assertTrue(server.calls().toString(), server.calls().contains("getCardholderCards"));
        org.junit.Assert.assertNull(hr.telleza.android.cards.gpay.TapAndPayHelper.getInstance().getClient());
    }

    /** Managing the Click to Pay profile, a phone number in the wrong format is refused before the update. */
    @Test
    public void aClickToPayPhoneInTheWrongFormatIsRefused() throws Exception {
        openCard();
        CardsListFragment.openCardSettingsOnResume = true;
        home.onBackPressed();
        AppStart.settle(1500);
        androidx.fragment.app.Fragment settings = HomeScreens.shown(home);
        assertTrue(String.valueOf(settings), settings instanceof hr.telleza.android.cards.settings.e_commerce.ECommerceFragment);
        hr.fenlevik.mobile.smap.services.visa.client.android.data.CardDetails profile = new hr.fenlevik.mobile.smap.services.visa.client.android.data.CardDetails();
        profile.setProfileEmail("ana.pop@example.ro");
        profile.setProfileMobile("0712345678");
        new androidx.lifecycle.ViewModelProvider(home).get(hr.telleza.android.cards.settings.e_commerce.utils.ClickToPayViewModel.class).setVisaData(profile);
        settings.requireView().findViewById(R.id.tvManageC2PProfile).performClick();
        AppStart.settle(500);
        android.view.View manage = HomeScreens.shown(home).requireView();
        ((android.widget.EditText) manage.findViewById(R.id.etPhone)).setText("0812345678");
        manage.findViewById(R.id.btnConfirm).performClick();
        AppStart.settle(300);
        assertTrue(HomeScreens.dialogTexts(), HomeScreens.dialogTexts().contains(home.getString(R.string.c2p_phone_length_equal_10)));
    }

    /** The donation screen shows the organization the bank has saved for the card (ongId 1 of 2). */
    @Test
    public void theDonationScreenShowsTheSavedOrganization() throws Exception {
        home = HomeScreens.loginByPin();
        hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData card = new hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData();
        card.setCardNumber("4111 **** **** 1111");
        card.setGroupId("visa_classic");
        android.app.Activity donations = AppStart.open(new Intent(home,
                hr.telleza.android.cards.affinity_donations.ActivityVisaAffinityDonations.class).putExtra("card", card));
        AppStart.settle(1500);
        String shown = HomeScreens.screenText(donations);
        assertTrue(shown, shown.contains("Asociatia Salvati Copiii"));
        assertFalse(shown, shown.contains("Crucea Rosie Romana"));
    }
}
