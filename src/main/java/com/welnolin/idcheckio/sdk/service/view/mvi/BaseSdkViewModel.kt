/*
 * Keeps one screen's complete SdkState snapshot and also exposes each of its sub-states as a
 * separate LiveData, so views can observe every piece on its own. init stores the snapshot and
 * seeds every stream. dispatch hands each action, along with the current snapshot, to the
 * subclass's handle. updateState runs a handler against the snapshot and uses the runtime type of
 * the returned State to pick both the stream to emit on and the SdkState field to replace. init
 * has to run before dispatch or updateState, because state is lateinit.
 */
package com.welnolin.idcheckio.sdk.service.view.mvi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ActionState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.AdjustCropState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.BannerViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ConsentState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugMaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DebugTextState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.DialogState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LoadingViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.LogoState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.ManualButtonState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MaskState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.MessageViewState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.SdkState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TiltDocumentAnimationState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TimerState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TorchState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.TutorialState
import com.welnolin.idcheckio.sdk.service.view.mvi.state.UploadAndAnalysisState

/**
 * Subclasses supply handle. updateState overrides the StateUpdater member, so results can be
 * routed through it.
 */
abstract class BaseSdkViewModel : ViewModel(), StateUpdater {

    @Volatile
    lateinit var state: SdkState

    /**
     * Each stream holds no value until init runs. Each stream is typed as nullable State, so the
     * declared type does not fix which subtype it carries; init and updateState decide that.
     */
    var logoLiveData: MutableLiveData<State?> = MutableLiveData()
    var maskLiveData: MutableLiveData<State?> = MutableLiveData()
    var debugLiveData: MutableLiveData<State?> = MutableLiveData()
    var torchLiveData: MutableLiveData<State?> = MutableLiveData()
    var manualButtonLiveData: MutableLiveData<State?> = MutableLiveData()
    var messageViewLiveData: MutableLiveData<State?> = MutableLiveData()
    var bannerViewLiveData: MutableLiveData<State?> = MutableLiveData()
    var adjustCropLiveData: MutableLiveData<State?> = MutableLiveData()
    var loadingViewLiveData: MutableLiveData<State?> = MutableLiveData()
    /**
     * Despite the different name, this stream is fed from tutorialState in both init and
     * updateState.
     */
    var newTutorialLiveData: MutableLiveData<State?> = MutableLiveData()
    var dialogLiveData: MutableLiveData<State?> = MutableLiveData()
    var actionLiveData: MutableLiveData<State?> = MutableLiveData()
    var debugMaskLiveData: MutableLiveData<State?> = MutableLiveData()
    var debugTextLiveData: MutableLiveData<State?> = MutableLiveData()
    var timerLiveData: MutableLiveData<State?> = MutableLiveData()
    var tiltDocumentAnimationLiveData: MutableLiveData<State?> = MutableLiveData()
    var consentLiveData: MutableLiveData<State?> = MutableLiveData()
    /**
     * Despite its name, this field is a LiveData stream. It is fed from the SdkState field of the
     * same name.
     */
    var uploadAndAnalysisState: MutableLiveData<State?> = MutableLiveData()

    /**
     * Arch One Way Data Flow (Event > Handle > State > Binding/Render)
     */
    fun dispatch(action: SdkAction) {
        // Passes the snapshot as it is when dispatch is called. Inside handle, the parameter
        // shadows the property, so later updates are seen only by reading this.state.
        handle(action, state)
    }

    /**
     * Receives each dispatched action together with the snapshot taken at dispatch time.
     */
    protected abstract fun handle(action: SdkAction, state: SdkState)

