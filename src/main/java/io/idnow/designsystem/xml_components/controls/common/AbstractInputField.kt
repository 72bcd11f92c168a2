/*
 * Base ConstraintLayout for selection-style fields. It inflates a shared content layout holding a
 * title, subtitle, helper label, divider, icon and error group, and places them around an anchor
 * view that each subclass supplies. The constructor feeds XML attributes into the text, error,
 * border and divider setters, and passes spacing overrides to onSelected. All constraint and
 * margin work runs from setLayoutParams, so onSelected triggers it by posting a reassignment of
 * the current params. The text setters only mark textDirty, and onMeasure then redoes just the
 * description layout.
 */
package io.idnow.designsystem.xml_components.controls.common

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import io.idnow.designsystem.DesignDrawables
import io.idnow.designsystem.StyleIds
import io.idnow.designsystem.Styleables
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SelectionListener
import io.idnow.designsystem.databinding.ContentBinding
import io.idnow.designsystem.styles.ComponentStyles
import io.idnow.designsystem.xml_components.extension.applyStateDrawable
import io.idnow.designsystem.xml_components.extension.applyTypography
import io.idnow.designsystem.xml_components.extension.intDpToPx
import io.idnow.designsystem.xml_components.extension.setHtmlText
import io.idnow.designsystem.xml_components.extension.setMarginsDp

abstract class AbstractInputField(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr), SelectionListener {

    /**
     * Drawable state merged in by onCreateDrawableState only while error is true.
     */
    private val errorState: IntArray = intArrayOf(StyleIds.STYLE_ID_PRIMARY)

    private val binding: ContentBinding = ContentBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * Gives subclasses access to the inflated child views without letting them replace the
     * binding.
     */
    protected val contentBinding: ContentBinding
        get() {
            return binding
        }

    /**
     * Spacing applied as this view's own margins in setLayoutParams. It holds the default until
     * onSelected stores a new value.
     */
    private var currentStyle: ComponentStyle = ComponentStyles.defaultSpacing

    open val style: ComponentStyle
        get() {
            return currentStyle
        }

    private var error: Boolean = false
    private var title: String = ""
    private var subtitle: String = ""
    private var dividerVisible: Boolean = false
    private var helperText: String = ""
    private var variant: ButtonSize = ButtonSize.NORMAL
    private var showBorder: Boolean = false
    /**
     * Set by setTitle and setSubtitle, and cleared by onMeasure once layoutDescriptions has run
     * against the measured text.
     */
    private var textDirty: Boolean = false

    /**
     * Backing value for isReversed. Subclasses can override isReversed to put the anchor after the
     * text, and every mirrored margin and constraint below follows that getter.
     */
    private var reversed: Boolean = false

    open val isReversed: Boolean
        get() {
            return reversed
        }

    init {
        context.obtainStyledAttributes(attrs, Styleables.STYLEABLE_7).apply {
            // A default of -1 marks a spacing attribute that is absent from the XML before it
            // reaches withOverrides.
            val paddingAttr = getInt(Styleables.OPTION_8, -1)
            val topAttr = getInt(Styleables.OPTION_10, -1)
            val bottomAttr = getInt(Styleables.OPTION_6, -1)
            val startAttr = getInt(Styleables.OPTION_9, -1)
            val endAttr = getInt(Styleables.OPTION_7, -1)
            setError(getBoolean(Styleables.OPTION_4, false))
            setTitle(getString(Styleables.OPTION_5) ?: "")
            setSubtitle(getString(Styleables.OPTION_1) ?: "")
            setHelperText(getString(Styleables.OPTION_2) ?: "")
            // showBorder is read here, before onSelected posts the relayout, so the first layout
            // pass already knows whether padding and the border background apply.
            showBorder = getBoolean(Styleables.FILL_0, false)
            setDividerVisible(getBoolean(Styleables.OPTION_3, false))

            onSelected(ComponentStyles.defaultSpacing.withOverrides(paddingAttr, startAttr, topAttr, endAttr, bottomAttr))

            recycle()
        }
    }

    protected abstract fun getAnchorView(): View

    /**
     * Reassigning the same params routes through the overridden setLayoutParams, which reruns the
     * full layout and reapplies the style margins.
     */
    private fun requestRelayout(view: AbstractInputField) {
        view.layoutParams = view.layoutParams
    }

    private fun applyStrokeLayer(
        stateDrawable: StateListDrawable,
        colorValue: Int,
        borderWidthDp: Int,
        layerIndex: Int
    ) {
        // Converts the dp width to pixels. The corner radius is likewise taken in dp from
        // getIconSize for the current variant.
        val borderWidth: Int = borderWidthDp.intDpToPx(context)
        stateDrawable.applyStateDrawable(
            stateIndex = layerIndex,
            strokeColor = colorValue,
            cornerRadius = ComponentStyles.getIconSize(variant).intDpToPx(context).toFloat(),
            strokeWidth = borderWidth
        )
    }

