/*
 * Gives each of four color roles a color value from the DesignTokens singleton. The value is read
 * anew on every getColorRes call instead of being stored in the constant.
 */
package io.idnow.designsystem.common;

import io.idnow.designsystem.tokens.DesignTokens;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ColorRole {
    PRIMARY,
    SECONDARY,
    TERTIARY,
    DARKER;

    private static final EnumEntries<ColorRole> entries = EnumEntriesKt.enumEntries(values());

    /**
     * Each constant has its own case. The default branch throws NoWhenBranchMatchedException, so a
     * constant added without a case fails here at runtime.
     */
    public final int getColorRes() {
        int colorRes;
        switch (this) {
            case PRIMARY:
                colorRes = DesignTokens.INSTANCE.getPrimaryColor();
                break;
            case SECONDARY:
                colorRes = DesignTokens.INSTANCE.getSecondaryColor();
                break;
            case TERTIARY:
                colorRes = DesignTokens.INSTANCE.getTertiaryColor();
                break;
            case DARKER:
                colorRes = DesignTokens.INSTANCE.getDarkerColor();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return colorRes;
    }
}
