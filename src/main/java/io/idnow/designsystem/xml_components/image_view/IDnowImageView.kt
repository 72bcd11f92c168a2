/*
 * Image view whose margins and tint come from XML attributes or from a ComponentStyle passed in
 * through onSelected. The constructor reads five size attributes into a style and reads a variant
 * index that sets the color filter. onSelected stores the style and posts a reassignment of the
 * layout params. That reassignment runs through the overridden setLayoutParams, which applies the
 * dp margins from config to whatever params the parent supplies.
 */
package io.idnow.designsystem.xml_components.image_view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import io.idnow.designsystem.Styleables
import io.idnow.designsystem.common.ComponentStyle
import io.idnow.designsystem.common.SelectionListener
import io.idnow.designsystem.common.ViewVariant
import io.idnow.designsystem.xml_components.extension.setMarginsDp

class IDnowImageView : AppCompatImageView, SelectionListener {
    var config: ComponentStyle = ComponentStyle()
        private set

    private lateinit var variant: ViewVariant

    override fun onSelected(componentStyle: ComponentStyle) {
        config = componentStyle
        // Deferred with post, which runs once the view is attached if it is not attached yet.
        post { refreshLayout(this) }
    }

    fun setVariant(viewVariant: ViewVariant) {
        variant = viewVariant
        this.setColorFilter(viewVariant.color)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        variant = ViewVariant.MAIN

        val attr = context.obtainStyledAttributes(attributeSet, Styleables.STYLEABLE_11)
        // Missing attributes read as -1 and are passed to fromAttributes unchanged.
        val topMargin = attr.getInt(Styleables.SIZE_5, -1)
        val bottomMargin = attr.getInt(Styleables.SIZE_0, -1)
        val endMargin = attr.getInt(Styleables.SIZE_1, -1)
        val startMargin = attr.getInt(Styleables.SIZE_3, -1)
        val padding = attr.getInt(Styleables.SIZE_2, -1)
        onSelected(ComponentStyle().fromAttributes(topMargin, startMargin, bottomMargin, padding, endMargin))
        // Defaults to MAIN's ordinal. A value outside the range of entries throws on the lookup
        // below.
        val typeIndex = attr.getInt(Styleables.SIZE_4, variant.ordinal)
        setVariant(ViewVariant.entries[typeIndex])
        attr.recycle()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(
            params?.setMarginsDp(
                context,
                top = config.top.value,
                bottom = config.bottom.value,
                right = config.end.value,
                left = config.start.value
            )
        )
    }

    companion object {
        private fun refreshLayout(imageView: IDnowImageView) = with(imageView) {
            // Reassigning the same params reruns setLayoutParams, which applies the current config
            // margins.
            layoutParams = layoutParams
        }
    }
}
