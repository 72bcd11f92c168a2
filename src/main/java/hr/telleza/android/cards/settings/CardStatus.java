/*
 * Maps card status codes to display text. The four enum constants pair a code, taken from the
 * constant's name, with a string resource for a selectable label. The static key methods return
 * either those names or extra codes that exist only as string literals. statusText turns any code,
 * known or not, into display text, and buildStatusMap runs ten keys through it in a fixed order.
 * localizedLabels and localizedNameMap walk the constants in declaration order to build picker
 * data.
 */
package hr.telleza.android.cards.settings;

import android.content.Context;

import hr.telleza.android.jimba.cecro.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public enum CardStatus {

    TMPBLOCK(R.string.card_status__lost_bloc_temp),
    ACTIV(R.string.card_status__lost_deblock_card),
    LSTD(R.string.card_status__lost_stolen_destroyed),
    RISS(R.string.card_status__reissue),
    ;

    /**
     * String resource for the constant's selectable label, used by localizedLabels and
     * localizedNameMap; statusText resolves codes through a separate set of resources.
     */
    public final int labelResId;

    CardStatus(int labelResId) {
        this.labelResId = labelResId;
    }

    public static String lostStolenKey() {
        return LSTD.name();
    }

    public static String tempBlockKey() {
        return TMPBLOCK.name();
    }

    /**
     * This code and the others returned only as literals have no enum constant, so they do not
     * appear in localizedLabels or localizedNameMap.
     */
    public static String tempBlockRtbaRenewKey(){
        return "RTBARENEW";
    }
    public static String tempBlockRtbaRissKey(){
        return "RTBARISS";
    }
    public static String tempBlockRtbaKey(){
        return "RTBA";
    }
    public static String activStatusKey() {
        return ACTIV.name();
    }

    public static String reissueKey() {
        return RISS.name();
    }

    public static String activIssuedKey(){
        return "ACTIVISS";
    }
    public static String activRissKey(){
        return "ACTIVRISS";
    }
    public static String activRenewKey(){
        return "ACTIVRENEW";
    }

    /**
     * Matches the exact, case-sensitive code. The four temporary-block codes share one text,
     * ACTIVRISS joins two texts with " / ", and every other code, including ACTIVISS and
     * ACTIVRENEW, falls to the fixed default text. A null status throws NullPointerException from
     * the string switch.
     */
    public static String statusText(Context context, String status) {
        switch (status) {
            case "TMPBLOCK":
            case "RTBARENEW":
            case "RTBA":
            case "RTBARISS":
                return context.getString(R.string.card_status_temporarily_blocked);

            case "RISS":
                return context.getString(R.string.card_status_re_issue);

            case "ACTIV":
                return context.getString(R.string.card_status_active);

            case "ACTIVRISS":
                return String.format(
                        "%s / %s",
                        context.getString(R.string.card_status_active),
                        context.getString(R.string.card_status__reissue)
                );


            case "LSTD":
                return context.getString(R.string.card_status_inactive);

            default:
                return "Inactiv";
        }
    }

    /**
     * Labels follow declaration order, so index 0 holds TMPBLOCK's label and index 3 holds RISS's,
     * matching each constant's ordinal.
     */
    public static ArrayList<String> localizedLabels(Context context) {
        final ArrayList<String> res = new ArrayList<>();

        for (int i = 0; i < CardStatus.values().length; i++) {
            res.add(context.getString(CardStatus.values()[i].labelResId));
        }

        return res;
    }

    /**
     * Keys are resolved labels and values are constant names. If two labels resolve to the same
     * text, the later constant's name replaces the value and the key keeps its first position.
     */
    public static LinkedHashMap<String, String> localizedNameMap(Context context) {
        final LinkedHashMap<String, String> res = new LinkedHashMap<>();

        for (int i = 0; i < CardStatus.values().length; ++i) {
            CardStatus status = CardStatus.values()[i];
            res.put(context.getString(status.labelResId), status.name());
        }

        return res;
    }

    /**
     * Iteration order is insertion order: ten entries from LSTD to ACTIVRENEW, each valued with
     * statusText of its own key, so ACTIVISS and ACTIVRENEW get the default text.
     */
    public static Map buildStatusMap(Context context) {
        Map<String, String> statusMap = new LinkedHashMap();
        statusMap.put(CardStatus.lostStolenKey(), statusText(context, CardStatus.lostStolenKey()));
        statusMap.put(CardStatus.reissueKey(), statusText(context, CardStatus.reissueKey()));
        statusMap.put(CardStatus.tempBlockRtbaRissKey(), statusText(context, CardStatus.tempBlockRtbaRissKey()));
        statusMap.put(CardStatus.tempBlockKey(), statusText(context, CardStatus.tempBlockKey()));
        statusMap.put(CardStatus.tempBlockRtbaRenewKey(), statusText(context, CardStatus.tempBlockRtbaRenewKey()));
        statusMap.put(CardStatus.tempBlockRtbaKey(), statusText(context, CardStatus.tempBlockRtbaKey()));
        statusMap.put(CardStatus.activStatusKey(), statusText(context, CardStatus.activStatusKey()));
        statusMap.put(CardStatus.activIssuedKey(), statusText(context, CardStatus.activIssuedKey()));
        statusMap.put(CardStatus.activRissKey(), statusText(context, CardStatus.activRissKey()));
        statusMap.put(CardStatus.activRenewKey(), statusText(context, CardStatus.activRenewKey()));
        return statusMap;

    }
}
