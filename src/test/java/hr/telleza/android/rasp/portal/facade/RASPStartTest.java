package hr.telleza.android.rasp.portal.facade;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import hr.telleza.android.AppStart;

/** The application creates RASP at start with its licence setting; none ships, so creation is refused. */
@RunWith(RobolectricTestRunner.class)
public class RASPStartTest {

    @Test
    public void theAppStartsWithoutRaspAsItsLicenceIsRefused() {
        assertNull(AppStart.app().getRaspFacade());
        boolean refused = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JimbaApplication")) {
            refused |= item.msg.contains("RASP licence key not valid");
        }
        assertTrue(ShadowLog.getLogsForTag("JimbaApplication").toString(), refused);
    }
}
