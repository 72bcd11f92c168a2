package hr.telleza.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;

/**
 * Base fragment whose helpers do nothing once it is detached or its activity is finishing.
 */
public class AppFragment extends Fragment {

    /**
     * Shows the given message through the parent activity while this fragment is attached.
     *
     * @param notificationMessage the message to show
     * @param shouldScroll        flag passed on together with the message
     */
    public void showDialog(String notificationMessage, boolean shouldScroll) {
        // Get the parent activity; if it's null or finishing, skip processing.
        Activity parentActivity = getActivity();
        // This guard ensures requireActivity below does not throw. The host must be a
        // BaseSlidingMenuActivity, or the cast throws ClassCastException.
        if (parentActivity == null || parentActivity.isFinishing() || !isAdded()) {
            return;
        }

        // Cast to the sliding menu activity and hand over to the utility method.
        AppUtils.showDialog((BaseSlidingMenuActivity) parentActivity, notificationMessage, shouldScroll, requireActivity());
    }

    /**
     * Hides the soft keyboard from the screen.
     */
    public void hideKeyboard() {
        Activity parentActivity = getActivity();
        if (parentActivity == null || parentActivity.isFinishing() || !isAdded()) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager)
                parentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        // Use the current focused view if available otherwise create a dummy view to obtain its token.
        View currentFocus = parentActivity.getCurrentFocus();
        // The fallback View was never attached, so its getWindowToken() returns null.
        View viewToUse = (currentFocus != null) ? currentFocus : new View(parentActivity);
        inputMethodManager.hideSoftInputFromWindow(viewToUse.getWindowToken(), 0);
    }

    /**
     * Checks whether a string is null or empty.
     *
     * @param input the string to check
     * @return true if the string is null or empty; false otherwise
     */
    public boolean isNullOrEmpty(String input) {
        return input == null || input.isEmpty();
    }

    /**
     * Replaces the provided fragment with a new fragment in the fragment manager.
     *
     * @param oldFragment the current fragment to be replaced
     * @param newFragment the new fragment to put in place
     */
    public void replaceFragment(Fragment oldFragment, Fragment newFragment) {
        FragmentManager fragmentManager = getFragmentManager();
        // getFragmentManager returns null when this fragment is not associated with a manager.
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment goes into the same container that holds oldFragment's view. If that
        // view is missing or has no parent, the transaction is left unused and nothing changes.
        if (oldFragment.getView() != null && oldFragment.getView().getParent() != null) {
            // Cast the parent to ViewGroup and get its id.
            ViewGroup parentViewGroup = (ViewGroup) oldFragment.getView().getParent();
            int containerViewId = parentViewGroup.getId();
            transaction.replace(containerViewId, newFragment);
            transaction.addToBackStack(getTag());
            transaction.commit();
        }
    }

    /**
     * Navigates to the home activity.
     */
    public void navigateToHome() {
        Activity parentActivity = getActivity();
        if (parentActivity == null || parentActivity.isFinishing() || !isAdded()) {
            return;
        }

        Intent homeIntent = new Intent(parentActivity, ActivityHome.class);
        // The activity finishes after home is started, so back navigation does not return to it.
        startActivity(homeIntent);
        parentActivity.finish();
    }

    /**
     * Displays a Toast message with the given text.
     *
     * @param message the message to display
     */
    public void showToast(String message) {
        Activity parentActivity = getActivity();
        if (parentActivity == null || parentActivity.isFinishing() || !isAdded()) {
            return;
        }
        Toast.makeText(parentActivity, message, Toast.LENGTH_SHORT).show();
    }
}
