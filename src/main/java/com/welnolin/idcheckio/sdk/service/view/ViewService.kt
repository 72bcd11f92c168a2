package com.welnolin.idcheckio.sdk.service.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.EnumLogLevel
import com.welnolin.idcheckio.sdk.bean.Quad
import com.welnolin.idcheckio.sdk.bean.Theme
import com.welnolin.idcheckio.sdk.component.IdcheckioView
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkAdjustCropViewBinding
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkIndeterminateLoadingViewBinding
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkRootViewBinding
import com.welnolin.idcheckio.sdk.module.ui.IPreviewReadyListener
import com.welnolin.idcheckio.sdk.module.ui.command.Command
import com.welnolin.idcheckio.sdk.module.ui.command.IEnumCommand
import com.welnolin.idcheckio.sdk.service.camera.view.SurfaceViewRenderer
import com.welnolin.idcheckio.sdk.service.log.LoggingService
import com.welnolin.idcheckio.sdk.service.view.maskview.MaskView
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkAction
import com.welnolin.idcheckio.sdk.service.view.mvi.SdkViewModel
import com.welnolin.idcheckio.sdk.service.view.mvi.State
import com.welnolin.idcheckio.sdk.service.view.mvi.state.AdjustCropState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LogoState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MessageViewState
import com.welnolin.idcheckio.sdk.service.view.render.LivenessAndCropMaskHelper

/**
 * Renders the capture screen from the view model's sub-states: the camera preview, the document
 * or face mask, the message over the preview, the loader and the logo. Each sub-state comes
 * through its own LiveData, observed for the life of the IdcheckioView.
 */
