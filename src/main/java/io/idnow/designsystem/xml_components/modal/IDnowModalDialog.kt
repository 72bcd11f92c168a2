/*
 * Builds and shows a modal dialog with a title bar, an optional content view and up to two
 * buttons, all laid out in an ActionsBinding. The nested builder creates the dialog at once and
 * only writes its private fields. Nothing is bound until onCreate runs on the first show: it sets
 * the content view, makes the dialog non-cancelable and calls setupViews. setupViews sizes the
 * window, binds the icon and title, inserts the content between the divider and the spacer, sets
 * divider visibility, and then binds the buttons. A tap target without a listener dismisses the
 * dialog.
 */
package io.idnow.designsystem.xml_components.modal

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import io.idnow.designsystem.DesignDrawables
import io.idnow.designsystem.ViewIds2
import io.idnow.designsystem.common.SelectionListener
import io.idnow.designsystem.databinding.ActionsBinding
import io.idnow.designsystem.styles.SpacingStyles
import io.idnow.designsystem.xml_components.extension.applyStateDrawable
import io.idnow.designsystem.xml_components.extension.setMarginsDp

/**
 * The constructor is private, so instances come only from IDnowModalDialogBuilder.
 */
class IDnowModalDialog private constructor(context: Context) : Dialog(context) {
    private var negativeClickListener: View.OnClickListener? = null
    private var negativeButtonText: String? = null
    private var negativeIcon: Drawable? = null

    private var positiveClickListener: View.OnClickListener? = null
    private var positiveButtonText: String? = null
    private var positiveIcon: Drawable? = null

    private var title: String? = null
    private var icon: Drawable? = null
    private var iconClickListener: View.OnClickListener? = null

    private var contentView: View? = null
    /**
     * Inflated with no parent at construction time; onCreate later installs its root as the
     * content view.
     */
    private val binding = ActionsBinding.inflate(LayoutInflater.from(context))
    private var showIcon: Boolean = true
    private var buttonsEnabled: Boolean = true
    private var stackButtons: Boolean = false


    /**
     * Called only from onCreate, so builder values changed after the first show are not rebound.
     */
    private fun setupViews() {
        applyWindowSize()
        bindIconAndTitle()
        layoutContentView()
        updateDividerVisibility()
        bindButtons()
    }

    private fun layoutContentView() {
        // Without a content view, the divider and spacer keep the constraints defined in the
        // layout.
        val view = contentView ?: return
        val spacing = SpacingStyles
        // Place the content view between the divider and the spacer
        val params = ConstraintLayout.LayoutParams(
            0, ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // A width of 0 with both horizontal edges tied to the parent makes the view fill the
            // row inside its margins.
            topToBottom = binding.divider.id
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = binding.spacer.id
        }
        params.setMarginsDp(
            context,
            top = spacing.topSpacing.value,
            bottom = spacing.bottomSpacing.value,
            right = spacing.endSpacing.value,
            left = spacing.startSpacing.value
        )
        view.apply {
            // A fixed id lets the divider and spacer constraints below point at this view. addView
            // throws if the view already has a parent.
            id = ViewIds2.CONTENT_VIEW_ID
            layoutParams = params
            (this as? SelectionListener)?.onSelected(spacing.createPaddings())
            (binding.divider.layoutParams as? ConstraintLayout.LayoutParams)?.bottomToTop =
                id
            (binding.spacer.layoutParams as? ConstraintLayout.LayoutParams)?.topToBottom =
                id
            binding.root.addView(this)
        }
    }

    private fun updateDividerVisibility() = with(SpacingStyles) {
        binding.divider.apply {
            setBackgroundColor(dividerColor)
            // Example: with showIcon true, no content and buttons enabled, the divider is visible.
            // With showIcon false, it is hidden in every case.
            isVisible = showIcon && (contentView != null || buttonsEnabled)
        }
        binding.spacer.apply {
            setBackgroundColor(dividerColor)
            // The spacer needs both a content view and enabled buttons.
            isVisible = contentView != null && buttonsEnabled
        }
    }

