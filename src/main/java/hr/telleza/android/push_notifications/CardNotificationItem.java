package hr.telleza.android.push_notifications;

/**
 * One card row of the card-notification settings. Its checked state is whether notifications are
 * on ("ALL") for the card: the adapter toggles it, the screen sends it on confirm.
 */
public class CardNotificationItem {

    private final String name;
    private final String cardId;
    private final String number;
    private final String cardToken;
    private final String personId;
    private boolean active;

    /**
     * @param name      the card's name, also used to pick its icon
     * @param cardId    the card's id in the session card list
     * @param number    the masked card number
     * @param cardToken the card's id in the cardholder lookup, used for the preference calls
     * @param personId  the person whose preferences are read and written
     */
    public CardNotificationItem(String name, String cardId, String number, String cardToken, String personId, boolean active) {
        this.name = name;
        this.cardId = cardId;
        this.number = number;
        this.cardToken = cardToken;
        this.personId = personId;
        this.active = active;
    }

    public String getName() { return name; }

    public String getCardId() { return cardId; }

    public String getNumber() { return number; }

    public String getCardType() { return name; }

    public String getCardToken() { return cardToken; }

    public String getPersonId() { return personId; }

    public boolean isActive() { return active; }

    public void setActive(boolean active) { this.active = active; }

    public boolean isChecked() { return active; }

    public void setChecked(boolean checked) { this.active = checked; }
}
