/*
 * Hosts the card pages in a ViewPager and sets the action bar title. onCreateView sets the default
 * cards title and applies the secure flag, calls onBack at once if AppUtils reports a pending
 * fingerprint step, and then builds the pager on the child fragment manager. On back, any
 * FragmentGPaySuccess in the activity handles back itself, and the activity back stack is popped
 * once if any other fragment is present.
 */
package hr.telleza.android.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hr.telleza.android.cards.gpay.FragmentGPaySuccess;
import hr.telleza.android.cards.pager.CardPagerAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;


public class CardsFragment extends Fragment implements BackPressHandler {

    ViewPager cardPager;
    CardPagerAdapter pagerAdapter;

    private FragmentManager fragmentManager;

    private void setupPager(View v) {
        pagerAdapter = new CardPagerAdapter(requireContext(), getChildFragmentManager());
        cardPager = v.findViewById(R.id.cardPager);
        cardPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = v.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(cardPager);
        // The tabs are linked to the pager but kept hidden, so pages change only by swiping.
        tabLayout.setVisibility(View.GONE);
    }

    private void onBack() {
        // Checks every fragment in the activity's manager. If any one is not
        // FragmentGPaySuccess, a single fragmentManager.W0() call is made in total.
        boolean pop = false;
        for (Fragment fr : requireActivity().getSupportFragmentManager().getFragments()) {
            if(fr instanceof FragmentGPaySuccess) {
                ((FragmentGPaySuccess)fr).getHandler().onBack();
            }
            else {
                pop = true;
            }
        }
        if (pop) {
            fragmentManager.popBackStack();
        }
    }

    public void setTitle(int res) {
        if (isAdded()) {
            // -1 selects the default cards title; any other value is used as a string resource id.
            if(res == -1) {
                AppUtils.setupActionBarWithBackStack((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_cards), false, requireActivity(), getParentFragmentManager());
            }else{
                AppUtils.setupActionBarWithBackStack((BaseSlidingMenuActivity) requireActivity(), getString(res), false, requireActivity(), getParentFragmentManager());
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_cards_details, container, false);
        fragmentManager = requireActivity().getSupportFragmentManager();
        setTitle(-1);
        AppUtils.applySecureFlag(requireActivity());


        // onBack runs before setupPager, so the pager is still built even after the back handling.
        if (AppUtils.isFingerprintPending(requireActivity())) {
            onBack();
        }
        setupPager(view);

        return view;
    }
}
