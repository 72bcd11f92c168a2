/*
 * Hides the soft keyboard for whichever view has focus in the fragment's activity, then puts the
 * given toolbar view back as the action bar's custom view. In the map toolbar it closes search
 * mode and restores the normal toolbar.
 */
package hr.telleza.android.location;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;

import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;

import java.util.Objects;

class HideKeyboardClickListener implements View.OnClickListener
{
    final LocationMapFragment fragment;
    final View customView;

    HideKeyboardClickListener(final LocationMapFragment fragment, final View v)
    {
        this.fragment = fragment;
        this.customView = v;
    }

    @Override
    public void onClick(View view)
    {
        InputMethodManager imManager =
                (InputMethodManager) fragment.requireActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        // With no focused view there is no window token to pass, so only the toolbar is restored.
        if (fragment.requireActivity().getCurrentFocus() != null)
        {
            imManager.hideSoftInputFromWindow(
                    Objects.requireNonNull(fragment.requireActivity().getCurrentFocus()).getWindowToken(),
                    0);
        }
        // The activity must be a BaseSlidingMenuActivity with a support action bar, or the cast or
        // requireNonNull throws.
        ActionBar actionBar = ((BaseSlidingMenuActivity) fragment.requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setCustomView(customView);
    }
}
