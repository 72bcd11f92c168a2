package com.welnolin.idcheckio.sdk.service.view.tutorial.activatenfc

import android.content.Context
import android.content.Intent
import android.provider.Settings.ACTION_NFC_SETTINGS
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager2.widget.ViewPager2
import com.welnolin.idcheckio.sdk.manager.steps.SuccessOrFailure
import com.welnolin.idcheckio.sdk.service.view.tutorial.common.OnePageTutorialInteractor
import com.welnolin.idcheckio.sdk.utils.extension.isNfcEnabled

internal class ActivateNfcTutorialManager(
    private val lifecycle: Lifecycle,
    private val viewPager: ViewPager2,
    private val successOrFailure: SuccessOrFailure
) : OnePageTutorialInteractor, LifecycleObserver {
    /**
     * The context used to open up the settings to activate NFC.
     */
    private val context: Context = viewPager.context

    /**
     * The callback notified of the NFC state once back from the NFC settings.
     */
    private var nfcEnabledCallback: SuccessOrFailure? = null

    /**
     * Indicate if we are waiting for a resume to open up.
     * See more info in [onResume]
     */
    private var isNfcWaitingForResume = false

    /**
     * The method is called by the button of the NFC activation card.
     */
    override fun startProcess() {
        // Registering on an already resumed lifecycle replays ON_RESUME at once. onResume skips
        // that first event, so the observer must be added before settings open.
        lifecycle.addObserver(this)
        nfcEnabledCallback = successOrFailure
        val nfcIntent = Intent(ACTION_NFC_SETTINGS)
        ContextCompat.startActivity(context, nfcIntent, null)
    }

    /**
     * Called when the app is resumed. Can be raised by the activity of NFC settings.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The first call after registration is the replayed resume. Only the second call is the
        // return from NFC settings.
        if (!isNfcWaitingForResume) {
            // The first resume is received when the observer is registered, so it is skipped
            isNfcWaitingForResume = true
            return
        }
        // Disabled from now, so need to activate again
        isNfcWaitingForResume = false
        // Unregistered after one result, so later resumes report nothing. Each new result needs
        // another startProcess.
        lifecycle.removeObserver(this)
        val callback = nfcEnabledCallback
            ?: throw IllegalArgumentException("The NFC callback is null! Abnormal.")
        // The NFC state is read only on return, so a change made in settings is reported.
        if (context.isNfcEnabled) callback.onSuccess() else callback.onFailure()
        nfcEnabledCallback = null
    }
}
