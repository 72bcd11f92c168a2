/*
 * Lists the user's card accounts. loadAccounts takes the non-kids accounts whose type id equals
 * AppConstants.codeTwoB, gives those with visibility "SHOWN" to the RecyclerView adapter and keeps
 * the rest in hiddenAccounts. When hidden accounts exist, the other-accounts row appears. Tapping
 * that row or the expand button slides showButton in or out, and showButton opens a dialog listing
 * the hidden accounts. onActivityResult reacts to request 1 by steering the sliding side menu.
 */
package hr.telleza.android.accounts.cards;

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
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.accounts.cards.utils.CardListAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.ArrayList;

public class AccountCardsFragment extends Fragment {

    private RecyclerView cardsList;
    private CardListAdapter cardsAdapter;
    private Button showButton;
    private ImageButton expandButton;
    private LinearLayout otherAccountLayout;


    /**
     * Both lists are rebuilt on each loadAccounts call; hiddenAccounts feeds the dialog opened by
     * showButton.
     */
    private ArrayList shownAccounts;
    private ArrayList hiddenAccounts;

    /**
     * Rotates the arrow back to 0 and slides the button up by its own height while fading it out.
     * It becomes GONE only when the 300 ms animation ends, so it still reads as VISIBLE until
     * then.
     */
    private void collapseSection(ImageButton imageButton, Button button) {
        imageButton.animate().rotation(0).setDuration(300).start();
        button.animate().translationY(-button.getHeight()).alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                button.setVisibility(View.GONE);
            }
        }).start();
    }

    /**
     * Makes the button visible first, so the slide back to translation 0 and alpha 1 can be seen,
     * and turns the arrow to 180.
     */
    private void expandSection(ImageButton imageButton, Button button) {
        imageButton.animate().rotation(180).setDuration(300).start();
        button.setVisibility(View.VISIBLE);
        // A ViewPropertyAnimator keeps its listener across animations, so this empty listener
        // replaces the collapse one, which would otherwise set the button GONE after the expand.
        button.animate().translationY(0).alpha(1).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        }).start();
    }

    private void bindViews(View view) {
        cardsList = view.findViewById(R.id.recyclerAccount);
        showButton = view.findViewById(R.id.btnShow);
        expandButton = view.findViewById(R.id.btnAccountExpand);
        otherAccountLayout = view.findViewById(R.id.layoutOtherAccount);

        // The adapter is created here but attached to the list in loadAccounts.
        cardsAdapter = new CardListAdapter(requireActivity());
    }

    /**
     * Collapses when showButton is visible and expands it otherwise, the same choice that the
     * expand button's own listener makes.
     */
    private void toggleSection(View view) {
        if (showButton.getVisibility() == View.VISIBLE) {
            collapseSection(expandButton, showButton);
        } else {
            expandSection(expandButton, showButton);
        }
    }

    private void showHiddenAccounts(ShownAccountsAdapter shownAccountsAdapter, View view) {
        ListDialogs.showHiddenAccounts(requireActivity(), hiddenAccounts, shownAccountsAdapter);
    }

    public void loadAccounts() {
        AccountsSummary accountsSummary = RecurringSession.getInstance().getAccountsSummary();

        int accountsCount = accountsSummary.getNonKidsAccounts().size();

        shownAccounts = new ArrayList<>();
        hiddenAccounts = new ArrayList<>();

        // Card accounts are split by their "visibility" attribute
        for (int i = 0; i < accountsCount; i++) {
            // Only type codeTwoB is kept. The match on "SHOWN" is exact and case-sensitive, so any
            // other value lands in hiddenAccounts.
            if (((Account) accountsSummary.getNonKidsAccounts().get(i)).getAccountTypeId().equals(AppConstants.codeTwoB)) {
                if (AppUtils.getProductNameOrAlias("visibility", ((Account) accountsSummary.getNonKidsAccounts().get(i)).getAdditionalProperties()).equals("SHOWN")) {
                    shownAccounts.add((Account) accountsSummary.getNonKidsAccounts().get(i));
                } else {
                    hiddenAccounts.add((Account) accountsSummary.getNonKidsAccounts().get(i));
                }
            }
        }

        // The row is only made visible here and never hidden again, so when there are no hidden
        // accounts its state comes from the layout.
        if (!hiddenAccounts.isEmpty()) {
            otherAccountLayout.setVisibility(View.VISIBLE);
        }


        cardsList.setAdapter(cardsAdapter);

        // The adapter receives only the shown accounts.
        cardsAdapter.setAccounts(shownAccounts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2 highlights the BaseFragment2 group in the side menu and toggles the sliding
        // menu; result 3 selects PaymentFragment there; other codes do nothing.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getExtras().getInt("result") == 2) {

                    HomeMenuFragment menuFragment;

                    menuFragment = (HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);

                    menuFragment.highlightGroupByClass(BaseFragment2.class);
                    ((ActivityHome)getActivity()).toggleSlidingMenu();

                } else if (data.getExtras().getInt("result") == 3) {

                    ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectClass(PaymentFragment.class);
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setUpHeader((BaseSlidingMenuActivity) getActivity(), getString(R.string.title_account_cards), true, requireActivity());
        View view = inflater.inflate(R.layout.fragment_list_cards, container, false);

        bindViews(view);

        // loadAccounts needs bindViews to run first, since it uses cardsList, cardsAdapter and
        // otherAccountLayout.
        loadAccounts();

        expandButton.setOnClickListener((View v) -> {
            if (showButton.getVisibility() == View.VISIBLE) {
                collapseSection(expandButton, showButton);
            } else {
                expandSection(expandButton, showButton);
            }
        });

        // The other-accounts row toggles the same section as the expand button.
        otherAccountLayout.setOnClickListener((View v) -> {
            toggleSection(v);
        });

        AccountCardsFragment cardsFragment = new AccountCardsFragment();
        ShownAccountsAdapter shownAccountsAdapter = new ShownAccountsAdapter(requireActivity(), false, cardsFragment);

        // showButton passes the adapter built above into the hidden-accounts dialog.
        showButton.setOnClickListener((View v) -> {
            showHiddenAccounts(shownAccountsAdapter, v);
        });


        return  view;
    }
}
