package io.idnow.designsystem.xml_components.controls.check_box

/**
 * The three states of IDnowCheckBoxInternal; INDETERMINATE adds the indeterminate drawable state.
 */
enum class CheckState {
    UNCHECKED,
    CHECKED,
    INDETERMINATE,
}
