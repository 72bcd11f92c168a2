package io.idnow.designsystem.xml_components.controls.common

/**
 * Size variants of the controls. IDnowRadioButton.Size maps onto these by entry name.
 */
enum class ButtonSize {
    SMALL,
    NORMAL,
    BIG,
}
