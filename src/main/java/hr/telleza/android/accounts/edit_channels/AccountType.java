/*
 * Defines three account kinds, each with the ordered list of notification channels it offers. That
 * order is also the order of the channel picker, because indexOfChannel returns positions in it
 * and getChannelLabels produces labels in the same order, so one index serves both.
 */
package hr.telleza.android.accounts.edit_channels;

import android.content.Context;

public enum AccountType {

    /**
     * CARD offers no OFFICE channel; the other two kinds offer all four.
     */
    CARD(new ChannelType[]{
            ChannelType.DISABLED,
            ChannelType.POST,
            ChannelType.EMAIL}),

    DEBIT_CARD_WITHOUT_OVERDRAFT(new ChannelType[]{
            ChannelType.DISABLED,
            ChannelType.POST,
            ChannelType.EMAIL,
            ChannelType.OFFICE}),

    CURRENT_ACCOUNT(new ChannelType[]{
            ChannelType.DISABLED,
            ChannelType.POST,
            ChannelType.EMAIL,
            ChannelType.OFFICE});

    private final ChannelType[] channels;

    AccountType(ChannelType[] channels) {
        this.channels = channels;
    }

    /**
     * Finds the channel by equals and returns its position. DISABLED is first in every list, so it
     * maps to 0.
     */
    public int indexOfChannel(ChannelType channel) {
        int i = -1;
        for (ChannelType c : channels) {
            i++;
            if (c.equals(channel)) {
                return i;
            }
        }
        return i;
    }

    /**
     * Each label is read from the channel's string resource through the given Context.
     */
    public String[] getChannelLabels(Context context) {
        int i = 0;
        String[] labels = new String[channels.length];
        for (ChannelType channelType : channels) {
            labels[i++] = context.getString(channelType.getLabelRes());
        }
        return labels;
    }
}
