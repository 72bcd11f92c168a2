/*
 * Holds the permission screen's state and turns the permission outcome into either navigation to
 * capture or an error exit. The initial state takes its card theme from SdkConfig and its footer
 * visibility from the showReferences flag in the IPS settings. On acceptance, the next-page use
 * case is told the permission page is done before navigating. On refusal, a uiEvent is stored in
 * state for the fragment to run.
 */
package com.welnolin.idcheckio.ips.permission

import android.content.Context
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase
import com.welnolin.idcheckio.ips.utils.ErrorUtils
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.interfaces.IdcheckioError
import com.welnolin.idcheckio.sdk.interfaces.toErrorMsg
import javax.inject.Inject

class IpsPermissionViewModel @Inject constructor(
    sdkConfig: SdkConfig,
    ipsState: IpsState,
    context: Context,
    private val getNextPageUseCase: GetNextPageUseCase
) : BaseViewModel<IpsPermissionState, IpsPermissionAction>() {

    init {
        init(IpsPermissionState(
            theme = sdkConfig.getCardTheme(context),
            isLogoVisible = ipsState.ipsSettings.showReferences,
            uiEvent = null
        ))
    }

    override fun handle(action: IpsPermissionAction, state: IpsPermissionState) {
        when (action) {
            is IpsPermissionAction.PermissionResults -> {
                if (action.accepted) {
                    goToNextStep()
                }
                else {
                    // Finishing with an error needs a Context, which this view model does not
                    // keep, so the step is deferred as a lambda that the fragment invokes.
                    updateState {
                        it.copy(
                            uiEvent = { context ->
                                ErrorUtils.finishIpsWithError(IdcheckioError.MISSING_PERMISSIONS.toErrorMsg(), context)
                            }
                        )
                    }
                }
            }
        }
    }

    private fun goToNextStep() {
        getNextPageUseCase(GetNextPageUseCase.PageList.PERMISSION)
        val directions = IpsPermissionFragmentDirections.actionIpsPermissionFragmentToCaptureFragment()
        navigate(directions)
    }
}
