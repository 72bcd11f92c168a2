/*
 * Hosts the IPS flow and exposes the folder UID, external token and customization it read at start
 * through the IIpsData getters. onCreate injects dependencies, reads the nested launch Bundle,
 * inflates the layout and applies the customization colours to the background, status bar and
 * Lottie SVGs. A back key release either opens the confirm-abort dialog, when the confirmAbort
 * flag is set, or reports a CANCELLED_BY_USER error through ErrorUtils. While resumed, a local
 * broadcast receiver closes the activity on ACTION_FINISH.
 */
package com.welnolin.idcheckio.ips.common

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowInsetsControllerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.OnboardingCustomization
import com.welnolin.idcheckio.sdk.bean.message.EnumMsg
import com.welnolin.idcheckio.sdk.component.Idcheckio
import com.welnolin.idcheckio.sdk.databinding.ActivityPvidBinding
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.InitStatus
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import com.welnolin.idcheckio.sdk.service.event.EventLogService
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason
import com.welnolin.idcheckio.sdk.service.view.confirmationView.ConfirmAbortHandler
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.ViewUtils
import com.welnolin.lottie.LottieDrawableSVG

import javax.inject.Inject

/** Activity for the IDCheckIO ips features */
internal class IpsActivityInternal :
  AppCompatActivity(),
  ConfirmAbortInterface,
  IIpsData {
  /**
   * Set through setConfirmAbort; when true, releasing the back key opens the confirmation dialog
   * instead of cancelling at once.
   */
  private var confirmAbort = false
  private var _binding: ActivityPvidBinding? = null
  /**
   * Non-null only from setContentView in onCreate until onDestroy; reading it outside that span
   * throws.
   */
  private val binding get() = _binding!!
  private val confirmAbortHandler = ConfirmAbortHandler()
  /**
   * Assigned in onCreate before super.onCreate; getFolderUid throws if called earlier.
   */
  private lateinit var internalFolderUid: String
  private var internalExternalToken: String? = null
  /**
   * Falls back to a default OnboardingCustomization when none was passed, so it is always set once
   * onCreate has read the extras.
   */
  private lateinit var internalOnboardingCustomization: OnboardingCustomization

  /**
   * Injected in onCreate only when the Dagger check passes; showConfirmAbort reads ipsSettings
   * from it.
   */
  @Inject
  lateinit var onboardingState: IpsState

  /**
   * Return External Token
   */
  override fun getExternalToken(): String? {
    return internalExternalToken
  }

  /**
   * Return Folder uid
   */
  override fun getFolderUid(): String {
    return internalFolderUid
  }

  override fun onShowConfirmAbort(reason: AbortReason) {
    showConfirmAbort(reason)
  }

  override fun setConfirmAbort(confirmAbort: Boolean) {
    this.confirmAbort = confirmAbort
  }

  /**
   * Registered only between onResume and onPause, so an ACTION_FINISH sent while the activity is
   * paused is not received.
   */
  private val broadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action == "ACTION_FINISH") {
        LoggingService.writeLog("IpsActivity", "ACTION_FINISH received.", EnumLogLevel.DEBUG)
        finish()
      }
    }
  }

  /**
   * Return ips customization
   */
  override fun getIpsCustomization(): OnboardingCustomization {
    return internalOnboardingCustomization
  }

  /**
   * When back button is touched basically the activity is finished.
   */
  @SuppressLint("MissingSuperCall")
  override fun onBackPressed() {
    // Cancels straight away without consulting confirmAbort, unlike the key path in
    // dispatchKeyEvent.
    cancelSessionAndFinish(AbortReason.Unknown())
  }

  override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
    if (event == null) {
      return super.dispatchKeyEvent(event)
    }
    val action = event.action
    val keyCode = event.keyCode

    // Only the release of the back key is handled here, while the press still goes to super;
    // returning true consumes the release so the default back handling does not also run.
    if ((KeyEvent.KEYCODE_BACK == keyCode) and (action == KeyEvent.ACTION_UP)) {
      if (confirmAbort) {
        showConfirmAbort()
      } else {
        cancelSessionAndFinish(AbortReason.Unknown())
      }
      return true
    }

    return super.dispatchKeyEvent(event)
  }

  /**
   * Will finish activity with canceled by user internal error
   */
  private fun cancelSessionAndFinish(reason: AbortReason) {
    // The reason's optional text resource is resolved to a string, or null when textId is null,
    // and its reasonCode is passed as text; both go into the CANCELLED_BY_USER error message.
    ErrorUtils.finishIpsWithError(
      IdcheckioError.CANCELLED_BY_USER.toErrorMsg(
        reason.textId?.let { getString(it) },
        reason.reasonCode.toString(),
      ),
      this,
    )
  }

  /**
   * Will open confirm abort dialog
   */
  private fun showConfirmAbort(reason: AbortReason = AbortReason.Unknown()) {
    // ipsSettings must have been assigned on the shared state before this runs, because its
    // not-null delegate throws when read unset; showReferences sets the last dialog argument.
    val ipsSettings = onboardingState.ipsSettings
    confirmAbortHandler.handleConfirmAbortDialog(
      supportFragmentManager,
      reason,
      { onConfirmAbortValidated(it) },
      { closeConfirmAbort() },
      ipsSettings?.showReferences == true,
    )
  }

  private fun onConfirmAbortValidated(reason: AbortReason = AbortReason.Unknown()) {
    // The abort is logged as an event before the error is reported.
    EventLogService.useScope { it.confirmAbort(reason) }
    cancelSessionAndFinish(reason = reason)
  }

  private fun closeConfirmAbort() {
    confirmAbortHandler.closeConfirmAbortDialog(supportFragmentManager)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Fullscreen and translucent bar flags are cleared so that the status bar colour set further
    // down is drawn.
    window.apply {
      clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
    }
    Idcheckio.checkAndInitDagger(this)
    val isDaggerOk = Idcheckio.checkDagger()
    // When Dagger is not ready, an IPS_KO message carrying CONTEXT_LOST is raised; finish only
    // schedules the close, so the rest of onCreate still runs.
    if (isDaggerOk) {
      Idcheckio.sdkAppComponent.inject(this)
    } else {
      Idcheckio.msgHandler.raiseMsg(
        EnumMsg.IPS_KO,
        IdcheckioError.CONTEXT_LOST.toErrorMsg("The context have been lost, sdk must be init again."),
      )
      finish()
    }

    // A session waiting for restart is restarted before the extras are read.
    if (Idcheckio.initStatus == InitStatus.WAITING_FOR_RESTART) {
      Idcheckio.startOrRestartSdkApi(true)
    }

    // These literal keys must equal the constants used by createIntentForIpsActivity.
    val bundle = intent.getBundleExtra("bundle")

    // A missing bundle or folder UID throws, so the activity must be started with the Intent from
    // createIntentForIpsActivity.
    internalFolderUid = bundle?.getString("folderUid") ?: run {
      throw IllegalArgumentException("The Folder UID must be given. Use the createIntent method to pass it.")
    }

    internalExternalToken = bundle?.getString("externalToken")
    internalOnboardingCustomization = bundle?.getParcelable<OnboardingCustomization>("onboardingCustomization")
      ?: OnboardingCustomization()
    // The fields are filled before super.onCreate, where restored fragments are recreated, so
    // anything those fragments read through the IIpsData getters is already set.
    super.onCreate(savedInstanceState)

    _binding = ActivityPvidBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // set background color
    val background = this.getCompatColor(internalOnboardingCustomization.theme.foregroundColor)
    binding.idcheckioSdkPvidContainer.setBackgroundColor(background)

    // set status bar color
    window?.statusBarColor = background
    WindowInsetsControllerCompat(window, findViewById<View>(android.R.id.content)!!).isAppearanceLightStatusBars =
      ImageUtils.isColorLight(background)

    // svg
    val lottieColor = internalOnboardingCustomization.theme.primaryColor

    // The primary colour is resolved against the current theme and resources, then passed with the
    // default SVG colour to LottieDrawableSVG.applyDynamicColor.
    val shapedLottieTheme = ViewUtils.getColorForId(
      lottieColor,
      theme,
      resources,
    )

    LottieDrawableSVG.applyDynamicColor(
      this.getCompatColor(R.color.idcheckio_sdk_default_svg_color),
      shapedLottieTheme,
    )
  }

  override fun onDestroy() {
    super.onDestroy()
    // Dropping the binding keeps the destroyed view hierarchy from being held; binding throws
    // after this.
    _binding = null
  }

  override fun onPause() {
    super.onPause()
    // Pairs with the registration in onResume, so each pause undoes exactly one registration.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
  }

  override fun onResume() {
    super.onResume()
    LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, IntentFilter("ACTION_FINISH"))
  }
}
