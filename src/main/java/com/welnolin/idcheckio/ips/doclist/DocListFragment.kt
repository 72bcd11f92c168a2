/*
 * Shows the document list card and renders one TipsArea row per document from the view model's
 * state. The binding exists only between onCreateView and onDestroyView. onViewCreated fills the
 * generic card with its image, title and start button, and that button dispatches GoToNextStep.
 * onChanged reapplies the theme and builds the rows. Row text and icon use a colour that contrasts
 * with the theme's foreground colour. The box background is a light or dark colour, depending on
 * how light that foreground is.
 */
package com.welnolin.idcheckio.ips.doclist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.transition.TransitionInflater
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.ips.consent.TipsArea
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkCardDocListBinding
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.utils.ImageUtils
import com.welnolin.idcheckio.sdk.utils.getCompatColor
import com.welnolin.idcheckio.sdk.utils.extension.applyThemeToCard
import com.welnolin.idcheckio.sdk.utils.extension.getIntDimension

class DocListFragment : BaseFragment<DocListState, DocListAction, DocListViewModel>(DocListViewModel::class.java) {

    private var _binding: IdcheckioSdkCardDocListBinding? = null
    /**
     * Throws if read outside the view's lifetime, because _binding is null before onCreateView and
     * after onDestroyView.
     */
    private val binding get() = _binding!!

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
        _binding = IdcheckioSdkCardDocListBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the fragment holds no views after they are destroyed.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setGenericCardItems(view,
            imageRes = R.drawable.idcheckio_sdk_svg_flat_doc_list,
            title = R.string.axt_documents_title_default,
            content = null,
            primaryBtnText = R.string.axt_documents_button_start,
            primaryBtnIcon = R.drawable.idcheckio_sdk_icon_right_arrow,
            onRightButtonClicked = { dispatch(DocListAction.GoToNextStep) },
        )
        // Hides the card's content text view; the ?. call does nothing when the layout has no view
        // with this id.
        view.findViewById<View>(R.id.idcheckio_sdk_tv_card_content)?.visibility = View.GONE
    }

    override fun onChanged(state: DocListState) {
        // A state can arrive after the view or context is gone; in that case nothing is drawn.
        val currentView = view ?: return
        val currentContext = context ?: return

        currentView.applyThemeToCard(state.theme)
        setGenericCardSvgColor(currentView, R.drawable.idcheckio_sdk_svg_flat_doc_list, state.theme.primaryColor)

        binding.idcheckioSdkFooter.isVisible = state.isLogoVisible
        binding.idcheckioSdkFooter.setBackgroundColor(state.theme.foregroundColor)

        val contrastedColor = ImageUtils.getContrastColor(state.theme.foregroundColor)
        val isColorLight = ImageUtils.isColorLight(state.theme.foregroundColor)

        with(binding.idcheckioSdkTipsContainer) {
            // Rows are rebuilt only when the document count differs from the child count. For
            // example, three documents and zero children trigger a rebuild. A later state with
            // three documents but a new theme keeps the existing rows and their old colours.
            if (state.documentList.size != childCount) {
                removeAllViewsInLayout()
                // One params object is shared by every row; each row gets full width and the tip
                // bottom margin.
                val tipParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    bottomMargin =
                        currentContext.getIntDimension(R.dimen.idcheckio_margin_tip_bottom)
                }

                state.documentList.forEach {
                    val tipsArea = TipsArea(currentContext)

                    // The pair's first value is the text and its second is a drawable resource id,
                    // matching how DocListViewModel builds the list.
                    tipsArea.setData(
                        text = it.first,
                        iconId = it.second,
                        bold = false,
                        color = contrastedColor
                    )

                    tipsArea.setBoxBackgroundColor(
                        currentContext.getCompatColor(if (isColorLight) {
                                R.color.idcheckio_sdk_box_background_light
                            } else {
                                R.color.idcheckio_sdk_box_background_dark
                            }
                        )
                    )

                    addView(tipsArea, tipParams)
                }
            }
        }
    }
}
