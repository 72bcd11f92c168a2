package com.cyvaren.kmc.kut.utilities;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.cyvaren.kmc.kut.utilities.error.ErrorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicensingTest {

    @Test
    public void theAppsPlaceholderKeyLicensesNothing() {
        assertEquals(ErrorInfo.KMC_UT_LICENSE_INVALID, Licensing.setMobileSDKLicense("CYVAREN_MOBILE_SDK_LICENSE_PLACEHOLDER"));
        assertFalse(Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING));
        assertFalse(Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_CAPTURE));
    }

    @Test
    public void aWellFormedLicenceWhoseSignatureDoesNotVerifyIsRefused() {
        AppContextProvider.setContext(RuntimeEnvironment.getApplication());
        String payload = Base64.encodeToString("features=IMAGE_PROCESSING;expires=2099-12-31".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String signature = Base64.encodeToString(new byte[256], Base64.NO_WRAP);
        assertEquals(ErrorInfo.KMC_UT_LICENSE_INVALID, Licensing.setMobileSDKLicense(payload + "." + signature));
        assertFalse(Licensing.isSdkLicensed(Licensing.LicenseType.IMAGE_PROCESSING));
        assertEquals(ErrorInfo.KMC_UT_LICENSE_NOT_SET, Licensing.setMobileSDKLicense(""));
    }
}
