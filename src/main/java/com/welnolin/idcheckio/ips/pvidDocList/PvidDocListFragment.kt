/*
 * Renders the accepted-documents step from states pushed by the view model and turns its two
 * buttons into actions. Each state passed to onChanged either runs a one-off UI event or redraws
 * the theme, footer, two step cards and the accepted-document list. A set noDocument flag then
 * asks the hosting activity to confirm aborting. The binding exists only between onCreateView and
 * onDestroyView, and the host activity must implement ConfirmAbortInterface.
 */
package com.welnolin.idcheckio.ips.pvidDocList

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.TransitionInflater
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.common.ConfirmAbortInterface
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.bean.ui.StepType
import com.welnolin.idcheckio.sdk.databinding.IpsFragmentPvidDocListBinding
import com.welnolin.idcheckio.sdk.service.view.confirmationView.AbortReason
import com.welnolin.idcheckio.sdk.utils.extension.applyThemeToCard

class PvidDocListFragment :
    BaseFragment<PvidDocListState, PvidDocListAction, PvidDocListViewModel>(PvidDocListViewModel::class.java) {

    private var confirmAbortInterface: ConfirmAbortInterface? = null
    private var _binding: IpsFragmentPvidDocListBinding? = null
    private val binding get() = _binding!!

    override fun onChanged(s: PvidDocListState) {

        // Event case
        s.uiEvent?.let { uiEvent -> uiEvent(requireContext()) } ?: kotlin.run {

            // With no view (before onCreateView or after onDestroyView), the redraw stops here, so
            // binding is never read while it is null.
            view?.let { it.applyThemeToCard(s.theme) } ?: return@run

            binding.idcheckioSdkFooter.visibility = when {
                s.isLogoVisible -> View.VISIBLE
                else -> View.GONE
            }
            binding.idcheckioSdkFooter.setBackgroundColor(s.theme.foregroundColor)

            binding.idcheckioSdkPvidStep1.setType(1, StepType.DocListId, s.theme.primaryColor, s.theme.foregroundColor)
            var content = binding.idcheckioSdkPvidStep1.context.getString(R.string.axt_documents_accepted)
            // Each resource id appends one bulleted line; for example, two ids give the header
            // followed by two lines, each starting with a bullet.
            s.acceptedDocument.forEach { content = addAcceptedDocumentLine(content, it) }
            binding.idcheckioSdkPvidStep1.updateContent(content)
            binding.idcheckioSdkPvidStep2.setType(2, StepType.DocListSelfie, s.theme.primaryColor, s.theme.foregroundColor)

            // Asks the host to confirm aborting; the view model sets noDocument once the decline
            // button has been tapped.
            if (s.noDocument) confirmAbortInterface?.onShowConfirmAbort(AbortReason.NoDocument())
        }
    }

    private fun addAcceptedDocumentLine(content: String, res: Int): String {
        return "$content\n \u2022 ${requireContext().getString(res)}"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the host activity does not implement ConfirmAbortInterface.
        confirmAbortInterface = (context as ConfirmAbortInterface)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enterTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_end)
        exitTransition = TransitionInflater.from(requireContext()).inflateTransition(R.transition.slide_start)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IpsFragmentPvidDocListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.idcheckioSdkBtnCard.setOnClickListener {
            dispatch(PvidDocListAction.GoToNextStep)
        }
        binding.idcheckioSdkDeclineBtnCard.setOnClickListener {
            dispatch(PvidDocListAction.NoDocument)
        }
    }
}
