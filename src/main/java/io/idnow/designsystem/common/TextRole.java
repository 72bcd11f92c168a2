/*
 * Maps two text roles to text appearance values, read from the DesignTokens singleton on every
 * getTextAppearance call.
 */
package io.idnow.designsystem.common;

import io.idnow.designsystem.tokens.DesignTokens;
import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum TextRole {
    HEADING,
    BODY;

    private static final EnumEntries<TextRole> entries = EnumEntriesKt.enumEntries(values());

    /**
     * A constant added without its own case falls to the default branch and throws
     * NoWhenBranchMatchedException.
     */
    public final int getTextAppearance() {
        int textAppearance;
        switch (this) {
            case HEADING:
                textAppearance = DesignTokens.INSTANCE.getHeadingTextAppearance();
                break;
            case BODY:
                textAppearance = DesignTokens.INSTANCE.getBodyTextAppearance();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return textAppearance;
    }
}
