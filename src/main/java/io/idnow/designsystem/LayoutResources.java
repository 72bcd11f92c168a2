package io.idnow.designsystem;

/**
 * Layouts inflated by the design system's view bindings.
 */
public abstract class LayoutResources {

    public static final int ACTIONS = R.layout.idn_actions;

    public static final int CONTENT = R.layout.idn_content;

    public static final int FOUR_IMAGES = R.layout.idn_four_images;

    public static final int HEADER_FOOTER = R.layout.idn_header_footer;

    public static final int IMAGE = R.layout.idn_image;

    /** Inflated into the content layout's stub by IDnowRadioButton. */
    public static final int RADIO_BUTTON = R.layout.idn_radio_button;
}
