/*
 * Callback that UserActionRouter drives, with one method per action group and a final onDone.
 */
package hr.telleza.android.navigation.user_actions;

public interface UserActionHandler {
    void handleGroupTwo(UserActionType action);
    void handleGroupZero(UserActionType action);
    void handleGroupOne(UserActionType action);
    void onDone();
}