    private fun applyBackground() {
        binding.contentLayout.apply {
            // The cast below expects this resource to inflate as a StateListDrawable. Layers 0 to
            // 3 each get their own stroke colour, and layer 3 alone uses getLineCount(false) for
            // its width.
            setBackgroundResource(DesignDrawables.STATE_BACKGROUND)
            (background as StateListDrawable).apply {
                applyStrokeLayer(
                    this,
                    colorValue = ComponentStyles.gapLarge,
                    borderWidthDp = ComponentStyles.getLineCount(),
                    layerIndex = 0
                )
                applyStrokeLayer(
                    this,
                    colorValue = ComponentStyles.gapLarge,
                    borderWidthDp = ComponentStyles.getLineCount(),
                    layerIndex = 1
                )
                applyStrokeLayer(
                    this,
                    colorValue = ComponentStyles.radius,
                    borderWidthDp = ComponentStyles.getLineCount(),
                    layerIndex = 2
                )

                applyStrokeLayer(
                    this,
                    colorValue = ComponentStyles.strokeWidth,
                    borderWidthDp = ComponentStyles.getLineCount(false),
                    layerIndex = 3
                )
            }
        }
    }

    private fun layoutIconAndLabel() {
        // Without a border, the anchor has no outer padding and sits iconGap from the text. With a
        // border, padding is used on every side, including the gap.
        val padding: Int = if (showBorder) ComponentStyles.padding else 0
        val iconGap: Int = if (showBorder) ComponentStyles.padding else ComponentStyles.iconGap

        getAnchorView().apply {
            // Not reversed, the anchor's right margin is the gap and it sits before the title.
            // Reversed, it is pinned to the parent's end, starts after the title, and its left and
            // right margins swap.
            layoutParams = (layoutParams as LayoutParams).apply {
                setMarginsDp(
                    context,
                    left = if (isReversed) iconGap else padding,
                    top = padding,
                    right = if (isReversed) padding else iconGap,
                    bottom = padding
                )

                endToStart = if (isReversed) LayoutParams.UNSET else binding.title.id
                if (isReversed) {
                    startToStart = LayoutParams.UNSET
                    endToEnd = LayoutParams.PARENT_ID
                    startToEnd = binding.title.id
                }
            }
        }

        // Lets the content layout pick up states such as focus from its children, so the state
        // background can react to them.
        binding.contentLayout.setAddStatesFromChildren(true)

        binding.icon.apply {
            imageTintList = ColorStateList.valueOf(ComponentStyles.radius)
        }

        binding.label.apply {
            // Margins are only (re)applied here; the label's constraints come from the inflated
            // layout.
            layoutParams = (layoutParams).apply {
                setMarginsDp(
                    context,
                    left = ComponentStyles.iconGap,
                    top = ComponentStyles.getTextSize(variant)
                )
            }

            applyTypography(ComponentStyles.createSmallTokens(context))
            setTextColor(ComponentStyles.radius)
        }

        binding.divider.apply {
            layoutParams = (layoutParams).apply {
                setMarginsDp(
                    context,
                    top = ComponentStyles.getTextSize(variant)
                )
            }

            setBackgroundColor(ComponentStyles.borderWidth)
        }
    }

    private fun layoutDescriptions() {
        val textPadding = if (showBorder) ComponentStyles.padding else 0
        // True when both texts are set or either one wraps. For example, a single-line title with
        // an empty subtitle gives false, so the title has zero vertical margins and both its top
        // and bottom are tied to the anchor, centring it beside the anchor.
        val hasSubDescription: Boolean =
            (title.isNotEmpty() && subtitle.isNotEmpty()) ||
                    binding.title.lineCount > 1 || binding.subtitle.lineCount > 1

        binding.title.apply {
            applyTypography(
                ComponentStyles.createTokensForSize(
                    context,
                    variant
                )
            )
            setTextColor(ComponentStyles.elevation)
            alpha = 1f

            layoutParams = (layoutParams
                .setMarginsDp(
                    context,
                    left = if (isReversed) textPadding else 0,
                    top = if (hasSubDescription) ComponentStyles.gapSmall else 0,
                    right = if (isReversed) 0 else textPadding,
                    bottom = if (binding.subtitle.visibility == View.VISIBLE || !hasSubDescription) 0 else textPadding
                ) as LayoutParams)
                .apply {
                    // Tying the title's top to the anchor keeps the first text line aligned with
                    // the anchor in both the single-line and the multi-line case.
                    topToTop = getAnchorView().id
                    if (isReversed) {
                        startToStart = LayoutParams.PARENT_ID
                        endToStart = getAnchorView().id
                    } else {
                        startToEnd = getAnchorView().id
                        endToEnd = LayoutParams.PARENT_ID
                    }
                    if (hasSubDescription && binding.subtitle.visibility == View.VISIBLE) {
                        bottomToTop = binding.subtitle.id
                    }
                    // With a sub-description the title stack stretches down to the parent;
                    // otherwise the title ends level with the anchor.
                    bottomToBottom = if (hasSubDescription) LayoutParams.PARENT_ID else getAnchorView().id
                }
        }

        // In this case setSubtitle has moved the subtitle text into the title view, so the title
        // view takes the small, faded subtitle styling.
        if (title.isEmpty() && subtitle.isNotEmpty()) {
            binding.title.apply {
                applyTypography(ComponentStyles.createSmallTokens(context))

                setTextColor(ComponentStyles.elevation)
                alpha = ComponentStyles.hoverAlpha
            }
        } else {
            binding.subtitle.apply {
                applyTypography(ComponentStyles.createSmallTokens(context))
                setTextColor(ComponentStyles.elevation)
                alpha = ComponentStyles.hoverAlpha

                layoutParams = (layoutParams
                    .setMarginsDp(
                        context,
                        left = 0,
                        top = ComponentStyles.iconGap,
                        right = if (isReversed) 0 else textPadding,
                        bottom = textPadding
                    ) as LayoutParams)
                    .apply {
                        if (isReversed) {
                            endToEnd = binding.title.id
                        }
                    }
            }
        }
    }

