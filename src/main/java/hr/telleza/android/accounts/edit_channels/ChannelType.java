/*
 * Names the notification channels, each with a display-string resource and a one-letter code.
 * fromCode maps a stored code back to a channel; fromLabel maps a picker label back by comparing
 * it with the localized strings.
 */
package hr.telleza.android.accounts.edit_channels;

import android.content.Context;

import hr.telleza.android.jimba.cecro.R;

public enum ChannelType {
    EMAIL(R.string.channel_type__email, "E"),
    POST(R.string.channel_type__post, "P"),
    OFFICE(R.string.channel_type__desk, "G"),
    DISABLED(R.string.initial_add_to_spinner, "");

    private int labelRes;
    private String code;

    ChannelType(int labelRes, String code) {
        this.labelRes = labelRes;
        this.code = code;
    }

    /**
     * Matches ignoring case. Any code with no match, including null, yields DISABLED.
     */
    public static ChannelType fromCode(String code) {
        for (ChannelType channelType : ChannelType.values()) {
            if (channelType.getCode().equalsIgnoreCase(code)) {
                return channelType;
            }
        }

        return DISABLED;
    }

    /**
     * Unlike fromCode, this returns null when no localized label matches.
     */
    public static ChannelType fromLabel(Context context, String label) {
        for (ChannelType channelType : ChannelType.values()) {
            if (context.getString(channelType.getLabelRes()).equalsIgnoreCase(label)) {
                return channelType;
            }
        }

        return null;
    }

    public int getLabelRes() {
        return labelRes;
    }

    public String getCode() {
        return code;
    }
}
