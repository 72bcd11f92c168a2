/*
 * Builds the initial screen state from the SDK settings and answers the two screen actions.
 * Continuing asks GetNextPageUseCase where the DOCUMENTS page leads and navigates to the consent,
 * permission or capture screen. Declining only sets noDocument, and the fragment then shows the
 * abort prompt.
 */
package com.welnolin.idcheckio.ips.pvidDocList

import android.content.Context
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase
import com.welnolin.idcheckio.ips.utils.SdkConfig
import com.welnolin.idcheckio.sdk.R
import javax.inject.Inject

class PvidDocListViewModel @Inject constructor(
    ipsState: IpsState,
    context: Context,
    sdkConfig: SdkConfig,
    private val getNextPageUseCase: GetNextPageUseCase
) : BaseViewModel<PvidDocListState, PvidDocListAction>() {
    init {
        val cardTheme = sdkConfig.getCardTheme(context)

        // Configured subtypes are mapped to their string resources; a null or empty list falls
        // back to the three default doctype strings.
        val acceptedSubtypes = ipsState.ipsSettings.acceptedIDSubtypes
            ?.map { it.res }
            ?.takeIf { it.isNotEmpty() }
            ?: listOf(R.string.axt_doctype_id, R.string.axt_doctype_p, R.string.axt_doctype_rp)

        init(
            PvidDocListState(
                theme = cardTheme,
                isLogoVisible = ipsState.ipsSettings.showReferences,
                acceptedDocument = acceptedSubtypes,
                uiEvent = null,
                noDocument = false
            )
        )
    }

    override fun handle(action: PvidDocListAction, state: PvidDocListState) {
        when (action) {
            is PvidDocListAction.GoToNextStep -> when (getNextPageUseCase(GetNextPageUseCase.PageList.DOCUMENTS)) {
                GetNextPageUseCase.Result.Consent -> navigate(PvidDocListFragmentDirections.actionIpsDocListFragmentToIpsConsentFragment())
                GetNextPageUseCase.Result.Permission -> navigate(PvidDocListFragmentDirections.actionIpsDocListFragmentToIpsPermissionFragment())
                else -> navigate(PvidDocListFragmentDirections.actionIpsDocListFragmentToCaptureFragment())
            }
            is PvidDocListAction.NoDocument -> updateState { it.copy(noDocument = true) }
        }
    }
}
