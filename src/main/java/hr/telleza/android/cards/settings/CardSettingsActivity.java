package hr.telleza.android.cards.settings;

import java.util.ArrayList;
import java.util.List;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;

/**
 * The rules the card settings list (pager/CardDetailsFragment) uses to decide which entries to
 * offer. They read the selected card and the session's card list: a card's "productType",
 * "virtualCard", "principalCard" and "cardStatus" properties, and the account ids it belongs to.
 */
public final class CardSettingsActivity {

    private CardSettingsActivity() {
    }

    private static String property(CardData card, String key) {
        if (card == null) {
            return null;
        }
        return AppUtils.getProductNameOrAlias(key, card.getAdditionalProperties());
    }

    private static boolean isSet(String value) {
        return value != null && ("true".equalsIgnoreCase(value) || "1".equals(value)
                || "y".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "da".equalsIgnoreCase(value));
    }

    private static CardData selectedCard() {
        return RecurringSession.getInstance().getSelectedCard();
    }

    /** The selected card is a credit card (productType "credit"). */
    public static boolean isCreditCard() {
        String type = property(selectedCard(), "productType");
        return type != null && type.toLowerCase().contains("credit");
    }

    /** Lowering the commitment (credit) limit is offered for credit cards only. */
    public static boolean isLimitDecreaseAvailable() {
        return isCreditCard();
    }

    /** PIN regeneration is offered for physical cards; a virtual card has no PIN to mail. */
    public static boolean isRegeneratePinAvailable() {
        CardData card = selectedCard();
        return card != null && !hasVirtualCard(card);
    }

    /** The card is a virtual card. */
    public static boolean hasVirtualCard(CardData card) {
        return isSet(property(card, "virtualCard"));
    }

    /** The card is the account's principal (main holder's) card. */
    public static boolean hasPrincipalCard(CardData card) {
        return isSet(property(card, "principalCard"));
    }

    public static int countActiveVirtualCards(String accountId) {
        return countVirtualCards(accountId, true);
    }

    public static int countInactiveVirtualCards(String accountId) {
        return countVirtualCards(accountId, false);
    }

    private static boolean isActive(CardData card) {
        String status = property(card, "cardStatus");
        return status == null || CardStatus.activStatusKey().equals(status)
                || CardStatus.activIssuedKey().equals(status) || CardStatus.activRissKey().equals(status)
                || CardStatus.activRenewKey().equals(status);
    }

    private static int countVirtualCards(String accountId, boolean active) {
        CardCollection collection = RecurringSession.getInstance().getCardsSummary();
        if (collection == null || collection.getCards() == null || accountId == null) {
            return 0;
        }
        int count = 0;
        for (Object o : (List<?>) collection.getCards()) {
            if (!(o instanceof CardData)) {
                continue;
            }
            CardData card = (CardData) o;
            ArrayList ids = card.getAccountIds();
            boolean onAccount = false;
            for (Object id : ids) {
                if (accountId.equals(String.valueOf(id))) {
                    onAccount = true;
                    break;
                }
            }
            if (onAccount && hasVirtualCard(card) && isActive(card) == active) {
                count++;
            }
        }
        return count;
    }
}
