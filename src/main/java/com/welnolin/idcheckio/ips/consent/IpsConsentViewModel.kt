/*
 * Holds the consent screen's checkbox state and chooses where the user goes next. The initial
 * state is built once from the IPS settings and the card theme. Each SelectCheck action toggles
 * one box through updateState. GoToNextStep asks GetNextPageUseCase which page follows consent and
 * navigates to either the permission screen or capture.
 */
package com.welnolin.idcheckio.ips.consent

import android.content.Context
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase
import com.welnolin.idcheckio.ips.utils.SdkConfig
import javax.inject.Inject

class IpsConsentViewModel @Inject constructor(
    sdkConfig: SdkConfig,
    ipsState: IpsState,
    context: Context,
    private val getNextPageUseCase: GetNextPageUseCase
): BaseViewModel<IpsConsentState, IpsConsentAction>(
) {

    init {
        // Both boxes start unchecked and Next starts disabled. If the settings name is null, an
        // IllegalArgumentException is thrown here, so the view model cannot be built without a
        // name.
        init(
            IpsConsentState(
                isImproveServicesCheckSelected = false,
                isDataPrivacyCheckSelected = false,
                isButtonEnabled = false,
                onboardingType = ipsState.ipsSettings.onboardingType,
                name = ipsState.ipsSettings.name ?:
                throw IllegalArgumentException("The customer name field is empty in the configuration but is mandatory for an IPS flow. Please contact the CSM team."),
                isLogoVisible = ipsState.ipsSettings.showReferences,
                theme = sdkConfig.getCardTheme(context)
            )
        )
    }

    override fun handle(action: IpsConsentAction, state: IpsConsentState) {
        when (action) {
            IpsConsentAction.GoToNextStep -> {
                // Only a Permission result opens the permission screen; every other result falls
                // through to capture.
                if (getNextPageUseCase.invoke(GetNextPageUseCase.PageList.CONSENT) == GetNextPageUseCase.Result.Permission) {
                    navigate(IpsConsentFragmentDirections.actionIpsConsentFragmentToIpsPermissionFragment())
                } else {
                    navigate(IpsConsentFragmentDirections.actionIpsConsentFragmentToCaptureFragment())
                }
            }
            is IpsConsentAction.SelectCheck -> {
                updateState {
                    when (action.checkType) {
                        // Next follows the data privacy box alone. The toggle reads the latest
                        // state, so each quick tap flips the value left by the one before.
                        CheckType.DATA_PRIVACY -> it.copy(
                            isDataPrivacyCheckSelected = !it.isDataPrivacyCheckSelected,
                            isButtonEnabled = !it.isDataPrivacyCheckSelected
                        )
                        // This box leaves isButtonEnabled untouched, so ticking it is optional for
                        // moving on.
                        CheckType.IMPROVE_SERVICES -> it.copy(
                            isImproveServicesCheckSelected = !it.isImproveServicesCheckSelected
                        )
                    }
                }
            }
        }
    }
}
