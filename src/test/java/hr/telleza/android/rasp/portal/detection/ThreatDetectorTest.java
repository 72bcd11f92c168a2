package hr.telleza.android.rasp.portal.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The on-demand threat check: a detector's coded reading reaches the caller as its category. */
@RunWith(RobolectricTestRunner.class)
public class ThreatDetectorTest {

    private static ThreatDetector adbAndDeveloperOptions(Context context) {
        return new ThreatDetector(new DetectorComponents(
                new WindowedTimeValidatorImpl(new SettingsTimeSource(context.getContentResolver())),
                new MaskedTimeSource(new UsbTimeSource(context))));
    }

    @Test
    public void adbOnIsReportedAsCategoryThirteenOnlyWhenAskedFor() {
        Context context = ApplicationProvider.getApplicationContext();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        ThreatDetector detector = adbAndDeveloperOptions(context);

        assertEquals(Collections.singleton(13), detector.collectThreats(EnumSet.of(DetectionFlag.ADB_NOTIFY_USER, DetectionFlag.DEVELOPER_OPTIONS_NOTIFY_USER)));
        // a detection not asked for is not run
        assertTrue(detector.collectThreats(EnumSet.of(DetectionFlag.DEVELOPER_OPTIONS_NOTIFY_USER)).isEmpty());
    }

    @Test
    public void cleanDeviceReportsNothing() {
        Context context = ApplicationProvider.getApplicationContext();
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        Set<Integer> found = adbAndDeveloperOptions(context).collectThreats(EnumSet.of(DetectionFlag.ADB_NOTIFY_USER, DetectionFlag.DEVELOPER_OPTIONS_NOTIFY_USER));
        assertTrue(found.isEmpty());
    }
}
