/*
 * Lists the treasury accounts cached in the session and splits them into shown and hidden ones.
 * The shown accounts fill a RecyclerView through TreasuryAccountAdapter. The hidden ones are
 * reached through a collapsible row. onCreateView binds the views, loads the accounts and wires
 * three click handlers. Tapping the arrow icon or the other-accounts row slides a button in or
 * out, and that button opens a dialog listing the hidden accounts. The shownAccounts and
 * hiddenAccounts fields are rebuilt by each loadAccounts call, and onResume calls it again.
 */
package hr.telleza.android.accounts.treasury;

import hr.telleza.android.utils.AppUtils;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.accounts.treasury.utils.TreasuryAccountAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.ArrayList;

public class TreasuryAccountsFragment extends Fragment{

    private RecyclerView accountList;
    private Button showButton;
    private ArrayList shownAccounts;
    private ArrayList hiddenAccounts;
    private TreasuryAccountAdapter accountsAdapter;
    private AccountsSummary accountsData;
    private LinearLayout otherAccountsLayout;
    private ImageButton expandButton;

    /**
     * Turns the arrow back to 0 degrees, then slides the button up by its own height while fading
     * it out over 300 ms. The button becomes GONE only when the animation ends, so during the fade
     * it is still VISIBLE and the toggle still counts it as expanded.
     */
    private void collapseAccountDetails(ImageButton imageButton, Button button) {
        imageButton.animate().rotation(0.0f).setDuration(300).start();
        button.animate().translationY(-button.getHeight()).alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                button.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Makes the button VISIBLE before animating so the slide and fade-in can be seen, moving it
     * from where collapse left it (minus its height, alpha 0) back to 0 and 1. The do-nothing
     * listener replaces the one collapse set on the view's reused animator, so the end of this
     * animation does not hide the button.
     */
    private void expandAccountDetails(ImageButton imageButton, Button button) {
        imageButton.animate().rotation(180.0f).setDuration(300).start();
        button.setVisibility(View.VISIBLE);
        button.animate().translationY(0).alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
    }

    /**
     * Must run before loadAccounts, which uses accountList, otherAccountsLayout and
     * accountsAdapter.
     */
    private void bindViews (View view) {
        accountList = view.findViewById(R.id.recyclerTreasury);
        otherAccountsLayout = view.findViewById(R.id.layoutOtherAccount);
        showButton = view.findViewById(R.id.btnShow);
        expandButton = view.findViewById(R.id.btnAccountExpand);
        accountsAdapter = new TreasuryAccountAdapter(getActivity());
    }

    /**
     * The show button's visibility is the only expanded/collapsed state, so no separate flag has
     * to be kept in step with it.
     */
    private void toggleAccountDetails(View v) {
        if (showButton.getVisibility() == View.VISIBLE)
            collapseAccountDetails(expandButton, showButton);
        else
            expandAccountDetails(expandButton, showButton);
    }

    private void showAccountMenu(ShownAccountsAdapter hiddenAccountsDialog, View view) {
        // Hands the dialog the hiddenAccounts list built by the latest loadAccounts call; the
        // clicked view is not used.
        ListDialogs.showHiddenAccounts(requireActivity(), hiddenAccounts, hiddenAccountsDialog);
    }

    /**
     * Rebuilds both lists from the cached accounts on every call (once on view creation and again
     * in onResume), so no entries carry over between calls. Only accounts of the treasury type (6)
     * count. A visibility value of exactly "SHOWN" files the account as shown; any other value
     * files it as hidden.
     */
    public void loadAccounts(){
        accountsData = RecurringSession.getInstance().getAccountsData();
        // The account count is read once before the loop; each pass fetches the account again by
        // index.
        int brPokreta = accountsData.getAccounts().size();
        shownAccounts = new ArrayList();
        hiddenAccounts = new ArrayList();
        for (int i=0;i<brPokreta;i++){

            if(((Account) accountsData.getAccounts().get(i)).getType().equals(AppConstants.codeSix)) {
                // The comparison is exact and case-sensitive: a value of "shown" would file the
                // account as hidden.
                if (AppUtils.getPropertyValue("visibility", ((Account) accountsData.getAccounts().get(i)).getAdditionalProperties()).equals("SHOWN")) {
                    shownAccounts.add((Account) accountsData.getAccounts().get(i));
                } else {
                    hiddenAccounts.add((Account) accountsData.getAccounts().get(i));
                }
            }

        }
        // The row is shown only while there are hidden accounts to list.
        if (!hiddenAccounts.isEmpty()) {
            otherAccountsLayout.setVisibility(View.VISIBLE);
        } else {
            otherAccountsLayout.setVisibility(View.GONE);
        }
        // Example: with three treasury accounts of which one is SHOWN, the list shows one row and
        // the other-accounts row is visible for the remaining two.
        accountList.setAdapter(accountsAdapter);
        accountsAdapter.setAccounts(shownAccounts);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be a BaseSlidingMenuActivity.
        AppUtils.setupToolbar((BaseSlidingMenuActivity)requireActivity(), getString(R.string.title_account_list_treasury), true, requireActivity());
        View view = inflater.inflate(R.layout.fragment_treasury_account, container, false);

        bindViews(view);
        loadAccounts();

        // Same toggle as toggleAccountDetails, written inline for the arrow icon.
        expandButton.setOnClickListener(v -> {
            if (showButton.getVisibility() == View.VISIBLE)
                collapseAccountDetails(expandButton, showButton);
            else
                expandAccountDetails(expandButton, showButton);

        });

        otherAccountsLayout.setOnClickListener(this::toggleAccountDetails);

        TreasuryAccountsFragment inst = new TreasuryAccountsFragment();
        // The dialog adapter is built once per view creation and reused for every tap of the show
        // button.
        ShownAccountsAdapter dialog_hidden_accounts = new ShownAccountsAdapter(requireActivity(), false, inst);
        showButton.setOnClickListener(v -> {
            showAccountMenu(dialog_hidden_accounts,v);
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView has already loaded the accounts, so on first display the lists are built
        // twice.
        loadAccounts();
    }
}