    /***
     * Init the current View states.
     * Each state can be observed individually by the binding.
     */
    fun init(state: SdkState) {
        // The snapshot is stored before any stream is set. This way, an observer that setValue
        // notifies synchronously, and that reads state, already sees the new snapshot. LiveData
        // setValue must run on the main thread.
        this.state = state
        // Each stream is set from the matching SdkState field, so observers start from the
        // snapshot's values.
        this.logoLiveData.value = state.logoState
        this.maskLiveData.value = state.maskState
        this.debugLiveData.value = state.debugState
        this.torchLiveData.value = state.torchState
        this.manualButtonLiveData.value = state.manualButtonState
        this.messageViewLiveData.value = state.messageViewState
        this.bannerViewLiveData.value = state.bannerViewState
        this.adjustCropLiveData.value = state.adjustCropState
        this.loadingViewLiveData.value = state.loadingViewState
        this.newTutorialLiveData.value = state.tutorialState
        this.dialogLiveData.value = state.dialogState
        this.actionLiveData.value = state.actionState
        this.debugMaskLiveData.value = state.debugMaskState
        this.debugTextLiveData.value = state.debugTextState
        this.timerLiveData.value = state.timerState
        this.tiltDocumentAnimationLiveData.value = state.tiltDocumentAnimationState
        this.consentLiveData.value = state.consentState
        this.uploadAndAnalysisState.value = state.uploadAndAnalysisState
    }

    /**
     * Once a state is updated, the change needs to be propagated to the view
     * and the global state reference needs to be updated.
     */
    override fun updateState(handler: SdkState.() -> State) {
        // The handler runs with the current snapshot as its receiver. Its body can therefore read
        // any sub-state directly, such as maskState, and return one replacement sub-state.
        val newState = handler.invoke(state)
        // Routing is by runtime type. For example, a TorchState result goes to torchLiveData and
        // replaces only torchState in the snapshot. Every other field keeps its reference. There
        // is no else branch, so a State of any other type is dropped, with no emission and no
        // snapshot change.
        when (newState) {
            is LogoState -> {
                // In every branch, the stream is set before the snapshot is copied. An observer
                // notified synchronously at this point that reads state still sees the previous
                // value of this field.
                logoLiveData.value = newState
                state = state.copy(logoState = newState)
            }
            is MaskState -> {
                maskLiveData.value = newState
                state = state.copy(maskState = newState)
            }
            is DebugState -> {
                debugLiveData.value = newState
                state = state.copy(debugState = newState)
            }
            is TorchState -> {
                torchLiveData.value = newState
                state = state.copy(torchState = newState)
            }
            is ManualButtonState -> {
                manualButtonLiveData.value = newState
                state = state.copy(manualButtonState = newState)
            }
            is MessageViewState -> {
                messageViewLiveData.value = newState
                state = state.copy(messageViewState = newState)
            }
            is BannerViewState -> {
                bannerViewLiveData.value = newState
                state = state.copy(bannerViewState = newState)
            }
            is AdjustCropState -> {
                adjustCropLiveData.value = newState
                state = state.copy(adjustCropState = newState)
            }
            is LoadingViewState -> {
                loadingViewLiveData.value = newState
                state = state.copy(loadingViewState = newState)
            }
            is TutorialState -> {
                newTutorialLiveData.value = newState
                state = state.copy(tutorialState = newState)
            }
            is DialogState -> {
                dialogLiveData.value = newState
                state = state.copy(dialogState = newState)
            }
            is ActionState -> {
                actionLiveData.value = newState
                state = state.copy(actionState = newState)
            }
            is DebugMaskState -> {
                debugMaskLiveData.value = newState
                state = state.copy(debugMaskState = newState)
            }

            is DebugTextState -> {
                debugTextLiveData.value = newState
                state = state.copy(debugTextState = newState)
            }

            is TimerState -> {
                timerLiveData.value = newState
                state = state.copy(timerState = newState)
            }
            is TiltDocumentAnimationState -> {
                tiltDocumentAnimationLiveData.value = newState
                state = state.copy(tiltDocumentAnimationState = newState)
            }
            is ConsentState -> {
                consentLiveData.value = newState
                state = state.copy(consentState = newState)
            }
            is UploadAndAnalysisState -> {
                // Same pattern as the branches above. The LiveData here is the field named
                // uploadAndAnalysisState, not a stream with a LiveData suffix.
                uploadAndAnalysisState.value = newState
                state = state.copy(uploadAndAnalysisState = newState)
            }
        }
    }
}
