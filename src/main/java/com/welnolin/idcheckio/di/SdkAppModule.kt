package com.welnolin.idcheckio.di

import android.app.Application
import android.content.Context
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.manager.steps.IStepFactory
import com.welnolin.idcheckio.sdk.manager.steps.StepFactory
import com.welnolin.idcheckio.sdk.module.camera.CameraInterceptor
import com.welnolin.idcheckio.sdk.module.camera.FocusIgnore
import com.welnolin.idcheckio.sdk.module.camera.ICameraInterceptor
import com.welnolin.idcheckio.sdk.module.camera.IFocusIgnore
import com.welnolin.idcheckio.sdk.module.nfc.EmrtdSetup
import com.welnolin.idcheckio.sdk.module.nfc.IEmrtdSetup
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.IViewSizeInterceptor
import com.welnolin.idcheckio.sdk.module.ui.viewsizeinterceptor.ViewSizeInterceptor
import com.welnolin.idcheckio.sdk.utils.DeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.FileReader
import com.welnolin.idcheckio.sdk.utils.FileUtils
import com.welnolin.idcheckio.sdk.utils.IDeviceCapabilitiesBuilder
import com.welnolin.idcheckio.sdk.utils.IFileReader
import com.welnolin.idcheckio.sdk.utils.IFileUtils

/**
 * The application-wide objects of the SDK. DaggerSdkAppComponent (written out by hand, no
 * annotation processing) calls these and keeps one instance of each.
 */
internal class SdkAppModule(private val application: Application) {
    fun provideApplication(): Application = application

    fun provideContext(): Context = application.applicationContext

    fun provideCameraInterceptor(): ICameraInterceptor = CameraInterceptor()

    fun provideFocusIgnore(): IFocusIgnore = FocusIgnore()

    fun provideViewSizeInterceptor(): IViewSizeInterceptor = ViewSizeInterceptor()

    fun provideEmrtdSetup(): IEmrtdSetup = EmrtdSetup()

    fun provideFileUtils(context: Context): IFileUtils = FileUtils(context)

    fun provideFileReader(context: Context): IFileReader = FileReader(context)

    fun provideDeviceCapabilitiesBuilder(context: Context): IDeviceCapabilitiesBuilder = DeviceCapabilitiesBuilder(context)

    fun provideStepFactory(): IStepFactory = StepFactory()

    fun provideIpsState(): IpsState = IpsState()

    fun provideSdkConfig(): SdkConfig = SdkConfig()
}
