/*
 * Lists credit line accounts from the session's AccountsSummary. Accounts of type
 * AppConstants.codeFive whose visibility property is "SHOWN" go to a CreditLineAccountsAdapter in
 * the RecyclerView, and the rest are kept aside. When any are kept aside, an extra section appears
 * where tapping the row or the arrow slides a button in or out, and that button opens a dialog
 * listing those accounts. onCreateView must call initViews before loadAccounts, because
 * loadAccounts uses the views and the adapter that initViews sets.
 */
package hr.telleza.android.accounts.credit_line;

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

import hr.telleza.android.accounts.credit_line.utils.CreditLineAccountsAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.ArrayList;

public class CreditLineFragment extends Fragment {

    /**
     * Raw lists of Account, replaced with new lists on each loadAccounts call; otherAccounts is
     * what the picker dialog later shows.
     */
    private ArrayList shownAccounts;
    private ArrayList otherAccounts;
    private CreditLineAccountsAdapter adapter;

    private RecyclerView recyclerView;
    private Button showButton;
    private ImageButton expandButton;
    private LinearLayout otherAccountsLayout;

    /**
     * The arrow rotates back to 0, and the button slides up by its own height and fades out,
     * becoming GONE only when the animation ends.
     */
    private void collapseSection(ImageButton expandButton, Button showButton) {
        expandButton.animate().rotation(0f).setDuration(300).start();
        showButton.animate()
                .translationY(-showButton.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        showButton.setVisibility(View.GONE);
                    }
                })
                .start();
    }

    /**
     * The button is made VISIBLE first, so it is drawn while it slides back to its resting
     * position and fades in.
     */
    private void expandSection(ImageButton expandButton, Button showButton) {
        expandButton.animate().rotation(180f).setDuration(300).start();
        showButton.setVisibility(View.VISIBLE);
        showButton.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }

    private void initViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerCR);
        showButton = rootView.findViewById(R.id.btnShow);
        expandButton = rootView.findViewById(R.id.btnAccountExpand);
        adapter = new CreditLineAccountsAdapter(getActivity());
        otherAccountsLayout = rootView.findViewById(R.id.layoutOtherAccount);
    }

    private void onToggleClick(View ignored) {
        // The decision rests on visibility alone; during a collapse the button stays VISIBLE until
        // the animation ends, so a tap then collapses again.
        if (showButton.getVisibility() == View.VISIBLE) {
            collapseSection(expandButton, showButton);
        } else {
            expandSection(expandButton, showButton);
        }
    }

    private void openAccountPicker(ShownAccountsAdapter accountPicker, View ignored) {
        // Hands the dialog the otherAccounts list from the most recent loadAccounts call.
        ListDialogs.showHiddenAccounts(requireActivity(), otherAccounts, accountPicker);
    }

    /**
     * Example: with three accounts, two of type codeFive and only one of them "SHOWN", one row is
     * listed and the other goes to otherAccounts. Any visibility value other than "SHOWN" counts
     * as other. This method only ever makes the section VISIBLE and never hides it again.
     */
    public void loadAccounts() {
        AccountsSummary accountData = RecurringSession.getInstance().getAccountsSummary();
        int accountCount = accountData.getAccounts().size();
        shownAccounts = new ArrayList<>();
        otherAccounts = new ArrayList<>();
        // Credit line accounts are split into shown ones and all others
        for (int i = 0; i < accountCount; i++) {
            if (((Account) accountData.getAccounts().get(i)).getType().equals(AppConstants.codeFive)) {
                if (AppUtils.getProductNameOrAlias("visibility", ((Account) accountData.getAccounts().get(i)).getAdditionalProperties())
                        .equals("SHOWN")) {
                    shownAccounts.add((Account) accountData.getAccounts().get(i));
                } else {
                    otherAccounts.add((Account) accountData.getAccounts().get(i));
                }
            }
        }
        if (!otherAccounts.isEmpty()) {
            otherAccountsLayout.setVisibility(View.VISIBLE);
        }
        // The adapter is attached before setAccounts, whose notifyDataSetChanged then fills the
        // list.
        recyclerView.setAdapter(adapter);
        adapter.setAccounts(shownAccounts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_credit_line, container, false);
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.title_account_list_credit_line), true);
        initViews(rootView);
        loadAccounts();

        // Same toggle as onToggleClick, on the arrow itself.
        expandButton.setOnClickListener(view -> {
            if (showButton.getVisibility() == View.VISIBLE) {
                collapseSection(expandButton, showButton);
            } else {
                expandSection(expandButton, showButton);
            }
        });

        otherAccountsLayout.setOnClickListener(this::onToggleClick);

        CreditLineFragment fragment = this;
        ShownAccountsAdapter accountPicker =
                new ShownAccountsAdapter(requireActivity(), false, fragment);
        showButton.setOnClickListener(view -> openAccountPicker(accountPicker, view));

        return rootView;
    }
}
