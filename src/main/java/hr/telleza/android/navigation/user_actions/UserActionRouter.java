/*
 * Dispatches a batch of user actions to a UserActionHandler in group-then-code order. A group 0
 * action takes over the whole batch: only the first one after sorting is handled, and onDone is
 * not called. Otherwise every group 1 action is handled, then every group 2 action, then onDone. A
 * null or empty list goes straight to onDone.
 */
package hr.telleza.android.navigation.user_actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserActionRouter {

    /**
     * Orders by group, then by code. For example, [GENERAL_ERROR, EMAIL_UPDATE, RASP] becomes
     * [RASP, EMAIL_UPDATE, GENERAL_ERROR], so RASP is the group 0 action that gets routed.
     */
    private final static Comparator SORT_ORDER = Comparator.comparingInt(UserActionType::getGroup)
            .thenComparingInt(UserActionType::getCode);

    private final UserActionHandler handler;

    public UserActionRouter(UserActionHandler handler) {
        this.handler = handler;
    }

    public void routeActions(List<UserActionType> actions) {
        if (actions == null || actions.isEmpty())
            handler.onDone();
        else {
            // Sorting a copy leaves the caller's list in its original order and also accepts
            // unmodifiable lists. Duplicates are each routed, and a null element throws, either in
            // the sort or in the loops below.
            List<UserActionType> tmp = new ArrayList<>(actions);
            Collections.sort(tmp, SORT_ORDER);
            // A group zero action is handled alone and stops all further routing.
            for (UserActionType action : tmp) {
                if (action.isGroupZero()) {
                    handler.handleGroupZero(action);
                    return;
                }
            }

            for (UserActionType action : tmp) {
                if (action.isGroupOne()) {
                    handler.handleGroupOne(action);
                }
            }

            for (UserActionType action : tmp) {
                if (action.isGroupTwo()) {
                    handler.handleGroupTwo(action);
                }
            }

            handler.onDone();
        }
    }
}
