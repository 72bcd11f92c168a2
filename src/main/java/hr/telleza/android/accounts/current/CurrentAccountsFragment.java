/*
 * Shows the current accounts from the session's cached summary. Non-kids accounts of type codeOne
 * are split by their "visibility" property into a shown list for the RecyclerView and a hidden
 * list kept for a dialog. The "other accounts" row appears only while hidden accounts exist;
 * tapping it or its arrow slides a button in or out, and that button opens the hidden-accounts
 * dialog. loadAccounts needs the views from initViews and runs after them in onCreateView, again
 * on resume after a pause, and whenever onResult stores a new summary. A footer leading to the
 * add-account screen is made visible only with a token, an active card and a client type other
 * than "J".
 */
package hr.telleza.android.accounts.current;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.current.utils.CurrentAccountsAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.AddAccountFragment;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;

import java.util.ArrayList;

/**
 * Receives a fresh summary through onResult and shows load errors through shouldHandleError.
 */
public class CurrentAccountsFragment extends Fragment implements DialogResultFragment.DialogResultHandler, DialogResultFragment.DialogErrorHandler {

    private CurrentAccountsAdapter accountAdapter;
    private RecyclerView recycler;
    private Button showButton;
    private ImageButton expandButton;
    private LinearLayout otherAccountsLayout;
    private FontTextView footer;
    /**
     * Both lists are rebuilt on every loadAccounts call; the hidden one is what the dialog
     * receives.
     */
    private ArrayList shownAccounts;
    private ArrayList hiddenAccounts;
    /**
     * Starts false, so the first onResume after onCreateView does not load the accounts a second
     * time.
     */
    private boolean pendingRefresh = false;

    /**
     * Slides the button up by its own height and fades it out; it stays VISIBLE until the end
     * listener sets it GONE.
     */
    private void collapseView(ImageButton imageButton, final Button button) {

        imageButton.animate().rotation(0).setDuration(300).start();

        button.animate()
                .translationY(-button.getHeight())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        button.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * Makes the button VISIBLE before animating so it can be seen sliding back; setting this empty
     * listener replaces the one that collapse left on the animator.
     */
    private void expandView(ImageButton imageButton, final Button button) {

        imageButton.animate().rotation(180).setDuration(300).start();

        button.setVisibility(View.VISIBLE);
        button.animate()
                .translationY(0)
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
     * Replaces the content container with AddAccountFragment, with no back stack entry.
     */
    private void openAccountsMenu(View view) {
        AddAccountFragment addAccountFragment = new AddAccountFragment();
        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, addAccountFragment).setReorderingAllowed(true).commit();
    }

    private void initViews(View view) {
        recycler = view.findViewById(R.id.recyclerAccount);
        showButton = view.findViewById(R.id.btnShow);
        expandButton = view.findViewById(R.id.btnAccountExpand);
        otherAccountsLayout = view.findViewById(R.id.layoutOtherAccount);
        footer = view.findViewById(R.id.tvAccountFooter);

        // The adapter is created here and attached to the recycler again on each loadAccounts
        // call.
        accountAdapter = new CurrentAccountsAdapter(getActivity());
    }

    /**
     * Decides by visibility, which stays VISIBLE for the whole collapse, so a tap during a
     * collapse starts another collapse rather than an expand.
     */
    private void toggleOtherAccounts(View view) {
        if (showButton.getVisibility() == View.VISIBLE) {
            collapseView(expandButton, showButton);
        } else {
            expandView(expandButton, showButton);
        }
    }

    /**
     * Passes the hidden list as it stands when the button is tapped.
     */
    private void showAccountMenu(ShownAccountsAdapter adapter, View view) {
        ListDialogs.showHiddenAccounts(requireActivity(), hiddenAccounts, adapter);
    }

    /**
     * All three checks must hold, and the application object must be a JimbaApplication for the
     * cast.
     */
    private boolean hasSession() {
        return ((JimbaApplication) requireActivity().getApplication()).getToken() != null
                && RecurringSession.getInstance().hasActiveCard() && !"J".equals(RecurringSession.getInstance().getClientType());
    }

    /**
     * Reads the summary afresh from the session on each call; it must not be null.
     */
    public void loadAccounts() {
        AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
        final int numberOfAccounts = summary.getNonKidsAccounts().size();
        shownAccounts = new ArrayList();
        hiddenAccounts = new ArrayList();

        // Split the matching accounts by their visibility attribute
        for (int i = 0; i < numberOfAccounts; i++) {
            if (((Account) summary.getNonKidsAccounts().get(i)).getAccountType().equals(AppConstants.codeOne)) {
                // Any value other than exactly "SHOWN" puts the account in the hidden list. For
                // example, one codeOne account marked SHOWN, one marked HIDDEN and one of another
                // type give one shown, one hidden and one skipped, so the layout below becomes
                // visible.
                if (AppUtils.getProductNameOrAlias("visibility", ((Account) summary.getNonKidsAccounts().get(i)).getAdditionalProperties()).equals("SHOWN")) {
                    shownAccounts.add(summary.getNonKidsAccounts().get(i));
                } else {
                    hiddenAccounts.add(summary.getNonKidsAccounts().get(i));
                }
            }
        }
        // Shown only while hidden accounts exist.
        if (hiddenAccounts.size() > 0) {
            otherAccountsLayout.setVisibility(View.VISIBLE);
        } else {
            otherAccountsLayout.setVisibility(View.GONE);
        }
        // The adapter receives a new list on every call.
        recycler.setAdapter(accountAdapter);
        accountAdapter.setItems(shownAccounts);
    }

    @Override
    public boolean shouldHandleError(ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.common_alert_info_title),  e.getMessage(), null);
        // Shows the exception message in an info dialog and returns false.
        return false;
    }

    @Override
    public void onResult(AccountsSummary accounts) {
        // The new summary replaces the session's copy before the lists are rebuilt from it.
        RecurringSession.getInstance().setAccountsSummary(accounts);
        loadAccounts();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_account_current), true, requireActivity());

        View view = inflater.inflate(R.layout.fragment_current_account, container, false);
        // initViews must come first, because loadAccounts uses the recycler, adapter and layout
        // that it finds.
        initViews(view);
        loadAccounts();

        // Uses the same visibility check as toggleOtherAccounts, so the arrow and the whole row
        // toggle alike.
        expandButton.setOnClickListener(v -> {
            if (showButton.getVisibility() == View.VISIBLE) {
                collapseView(expandButton, showButton);
            } else {
                expandView(expandButton, showButton);
            }
        });

        otherAccountsLayout.setOnClickListener(this::toggleOtherAccounts);

        final CurrentAccountsFragment currentAccountsFragment = new CurrentAccountsFragment();
        // Built once per created view and reused on every tap of the show button.
        final ShownAccountsAdapter shownAdapter = new ShownAccountsAdapter(requireActivity(), false, currentAccountsFragment);
        showButton.setOnClickListener(v -> showAccountMenu(shownAdapter, v));

        // Without a session the footer keeps whatever visibility the layout gives it, yet its
        // click listener is set either way.
        if (hasSession()) {
            footer.setVisibility(View.VISIBLE);
        }

        footer.setOnClickListener(this::openAccountsMenu);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks that the cached summary may have changed while the fragment was paused, so the
        // next onResume reloads the lists.
        pendingRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefresh)
            loadAccounts();
        pendingRefresh = false;
    }
}