    /**
     * The relayout is posted rather than done at once, so that during construction it runs later,
     * when layout params exist to reassign.
     */
    override fun onSelected(value: ComponentStyle) {
        currentStyle = value
        post { requestRelayout(this) }
    }

    /**
     * Makes the component focusable and clickable and, when a border is shown,
     * applies the state background.
     */
    protected fun setupFocus() {
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        // showBorder is set during construction, so subclasses call this afterwards. A borderless
        // field keeps its default background.
        if (showBorder) {
            applyBackground()
        }
    }

    fun setVariant(value: ButtonSize) {
        // Only stores the size. It takes effect on the next setLayoutParams, or on onMeasure after
        // a text change.
        variant = value
    }

    fun setSubtitle(value: String) {
        subtitle = value
        // Flags the descriptions for a relayout in the next onMeasure, where line counts are
        // known.
        textDirty = true

        // With no title, the subtitle text is shown in the title view and the subtitle view is
        // hidden.
        if (title.isEmpty()) {
            binding.subtitle.visibility = View.GONE
            binding.title.apply {
                visibility = if (subtitle.isNotEmpty()) View.VISIBLE else View.GONE
                text = subtitle
            }
        } else {
            binding.subtitle.apply {
                visibility = if (subtitle.isNotEmpty()) View.VISIBLE else View.GONE
                text = subtitle
            }
        }
    }

    fun setDividerVisible(value: Boolean) {
        dividerVisible = value

        binding.divider.visibility = if (dividerVisible) View.VISIBLE else View.GONE
    }

    fun setHelperText(value: String) {
        helperText = value

        // Helper text is set even when empty; its visibility is not changed here.
        binding.label.text = value
    }

    fun setError(value: Boolean) {
        error = value

        // Shows or hides the error group, and refreshes the drawable state so the error state is
        // merged in or dropped.
        binding.group.visibility = if (error) View.VISIBLE else View.GONE
        refreshDrawableState()
    }

    fun setTitle(value: String) {
        title = value
        textDirty = true

        binding.title.apply {
            visibility = if (title.isNotEmpty()) View.VISIBLE else View.GONE
            // The title is rendered as HTML, while the subtitle is set as plain text.
            setHtmlText(title)
        }

        // Reruns subtitle placement because the view that shows the subtitle depends on whether
        // title is empty. For example, setTitle("") with subtitle "Optional" hides the emptied
        // title, then setSubtitle shows "Optional" in the title view and hides the subtitle view.
        setSubtitle(subtitle)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 1)
        if (error) {
            View.mergeDrawableStates(drawableState, errorState)
        }
        return drawableState
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The description layout runs after super.onMeasure because hasSubDescription reads the
        // title and subtitle line counts, which are only known after measurement.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (textDirty) {
            layoutDescriptions()
            textDirty = false
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        if (showBorder) {
            // Scales the 0 to 1 factor to a drawable alpha between 0 and 255, truncating. For
            // example, a factor of 0.5 gives 127.
            binding.contentLayout.background.alpha = (ComponentStyles.alphaFor(enabled) * 255).toInt()
        }
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        // The children are re-laid out before the params are applied, so each reassignment,
        // including the posted one from onSelected, refreshes every constraint. Null params are
        // passed through unchanged.
        layoutIconAndLabel()
        layoutDescriptions()
        super.setLayoutParams(
            params?.setMarginsDp(
                context,
                left = style.start.value,
                top = style.top.value,
                right = style.end.value,
                bottom = style.bottom.value,
            )
        )
    }
}