class ViewService(
    private val rootView: FrameLayout,
    val mContext: Context,
    private val previewReadyListener: IPreviewReadyListener,
    private val theme: Theme,
    private val viewModel: SdkViewModel,
    private val idcheckioView: IdcheckioView,
    private val themeConfig: Map<String, String>?
) {
    /** The commands the screen's buttons run, by name (kept in step with the view model's map). */
    val commandList: MutableMap<IEnumCommand, Command> = mutableMapOf()

    private var binding: IdcheckioSdkRootViewBinding? = null
    private var cameraView: SurfaceViewRenderer? = null
    private var maskView: MaskView? = null
    private var imageMaskView: ImageView? = null
    private var messageLayer: ConstraintLayout? = null
    private var messageView: TextView? = null
    private var loadingView: View? = null
    private var logoView: View? = null
    private var adjustCropView: IdcheckioSdkAdjustCropViewBinding? = null
    private val maskHelper = LivenessAndCropMaskHelper()
    private val observers = mutableListOf<Pair<MutableLiveData<State?>, ViewServiceObserver>>()

    fun getMainView(): View? = binding?.idcheckioSdkFrameLayout

    fun getRootView(): View = rootView

    /** Builds the view tree for this orientation and starts rendering the states. */
    fun initView(orientation: Int) {
        LoggingService.writeLog(TAG, "initView(orientation=$orientation)", EnumLogLevel.DEBUG)
        clearView(null)
        val root = IdcheckioSdkRootViewBinding.inflate(LayoutInflater.from(mContext), rootView, true)
        binding = root
        val frame = root.idcheckioSdkFrameLayout
        maskView = MaskView(mContext).also { frame.addView(it, matchParent()) }
        imageMaskView = ImageView(mContext).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            visibility = View.GONE
        }.also { frame.addView(it, matchParent()) }
        messageView = TextView(mContext).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            visibility = View.GONE
        }
        messageLayer = ConstraintLayout(mContext).also { layer ->
            layer.addView(messageView, ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            })
            frame.addView(layer, matchParent())
        }
        loadingView = IdcheckioSdkIndeterminateLoadingViewBinding.inflate(LayoutInflater.from(mContext), frame, false).root.apply {
            visibility = View.GONE
        }.also { frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }
        cameraView?.let { addCameraViewToLayout(it) }

        observe(viewModel.maskLiveData) { render(it as MaskState) }
        observe(viewModel.messageViewLiveData) { renderMessage(it as MessageViewState) }
        observe(viewModel.loadingViewLiveData) { renderLoading(it as LoadingViewState) }
        observe(viewModel.logoLiveData) { renderLogo(it as LogoState) }
        observe(viewModel.adjustCropLiveData) { renderAdjustCrop(it as AdjustCropState) }
    }

    private fun observe(liveData: MutableLiveData<State?>, render: (State) -> Unit) {
        val observer = ViewServiceObserver { state -> if (state != null) render(state as State) }
        liveData.observe(idcheckioView, observer)
        observers.add(liveData to observer)
    }

    /** The camera preview goes under every other layer. */
    fun addCameraViewToLayout(renderer: SurfaceViewRenderer) {
        cameraView = renderer
        val frame = binding?.idcheckioSdkFrameLayout ?: return
        (renderer.parent as? ViewGroup)?.removeView(renderer)
        frame.addView(renderer, 0, matchParent())
    }

    fun clearCamera() {
        cameraView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        cameraView = null
    }

    /** Stops rendering and removes the screen's views; the camera view is kept for a rebuild. */
    fun clearView(reason: Any?) {
        observers.forEach { (liveData, observer) -> liveData.removeObserver(observer) }
        observers.clear()
        cameraView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        binding?.let { rootView.removeView(it.root) }
        binding = null
        maskView = null
        imageMaskView = null
        messageLayer = null
        messageView = null
        loadingView = null
        logoView = null
        adjustCropView = null
    }

    fun getDeviceOrientationDegrees(): Int {
        @Suppress("DEPRECATION")
        val rotation = (mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
        return when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
    }

    /** The document quad and the liveness/crop image mask. */
    fun render(maskState: MaskState) {
        maskView?.run {
            setQuadDisplayType(maskState.quadToDisplayType)
            setColor(maskState.maskColor)
            quad = if (maskState.isMaskDisplayed) maskState.quad else null
        }
        imageMaskView?.let { image ->
            if (maskState.isImageViewMaskDisplayed) {
                maskHelper.manageMask(this, image, maskState)?.let { image.setImageResource(it) }
                image.visibility = View.VISIBLE
            } else {
                image.visibility = View.GONE
            }
        }
    }

    private fun renderMessage(state: MessageViewState) {
        val view = messageView ?: return
        val message = state.messageView
        if (!state.isMessageViewDisplayed || message == null) {
            view.visibility = View.GONE
            return
        }
        (view.layoutParams as? ConstraintLayout.LayoutParams)?.let {
            MessageViewLayoutConfig(state.displayType).invoke(it)
            view.layoutParams = it
        }
        view.text = messageText(message)
        view.visibility = View.VISIBLE
    }

    /** The wording named after the message when the app has one; else the message's own name. */
    private fun messageText(message: EnumMessageView): String {
        val id = mContext.resources.getIdentifier("idcheckio_sdk_${message.name.lowercase()}", "string", mContext.packageName)
        return if (id != 0) mContext.getString(id) else message.name
    }

    private fun renderLoading(state: LoadingViewState) {
        val view = loadingView ?: return
        view.visibility = if (state.isLoadingViewDisplayed || !state.hide) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.idcheckio_sdk_loading_bar)?.let {
            (it as? android.widget.ProgressBar)?.indeterminateTintList = ColorStateList.valueOf(state.primaryColor or OPAQUE)
            it.visibility = if (state.showProgress) View.VISIBLE else View.INVISIBLE
        }
        // A blocking loader takes the touches meant for the screen under it.
        view.isClickable = state.isBlocker
    }

    /** The picture with its detected crop, to accept or retake. */
    private fun renderAdjustCrop(state: AdjustCropState) {
        val frame = binding?.idcheckioSdkFrameLayout ?: return
        adjustCropView?.let { frame.removeView(it.root) }
        adjustCropView = null
        val source = state.sourceImage ?: state.source
        val mask = state.mask
        if (!state.isAdjustCropDisplayed || source == null || mask == null) return
        val crop = IdcheckioSdkAdjustCropViewBinding.inflate(LayoutInflater.from(mContext), frame, false)
        adjustCropView = crop
        frame.addView(crop.root, matchParent())
        crop.root.setBackgroundColor(state.backgroundColor or OPAQUE)
        crop.idcheckioSdkCropImage.setImageBitmap(source)
        val quad = Quad(mask.leftTop, mask.leftBottom, mask.rightTop, mask.rightBottom)
        val cropMask = MaskView(mContext).apply {
            setColor(state.borderColor or OPAQUE)
            this.quad = quad
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        crop.idcheckioSdkLayoutCropImage.addView(cropMask, params)
        crop.idcheckioSdkCropImage.viewTreeObserver.addOnPreDrawListener(
            AdjustCropPreDrawListener(crop.idcheckioSdkCropImage, source, cropMask, params))
        crop.idcheckioSdkCropButtonAccept.setOnClickListener { viewModel.dispatch(SdkAction.AcceptAdjustCrop(quad)) }
        crop.idcheckioSdkCropButtonDecline.setOnClickListener { viewModel.dispatch(SdkAction.DeclineAdjustCrop) }
    }

    private fun renderLogo(state: LogoState) {
        val frame = binding?.idcheckioSdkFrameLayout ?: return
        if (state.isLogoDisplayed && logoView == null) {
            logoView = ImageView(mContext).also {
                frame.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.END))
            }
        }
        logoView?.let { logo ->
            logo.visibility = if (state.isLogoDisplayed) View.VISIBLE else View.GONE
            logo.setBackgroundColor((state.logoBackgroundColor ?: state.foregroundColor) or OPAQUE)
        }
    }

    private fun matchParent() = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    companion object {
        private const val TAG = "ViewService"
        /** State colours are 0xRRGGBB with no alpha byte. */
        private const val OPAQUE = -0x1000000
    }
}
