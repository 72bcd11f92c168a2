package hr.telleza.android.cards;

/**
 * What VirtualCardsFragment is to issue, shared across the card screens: mode 1 a virtual card
 * (card settings entry 1015), mode 2 a physical card (entry 1017), 0 none. CardsListFragment sets
 * the mode from the tab index those entries pass before it opens VirtualCardsFragment; paused
 * marks an issue flow left for the token unlock.
 */
public final class CardIssueState {

    public static int mode = 0;
    public static boolean paused = false;

    private CardIssueState() {
    }
}
