package hr.telleza.android.self_care;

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

/** Personal data: the overview shows the e-mail and identity card the bank holds. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {

    @Rule public final BankRule server = new BankRule();

    @Test
    public void theOverviewShowsThePersonalDataFromTheBank() throws Exception {
        ActivityHome home = HomeScreens.loginByPin();
        assertTrue(String.valueOf(HomeScreens.shown(home)),
                HomeScreens.fromSideMenu(home, PersonalDataOverviewFragment.class) instanceof PersonalDataOverviewFragment);
        assertTrue(server.calls().toString(), server.calls().contains("getUserPersonalData"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("ana.popescu@mail.example"));
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("BV123456"));
    }

    @Test
    public void aRefusedAnswerShowsTheBanksMessage() throws Exception {
        server.setAnswer("getUserPersonalData", "{\"code\": \"5\", \"msg\": \"Data unavailable\"}");
        ActivityHome home = HomeScreens.loginByPin();
        HomeScreens.fromSideMenu(home, PersonalDataOverviewFragment.class);
        assertTrue(HomeScreens.screenText(home), HomeScreens.screenText(home).contains("Data unavailable"));
    }
}
