package hr.telleza.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import bankserver.BankServer;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.ServiceApi;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetAccountsTask;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.prelogin.PreLoginActivity;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.Storage;

/**
 * The app's start: the splash routes by stored users and deep links, and the login screen's first
 * server call reaches the bank (stand-in) and its answer shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule public final BankRule server = new BankRule();

    private String routeOf(Intent launcher) throws Exception {
        Intent next = AppStart.runSplash(launcher);
        assertNotNull("the splash started no screen", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void withNoStoredUserTheSplashOpensLogin() throws Exception {
        assertEquals(ActivityLogin.class.getName(), routeOf(AppStart.launcherIntent(AppStart.app(), null)));
    }

    @Test
    public void withOneStoredUserTheSplashOpensPreLogin() throws Exception {
        AppStart.storeUsers(1);
        assertEquals(PreLoginActivity.class.getName(), routeOf(AppStart.launcherIntent(AppStart.app(), null)));
    }

    @Test
    public void aPsd2DeepLinkOpensHome() throws Exception {
        AppStart.storeUsers(1);
        assertEquals(ActivityHome.class.getName(),
                routeOf(AppStart.launcherIntent(AppStart.app(), "https://mobile.bank.example/psd2/temp_token=download-0")));
    }

    @Test
    public void theLoginScreensFirstCallReachesTheBankAndItsAnswerShows() throws Exception {
        server.setAnswer("checkForceUpdate",
                "{\"statusCode\":\"1\",\"result\":\"\",\"forceUpdate\":true,\"popUpInfoText\":\"Please update Jimba\"}");
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        AppStart.settle(2000);
        assertEquals("mntCheck", server.calls().get(0));
        assertTrue(server.calls().contains("checkForceUpdate"));
        assertTrue(AppStart.screenText(login).toString(), AppStart.screenText(login).contains("Please update Jimba"));
    }

    @Test
    public void aServerErrorKeepsItsCode() throws Exception {
        Storage client = AppStart.app().getStorage(ServiceApi.class, "noSuchMethod");
        ClientResult result;
        try {
            result = new ClientResult(((ServiceApi) client).getRemoteTransactionsList());
        } catch (Exception e) {
            result = new ClientResult(e);
        }
        assertEquals(Integer.valueOf(BankServer.METHOD_NOT_FOUND), result.getError().getErrorCode());
    }

    @Test
    public void anExpiredSessionIsCalledAgainAndThenAnswered() {
        server.expireSession();
        ClientResult result = new GetAccountsTask(AppStart.app()).loadInBackground();
        assertEquals(java.util.Arrays.asList("getAccounts", "getAccounts"), server.calls());
        assertTrue(result.getError() == null && result.getValue() instanceof AccountsSummary);
    }
}
