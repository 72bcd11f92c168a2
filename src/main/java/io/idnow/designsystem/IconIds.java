/*
 * Holds one compile-time int constant, ICON_ID, in an abstract holder.
 */
package io.idnow.designsystem;

public abstract class IconIds {

    public static final int ICON_ID = 2131165429;
}
