/*
 * Shows a card-limits menu as a list of tappable text rows and sends each tap to the matching
 * screen. The decrease row is added first, and only when the card selected in the session is a
 * credit card or carries a contracted balance. The card-usage row is always added. Taps arrive
 * through onPositionClick: position 0 swaps the decrease screen into the menu container, and
 * position 1 opens the card-usage activity.
 */
package hr.telleza.android.cards.limits;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter;
import hr.telleza.android.adapters.ViewTypeAdapter;
import hr.telleza.android.cards.factory.FactoryFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.view_types.TextItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

import java.util.ArrayList;

public class CardLimitsMenuFragment extends FactoryFragment implements BaseRecyclerAdapter.OnPositionClickListener {

    /**
     * Inflated in onCreateView before setupRecyclerView runs, because setupRecyclerView looks up
     * the list inside it.
     */
    private View rootView;

    private void setupRecyclerView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.rvLimits);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);
        // The divider takes its orientation from the layout manager, so the rows of this vertical
        // list are separated by horizontal lines.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), llm.getOrientation()));
        BaseRecyclerAdapter adapter = new ViewTypeAdapter(getActivity());
        // The fragment itself receives row taps as adapter positions, which onPositionClick
        // handles.
        adapter.setOnItemClickListener(this);
        if (hasContractedLimits()) {
            adapter.addItem(new TextItem(getString(R.string.limits__limit_decrease), 0));
        }
        adapter.addItem(new TextItem(getString(R.string.limits__card_usage_limits), 1));
        recyclerView.setAdapter(adapter);
    }

    public static FactoryFragment newInstance() {
        return new CardLimitsMenuFragment();
    }

    /**
     * Whether the selected card is a credit card or has a contracted balance.
     */
    private boolean hasContractedLimits() {
        CardData selectedCard = RecurringSession.getInstance().getSelectedCard();
        // With no card selected in the session there are no contracted limits, so the decrease row
        // is left out.
        if (selectedCard == null) {
            return false;
        }

        // This type match is exact and case-sensitive, while the balance types below are matched
        // ignoring case.
        if ("credit".equals(selectedCard.getType())) {
            return true;
        }

        // A null or empty balance list skips the scan and falls through to false.
        if (selectedCard.getBalances() != null && !selectedCard.getBalances().isEmpty()) {
            ArrayList<AccountBalance> balances = selectedCard.getBalances();
            for (AccountBalance entry : balances) {
                if (entry.getType().equalsIgnoreCase("contractedBalance")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPositionClick(int position) {
        // Position 0 opens the decrease screen and position 1 opens the usage-limits activity; any
        // other position is ignored.
        if (position == 0) {
            Fragment fragment = new CommitmentDecreaseDataFragment();
            // The transaction replaces whatever is in the menu container and goes on the back
            // stack, so Back restores this menu using the reverse slide animations.
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back,
                            R.anim.fragment_slide_out_back)
                    .replace(R.id.container_menu, fragment)
                    .addToBackStack(null)
                    .commit();
        } else if (position == 1) {
            Intent intent = new Intent(getActivity(), CardUsageDataActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        rootView = inflater.inflate(R.layout.fragment_card_limits, container, false);
        setupRecyclerView();
        return rootView;
    }
}
