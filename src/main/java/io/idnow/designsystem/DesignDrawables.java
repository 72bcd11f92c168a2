package io.idnow.designsystem;

/**
 * Drawables of the design system. The state lists are styled in code through
 * applyStateDrawable, so their children's order is part of the contract.
 */
public abstract class DesignDrawables {

    /** Input field background: four shapes for pressed, focused, error and default. */
    public static final int STATE_BACKGROUND = R.drawable.idn_state_background;

    /** Radio button: a checked layer list (ring and dot), then the unchecked ring. */
    public static final int RADIO_BUTTON_STATE_LIST = R.drawable.idn_radio_button_state_list;

    /** Modal dialog window background: one shape. */
    public static final int MODAL_BACKGROUND = R.drawable.idn_modal_background;

    /** IDnowContainer background: disabled, filling (focused), error and empty shapes. */
    public static final int CONTAINER_BACKGROUND = R.drawable.idn_container_background;

    /** Header icon of the information dialogs. */
    public static final int dialogIcon = IconIds.ICON_ID;
}
