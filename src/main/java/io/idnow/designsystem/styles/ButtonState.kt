/*
 * Models a button's visual state as a closed set of singleton objects. Each object answers with a
 * state number, a fill color and a border color, and these are read from DesignTokens on every
 * access instead of being stored.
 */
package io.idnow.designsystem.styles

import io.idnow.designsystem.tokens.DesignTokens

sealed class ButtonState {
    /**
     * Empty and Disabled keep the base value 1, while Filling and Error both override it to 2, so
     * only their colors tell those two states apart.
     */
    open val stateValue = 1
    open val color: Int
        get() = DesignTokens.defaultStateColor()
    open val borderColor: Int
        get() = DesignTokens.defaultBorderColor()

    companion object {
        val defaultColor: Int
            get() = DesignTokens.iconDefault()
        val cornerRadius: Int
            get() = DesignTokens.cornerRadius()
    }

    data object Filling : ButtonState() {
        private val fillingState = 2
        override val borderColor: Int
            get() = DesignTokens.fillingBorderColor()
        override val stateValue: Int
            get() = fillingState
    }

    data object Error : ButtonState() {
        private val errorState = 2
        override val borderColor: Int
            get() = DesignTokens.errorColor()
        override val stateValue: Int
            get() = errorState
    }

    data object Empty : ButtonState()

    data object Disabled : ButtonState() {
        override val color: Int
            get() = DesignTokens.disabledColor()
        override val borderColor: Int
            get() = DesignTokens.disabledColor()
    }
}
