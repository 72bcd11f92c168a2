package com.welnolin.idcheckio.ips.usecase;

import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.welnolin.idcheckio.ips.common.IpsSettings;
import com.welnolin.idcheckio.ips.common.IpsState;
import com.welnolin.idcheckio.sdk.bean.OnboardingType;
import com.welnolin.idcheckio.sdk.bean.Orientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The onboarding screens' order after the splash, with the camera permission not granted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetNextPageUseCaseTest {

    private GetNextPageUseCase useCase(OnboardingType type, boolean showConsent) {
        Application app = RuntimeEnvironment.getApplication();
        IpsState state = new IpsState();
        state.setIpsSettings(new IpsSettings("Bank", type, Orientation.PORTRAIT, true, showConsent, false, false, "folder-1", null));
        // An installed app that asks for the camera but has not been granted it.
        PackageInfo app2 = new PackageInfo();
        app2.packageName = "com.example.capture";
        app2.applicationInfo = new ApplicationInfo();
        app2.applicationInfo.packageName = app2.packageName;
        app2.applicationInfo.targetSdkVersion = 35;
        app2.requestedPermissions = new String[] {Manifest.permission.CAMERA};
        app2.requestedPermissionsFlags = new int[] {0};
        PackageManager packageManager = app.getPackageManager();
        shadowOf(packageManager).installPackage(app2);
        return new GetNextPageUseCase(state, packageManager, app2.packageName);
    }

    @Test
    public void consentThenPermissionThenCaptureEvenIfPermissionRefused() {
        GetNextPageUseCase next = useCase(OnboardingType.NONE, true);
        assertSame(GetNextPageUseCase.Result.Consent.INSTANCE, next.invoke(GetNextPageUseCase.PageList.SPLASH));
        assertSame(GetNextPageUseCase.Result.Permission.INSTANCE, next.invoke(GetNextPageUseCase.PageList.CONSENT));
        assertSame(GetNextPageUseCase.Result.Capture.INSTANCE, next.invoke(GetNextPageUseCase.PageList.PERMISSION));
    }

    @Test
    public void certifiedOnboardingStartsWithThePvidDocumentList() {
        assertSame(GetNextPageUseCase.Result.PVIDDocumentsList.INSTANCE,
                useCase(OnboardingType.PVID, true).invoke(GetNextPageUseCase.PageList.SPLASH));
    }
}
