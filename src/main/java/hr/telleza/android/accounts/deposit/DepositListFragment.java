/*
 * Shows the user's deposit accounts taken from the cached accounts summary in RecurringSession.
 * onCreateView binds the views, then loadAccounts splits the non-kids accounts of type 3 into
 * shown and hidden lists by their "visibility" property and passes the shown ones to
 * DepositAdapter. When any hidden deposits exist, an extra row appears. Tapping that row, or the
 * expand arrow, slides the show button in or out. The show button opens a dialog of the hidden
 * accounts, and the footer opens NewDepositFragment.
 */
package hr.telleza.android.accounts.deposit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.accounts.deposit.utils.DepositAdapter;
import hr.telleza.android.deposits.NewDepositFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.ArrayList;

/**
 * Fragment which lists user's deposit accounts
 */
public class DepositListFragment extends Fragment {
    /**
     * Rebuilt on every loadAccounts call; holds the deposit accounts the adapter displays.
     */
    private ArrayList shownAccounts;
    /**
     * Deposit accounts whose visibility value is anything other than "SHOWN"; handed to the
     * hidden-accounts dialog.
     */
    private ArrayList hiddenAccounts;
    private RecyclerView depositRecycler;
    private DepositAdapter adapter;
    private LinearLayout otherAccountLayout;
    private FontTextView footerText;
    private ImageButton expandButton;
    private Button showButton;

    /**
     * Collapse Layout
     *
     * @param expand button for expanding layout
     * @param layout layout details
     */

    private void collapseDetails(ImageButton expand, Button layout) {
        // Turns the arrow back to its resting angle while the show button slides up by its own
        // height and fades out.
        expand.animate()
                .rotation(0f)
                .setDuration(300)
                .start();

        layout.animate()
                .translationY(-layout.getHeight())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The button becomes GONE only once the 300 ms animation ends, so until
                        // then toggleDetails still sees it as VISIBLE.
                        layout.setVisibility(View.GONE);
                    }
                })
                .start();
    }
    /**
     * Expand Layout
     *
     * @param expand button for expanding layout
     * @param layout layout details
     */

    private void expandDetails(ImageButton expand, Button layout) {
        expand.animate()
                .rotation(180f)
                .setDuration(300)
                .start();

        // Made visible before animating so that the slide back to translation 0 and full alpha,
        // which undo the collapse, can be seen.
        layout.setVisibility(View.VISIBLE);
        // view.animate() returns the same animator for a view and keeps its listener between
        // animations, so setting this empty listener replaces the collapse listener; otherwise
        // that listener would set the button GONE again when this expansion ends.
        layout.animate()
                .translationY(0f)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();

    }

    /**
     * Must run before loadAccounts, which uses the recycler, the adapter and the other-account
     * layout assigned here.
     */
    private void bindViews(View view) {
        depositRecycler = view.findViewById(R.id.recyclerDeposit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        depositRecycler.setLayoutManager(layoutManager);
        adapter = new DepositAdapter(requireActivity());
        otherAccountLayout = view.findViewById(R.id.layoutOtherAccount);
        footerText = view.findViewById(R.id.tvFooter);
        expandButton = view.findViewById(R.id.btnAccountExpand);
        showButton = view.findViewById(R.id.btnShow);
    }

    /**
     * Decides by the show button's current visibility: VISIBLE collapses it, and any other state
     * expands it.
     */
    private void toggleDetails(View view) {
        if (showButton.getVisibility() == View.VISIBLE) {
            collapseDetails(expandButton, showButton);
        } else {
            expandDetails(expandButton, showButton);
        }
    }

    private void onShowButtonClick(ShownAccountsAdapter shownAccountsAdapter, View view) {
        ListDialogs.showHiddenAccounts(requireActivity(), hiddenAccounts, shownAccountsAdapter);
    }

    private void openOwnAccountsFragment(View view) {
        requireActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, new NewDepositFragment())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Expects RecurringSession to already hold a summary; it is read again on each call, so the
     * lists reflect the latest cached state.
     */
    public void loadAccounts() {
        AccountsSummary accountsInfo = RecurringSession.getInstance().getAccountsSummary();
        int size = accountsInfo.getNonKidsAccounts().size();
        shownAccounts = new ArrayList<>();
        hiddenAccounts = new ArrayList<>();
        depositRecycler.setAdapter(adapter);
        for (int i = 0; i < size; i++) {
            // An account goes to the shown list only when its visibility value is exactly "SHOWN",
            // and any other value sends it to the hidden list. In both branches only accounts
            // whose type equals 3 are kept, and the literal 3l boxes to Long, so equals matches
            // only a Long of value 3. For example, a type-3 account marked "HIDDEN" lands in
            // hiddenAccounts, and a type-1 account lands in neither.
            if (AppUtils.getProductNameOrAlias("visibility", ((Account) accountsInfo.getNonKidsAccounts().get(i)).getAdditionalProperties()).equals("SHOWN")) {
                if (((Account) accountsInfo.getNonKidsAccounts().get(i)).getAccountType().equals(3l)) {
                    shownAccounts.add(accountsInfo.getNonKidsAccounts().get(i));
                }
            } else {
                if (((Account) accountsInfo.getNonKidsAccounts().get(i)).getAccountType().equals(3l)) {
                    hiddenAccounts.add(accountsInfo.getNonKidsAccounts().get(i));
                }
            }
        }
        adapter.setAccounts(shownAccounts);

        // The other-account row is only made visible here; this method never hides it.
        if (!hiddenAccounts.isEmpty()) {
            otherAccountLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 with RESULT_OK reads the "result" extra. A value of 2 highlights the
        // payments (BaseFragment2) group and toggles the sliding menu. A value of 3 selects the own-accounts payment (ownaccounts.PaymentFragment).
        // Any other value is ignored.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras().getInt("result") == 2) {
                    ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).highlightGroupByClass(BaseFragment2.class);
                    ((ActivityHome) getActivity()).toggleSlidingMenu();
                } else if (data.getExtras().getInt("result") == 3) {
                    ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectClass(hr.telleza.android.payment.ownaccounts.PaymentFragment.class);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be a BaseSlidingMenuActivity, or this cast throws ClassCastException.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.deposit_deposits_title), true, requireActivity());

        View view = inflater.inflate(R.layout.fragment_list_account_deposit, container, false);

        bindViews(view);

        // Runs on every view creation, so returning to this fragment from the back stack rebuilds
        // both lists from the session.
        loadAccounts();

        // Same toggle as toggleDetails, bound to the arrow button.
        expandButton.setOnClickListener(view1 -> {
            if (showButton.getVisibility() == View.VISIBLE) {
                collapseDetails(expandButton, showButton);
            } else {
                expandDetails(expandButton, showButton);
            }
        });
        otherAccountLayout.setOnClickListener(view1 -> toggleDetails(view1));

        // The ShownAccountsAdapter receives this separately constructed DepositListFragment, not
        // the fragment being displayed.
        DepositListFragment depositListFragment = new DepositListFragment();

        ShownAccountsAdapter shownAccountsAdapter = new ShownAccountsAdapter(requireActivity(), false, depositListFragment);

        // Opens the dialog with hiddenAccounts as they stood after the last loadAccounts call.
        showButton.setOnClickListener(view1 -> onShowButtonClick(shownAccountsAdapter, view1));
        // Puts NewDepositFragment into the menu container and adds the step to the back stack, so
        // Back returns to this list.
        footerText.setOnClickListener(view1 -> openOwnAccountsFragment(view1));

        return view;
    }
}
