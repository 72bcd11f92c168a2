package io.idnow.designsystem;

/**
 * View ids of the design system's layouts, as the view bindings look them up.
 */
public abstract class ViewIds2 {

    /** Given in code to the content view a modal dialog places between its divider and spacer. */
    public static final int CONTENT_VIEW_ID = R.id.idn_content_view;

    public static final int ACTIONS_IMAGE = R.id.idn_actions_image;

    public static final int ACTIONS_DIVIDER = R.id.idn_actions_divider;

    public static final int SECONDARY_IMAGE = R.id.idn_secondary_image;

    public static final int PRIMARY_BUTTON = R.id.idn_primary_button;

    public static final int SECONDARY_BUTTON = R.id.idn_secondary_button;

    public static final int SPACER = R.id.idn_spacer;

    public static final int TEXT = R.id.idn_text;

    public static final int CONTENT_LAYOUT = R.id.idn_content_layout;

    public static final int TITLE = R.id.idn_title;

    public static final int SUBTITLE = R.id.idn_subtitle;

    public static final int DIVIDER = R.id.idn_divider;

    public static final int GROUP = R.id.idn_group;

    public static final int STUB = R.id.idn_stub;

    public static final int ICON = R.id.idn_icon;

    public static final int LABEL = R.id.idn_label;

    public static final int IMAGE_FIRST = R.id.idn_image_first;

    public static final int IMAGE_SECOND = R.id.idn_image_second;

    public static final int IMAGE_THIRD = R.id.idn_image_third;

    public static final int IMAGE_FOURTH = R.id.idn_image_fourth;

    public static final int FOOTER = R.id.idn_footer;

    public static final int HEADER = R.id.idn_header;

    public static final int IMAGE = R.id.idn_image;
}
