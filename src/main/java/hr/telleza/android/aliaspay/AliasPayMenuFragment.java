/*
 * Shows a menu screen with a settings button and a history button. A click on either swaps the
 * fragment in the activity's menu container for the matching screen and pushes that change onto
 * the back stack, so pressing back returns to this menu.
 */
package hr.telleza.android.aliaspay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;

public class AliasPayMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Only queues the replacement on the given transaction; the caller adds the back-stack entry
     * and commits.
     */
    private void replaceMenuFragment(FragmentTransaction transaction, Fragment fragment) {
        transaction.replace(R.id.container_menu, fragment);
    }

    @Override
    public void onClick(View v) {
        // Each click builds one transaction, so the chosen screen and its back-stack entry are
        // committed together.
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();

        if(v.getId() == R.id.btnSettings) {
            replaceMenuFragment(transaction, new AliasPaySettingsFragment());
        } else if(v.getId() == R.id.btnHistory) {
            replaceMenuFragment(transaction, new  AliasHistoryFragment());
        }
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aliaspay_menu, container, false);

        // The cast requires the host to be a BaseSlidingMenuActivity; any other host throws
        // ClassCastException here.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.aliaspay), true, requireActivity());

        // Both buttons use this fragment as their listener, and onClick tells them apart by view
        // id.
        View btnSettings = v.findViewById(R.id.btnSettings);
        btnSettings.setOnClickListener(this);

        View btnHistory = v.findViewById(R.id.btnHistory);
        btnHistory.setOnClickListener(this);

        return v;
    }
}
