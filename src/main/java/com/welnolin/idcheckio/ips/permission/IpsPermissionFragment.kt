/*
 * Shows the camera-permission card and requests the CAMERA permission when the user taps continue.
 * It forwards the outcome as a PermissionResults action. State arrives through onChanged: a
 * pending uiEvent is run with the context; otherwise the card and footer are restyled from the
 * theme. The binding exists only between onCreateView and onDestroyView, so onChanged returns
 * early when there is no view.
 */
package com.welnolin.idcheckio.ips.permission

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.transition.TransitionInflater
import com.welnolin.idcheckio.ips.common.BaseFragment
import com.welnolin.idcheckio.sdk.R
import com.welnolin.idcheckio.sdk.databinding.IpsFragmentPermissionBinding
import com.welnolin.idcheckio.sdk.service.view.setGenericCardItems
import com.welnolin.idcheckio.sdk.service.view.setGenericCardSvgColor
import com.welnolin.idcheckio.sdk.utils.extension.applyThemeToCard

class IpsPermissionFragment : BaseFragment<IpsPermissionState, IpsPermissionAction, IpsPermissionViewModel>(
    IpsPermissionViewModel::class.java
) {


    private var _binding: IpsFragmentPermissionBinding? = null
    /**
     * Non-null only while the view exists; reading it outside onCreateView to onDestroyView throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Registered as a property initializer so it exists before the fragment starts, as the
     * Activity Result API requires. The callback gets true only if the user granted the
     * permission.
     */
    private val permissionResult =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { accepted ->
            dispatch(IpsPermissionAction.PermissionResults(accepted))
        }

    override fun onChanged(state: IpsPermissionState) {
        // A pending event takes priority, and the styling branch is skipped for that state.
        state.uiEvent?.let {
            it.invoke(requireContext())
        } ?: run {
            // State can arrive before the view is created or after it is destroyed; returning here
            // avoids touching a null binding.
            view ?: return@onChanged

            requireView().applyThemeToCard(state.theme)
            setGenericCardSvgColor(requireView(), R.drawable.idcheckio_sdk_svg_authorize_camera, state.theme.primaryColor)
            binding.idcheckioSdkFooter.isVisible = state.isLogoVisible
            binding.idcheckioSdkFooter.setBackgroundColor(state.theme.foregroundColor)
        }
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
        _binding = IpsFragmentPermissionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val permission = R.string.axt_permission_content_android

        setGenericCardItems(
            view,
            R.drawable.idcheckio_sdk_svg_authorize_camera,
            R.string.axt_camera_permission_title,
            permission,
            R.string.axt_continue,
            R.drawable.idcheckio_sdk_icon_right_arrow,
            null,
            { permissionResult.launch(Manifest.permission.CAMERA) },
        )
    }

}
