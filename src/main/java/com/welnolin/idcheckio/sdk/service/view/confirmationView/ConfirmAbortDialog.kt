/*
 * Full-screen dialog fragment that asks the user to confirm aborting and offers a selectable list
 * of reasons. Callers build it through createFragment, which puts the reasons and the logo flag in
 * the arguments but keeps the yes and no callbacks only in fields. Once the view exists, an
 * AbortReasonAdapter is set over the reasons and button taps are forwarded to those callbacks.
 */
package com.welnolin.idcheckio.sdk.service.view.confirmationView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IdcheckioSdkDialogConfirmAbortBinding

internal class ConfirmAbortDialog : DialogFragment() {
    companion object {
        const val REASONS = "reasons"
        const val TAG = "ConfirmAbortDialog"
        const val LOGO = "logo"
    }

    private var _binding: IdcheckioSdkDialogConfirmAbortBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!
    private var yesAction: ((AbortReason) -> Unit)? = null
    private var noAction: (() -> Unit)? = null
    private lateinit var arrayList: ArrayList<AbortReason>
    private var withLogo: Boolean = false
    /**
     * Returns a new instance and leaves this one unconfigured, so call it on a throwaway
     * ConfirmAbortDialog().
     */
    fun createFragment(
        reasons: List<AbortReason>,
        noAction: () -> Unit,
        yesAction: (AbortReason) -> Unit,
        logo: Boolean
    ): ConfirmAbortDialog {
        val abortDialog = ConfirmAbortDialog()
        val bundle = Bundle()
        bundle.putParcelableArrayList(REASONS, ArrayList(reasons))
        bundle.putBoolean(LOGO, logo)
        abortDialog.arguments = bundle
        abortDialog.yesAction = yesAction
        abortDialog.noAction = noAction
        return abortDialog
    }

    override fun getTheme(): Int {
        return R.style.FullScreenDialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callbacks are not stored in the arguments, so a fragment recreated by the framework
        // has none. It closes itself rather than show buttons that would do nothing.
        if (yesAction == null) {
            dismiss()
        }
        this.withLogo = requireArguments().getBoolean(LOGO)
        this.arrayList = requireNotNull(requireArguments().getParcelableArrayList<AbortReason>(REASONS))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = IdcheckioSdkDialogConfirmAbortBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.idnContainer.logoVisible = withLogo

        // Spacing and dividers follow whichever layout manager the inflated layout set on the
        // RecyclerView.
        val isGridLayout = binding.idcheckioSdkDialogRecyclerview.layoutManager is GridLayoutManager
        val adapter = AbortReasonAdapter(requireContext(), arrayList, isGridLayout)
        binding.idcheckioSdkDialogRecyclerview.adapter = adapter
        binding.idcheckioSdkDialogButtonNo.setOnClickListener {
            noAction?.invoke()
        }
        // Neither button dismisses the dialog; the callbacks decide what happens. Yes passes
        // Unknown when no row is checked.
        binding.idcheckioSdkDialogButtonYes.setOnClickListener {
            yesAction?.invoke(adapter.selectedReason)
        }
    }
}