    private fun bindButtons() = with(binding) {
        primaryButton.apply {
            // The primary button carries the negative text, icon and listener. It appears only
            // when negative text is set and buttons are enabled.
            text = negativeButtonText
            setCompoundDrawables(negativeIcon, null, null, null)
            setOnClickListener(negativeClickListener ?: View.OnClickListener { dismiss() })
            isVisible = negativeButtonText != null && buttonsEnabled
        }
        secondaryButton.apply {
            text = positiveButtonText
            setOnClickListener(positiveClickListener ?: View.OnClickListener { dismiss() })
            isVisible = positiveButtonText != null && buttonsEnabled
            // The icon is set immediately unless stacking is on and the primary button is hidden,
            // for example when stackButtons is true and there is no negative text.
            if (!stackButtons || primaryButton.isVisible) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(positiveIcon, null, null, null)
            } else {
                // Stretch the positive button over the row when it is shown alone
                (layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                    // A width of 0 with the start edge on the parent stretches the button across
                    // the row.
                    width = 0
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                }
                onSelected(SpacingStyles.defaultPaddings)
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int,
                        oldTop: Int, oldRight: Int, oldBottom: Int
                    ) {
                        // Removing itself first makes the icon apply only once, after the first
                        // layout under the new constraints.
                        v.removeOnLayoutChangeListener(this)
                        setCompoundDrawablesRelativeWithIntrinsicBounds(positiveIcon, null, null, null)
                    }
                })
            }
        }
    }

    private fun bindIconAndTitle() = with(binding) {
        secondaryImage.apply {
            // Secondary image visibility is set before the title, because the title's paddings
            // depend on it.
            isVisible = icon != null && showIcon
            setImageDrawable(icon)
        }
        text.apply {
            isVisible = showIcon
            text = title
            val spacing = SpacingStyles
            onSelected(spacing.createPaddingsFor(secondaryImage.isVisible))
        }
        image.apply {
            // Hidden when showIcon is false. Otherwise it dismisses the dialog unless a listener
            // is set.
            isVisible = showIcon
            setColorFilter(SpacingStyles.closeIconColor)
            setOnClickListener(iconClickListener ?: View.OnClickListener { dismiss() })
        }
    }

    private fun applyWindowSize() {
        window?.apply {
            val spacing = SpacingStyles
            val windowManager: WindowManager =
                context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // On API 30 and higher, system-bar insets are subtracted from the window bounds; older
            // versions use the full display width.
            val windowWidth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                val insets = windowMetrics.windowInsets.getInsets(WindowInsets.Type.systemBars())
                windowMetrics.bounds.width() - insets.left - insets.right
            } else {
                val displayMetrics = DisplayMetrics()
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
            // A width of zero skips both the sizing and the background, leaving the window
            // defaults.
            if (windowWidth == 0) return
            val params: WindowManager.LayoutParams = attributes
            // Leaves the md spacing on each side. For example, 1080 px with 48 px spacing gives
            // 984 px.
            params.width = windowWidth - 2 * spacing.getSpacingMdPx(context)
            params.height = WindowManager.LayoutParams.WRAP_CONTENT

            val background =
                ResourcesCompat.getDrawable(
                    context.resources,
                    DesignDrawables.MODAL_BACKGROUND,
                    null
                ) as StateListDrawable
            // Recolors and rounds entry 0 of the modal background state list.
            background.applyStateDrawable(
                color = spacing.backgroundColor,
                cornerRadius = spacing.getCornerRadiusPx(context),
                stateIndex = 0
            )
            setBackgroundDrawable(background)
            attributes = params
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Back presses and outside taps do not close the dialog; only the bound listeners can.
        setCancelable(false)
        setupViews()
    }

    class IDnowModalDialogBuilder(private val context: Context) {
        /**
         * The dialog is created with the builder, and show returns this same instance.
         */
        val dialog = IDnowModalDialog(context)

        fun setContentView(view: View?) = apply { dialog.contentView = view }

        fun setButtonsEnabled(value: Boolean): IDnowModalDialogBuilder = apply {
            dialog.buttonsEnabled = value
        }

        fun setShowIcon(value: Boolean): IDnowModalDialogBuilder = apply {
            dialog.showIcon = value
        }

        fun setIcon(value: Drawable?): IDnowModalDialogBuilder = apply {
            dialog.icon = value
        }

        fun setIconRes(value: Int?): IDnowModalDialogBuilder = apply {
            // A null resource clears the icon.
            dialog.icon = value?.let { ResourcesCompat.getDrawable(context.resources, it, null) }
        }

        fun setStackButtons(value: Boolean) = apply { dialog.stackButtons = value }

        fun setPositiveButtonRes(
            textRes: Int? = null, iconRes: Int? = null,
            listener: ((IDnowModalDialog, ModalButton) -> Unit)? = null
        ) = apply {
            setPositiveButton(
                textRes?.let { context.getString(it) },
                iconRes?.let { ResourcesCompat.getDrawable(context.resources, it, null) }, listener
            )
        }

        fun setPositiveButton(
            text: String?, icon: Drawable?,
            listener: ((IDnowModalDialog, ModalButton) -> Unit)?
        ) = apply {
            dialog.positiveButtonText = text
            dialog.positiveIcon = icon
            // A supplied listener is called with the dialog and POSITIVE and does not dismiss the
            // dialog itself. Without a listener, the tap dismisses.
            dialog.positiveClickListener =
                listener?.let { View.OnClickListener { listener(dialog, ModalButton.POSITIVE) } }
                    ?: View.OnClickListener { dialog.dismiss() }
        }

        fun setTitleRes(titleRes: Int?) =
            apply { dialog.title = titleRes?.let { context.getString(it) } }

        fun setTitle(title: String?) = apply { dialog.title = title }

        fun show() = dialog.apply(Dialog::show)
    }

    enum class ModalButton { CLOSE, NEGATIVE, POSITIVE }
}
