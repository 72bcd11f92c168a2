/*
 * Builds the doc list state from the IPS documents to capture, the card theme and the
 * showReferences flag, and decides where the start button leads. GoToNextStep asks
 * GetNextPageUseCase which page follows DOCUMENTS. It navigates to consent or permission, and for
 * any other result it goes to capture.
 */
package com.welnolin.idcheckio.ips.doclist

import android.content.Context
import com.welnolin.idcheckio.ips.common.BaseViewModel
import com.welnolin.idcheckio.ips.common.IpsState
import com.welnolin.idcheckio.ips.usecase.GetNextPageUseCase
import com.welnolin.idcheckio.ips.utils.SdkConfig
import javax.inject.Inject

class DocListViewModel @Inject constructor(
    ipsState: IpsState,
    context: Context,
    sdkConfig: SdkConfig,
    private val getNextPageUseCase: GetNextPageUseCase,
) : BaseViewModel<DocListState, DocListAction>() {

    init {
        init(
            DocListState(
                getDocListFromState(ipsState = ipsState, context = context),
                sdkConfig.getCardTheme(context),
                ipsState.ipsSettings.showReferences
            )
        )
    }

    override fun handle(action: DocListAction, state: DocListState) {
        when (action) {
            DocListAction.GoToNextStep -> {
                val nextPage = getNextPageUseCase.invoke(GetNextPageUseCase.PageList.DOCUMENTS)

                if (nextPage == GetNextPageUseCase.Result.Consent) {
                    navigate(DocListFragmentDirections.actionDocListFragmentToIpsConsentFragment())
                } else if (nextPage == GetNextPageUseCase.Result.Permission) {
                    navigate(DocListFragmentDirections.actionDocListFragmentToIpsPermissionFragment())
                } else {
                    navigate(DocListFragmentDirections.actionDocListFragmentToCaptureFragment())
                }
            }
        }
    }

    /**
     * mapNotNull drops documents that have no icon. Each kept document's text is its "label"
     * wording, or failing that, its label resource string. If both are missing, an
     * IllegalArgumentException is thrown and the view model cannot be built. For example, three
     * documents where one has a null icon yield two pairs, even if the dropped document also lacks
     * a label.
     */
    private fun getDocListFromState(ipsState: IpsState, context: Context): List<Pair<String, Int>> {
        return ipsState.documentsToCapture.mapNotNull { docToCapture ->
            docToCapture.icon?.let { iconId ->
                Pair<String, Int>(
                    first = docToCapture.wordings["label"] ?: docToCapture.label?.let {
                        context.getString(it)
                    } ?: throw IllegalArgumentException(
                        "Wrong configuration, no wordings assigned to the attachment, a label and description are mandatory. Please contact the CSM team."
                    ),
                    second = iconId
                )
            }
        }
    }
}
