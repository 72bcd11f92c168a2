/*
 * Holds two consecutive int constants, which FontWeightMap uses as values for keys 500 and 400.
 */
package io.idnow.designsystem;

public abstract class ViewIds {

    public static final int VIEW_ID_FIRST = 2131296266;

    public static final int VIEW_ID_SECOND = 2131296267;
}
