package hr.telleza.android;

/**
 * Ids of the side menu; being abstract, it cannot be instantiated directly.
 */
public abstract class MenuIds {
    /** The frame the side menu's fragment is put in; the activities look it up under this id. */
    public static final int menuFrame = hr.telleza.android.jimba.cecro.R.id.container_frame_slidemenu;
}
