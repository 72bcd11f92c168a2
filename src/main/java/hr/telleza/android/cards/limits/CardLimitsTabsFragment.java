/*
 * Shows card usage limits as swipeable tabs on a ViewPager, whose pages CardLimitsPagerAdapter
 * supplies through this fragment's child fragment manager. Each tab gets a custom view, and its
 * title comes from the adapter's TAB_TITLES array by position. A selection listener restyles that
 * title: bold green when selected or reselected, light gray when unselected. Both the toolbar
 * navigation action and the back handler pop the activity's fragment back stack.
 */
package hr.telleza.android.cards.limits;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import hr.telleza.android.cards.limits.ui.main.CardLimitsPagerAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

import java.util.Objects;

public class CardLimitsTabsFragment extends Fragment implements BackPressHandler {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CardLimitsPagerAdapter pagerAdapter;
    /**
     * The activity's fragment manager, assigned in onCreateView. goBack pops this manager's back
     * stack, not the child manager's.
     */
    private FragmentManager fragmentManager;
    /**
     * Only a scratch reference, reused for each tab while the loop fills in the titles.
     */
    private TextView tabTitle;

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tabs);
    }

    private void goBack() {
        // Pops the topmost entry of the activity back stack; both the toolbar action and
        // onBackPressed lead here.
        fragmentManager.popBackStack();
    }

    @Override
    public boolean onBackPressed() {
        goBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_limits_redesign, container, false);
        // goBack depends on this being assigned, and the toolbar action set up next calls goBack.
        fragmentManager = requireActivity().getSupportFragmentManager();
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.limits__card_usage_limits),
                false,
                v -> goBack());

        bindViews(view);
        // The child fragment manager is used because the pager pages live inside this fragment.
        pagerAdapter = new CardLimitsPagerAdapter(requireContext(), getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page, so the loop below sees exactly as
        // many tabs as the pager has pages.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab mTab = tabLayout.getTabAt(i);
            if (mTab != null) {
                mTab.setCustomView(R.layout.custom_tab_item);
                tabTitle = Objects.requireNonNull(mTab.getCustomView()).findViewById(R.id.tab_title);
                // TAB_TITLES is indexed by tab position, so it needs at least one entry per page;
                // for example, two pages need TAB_TITLES[0] and TAB_TITLES[1].
                tabTitle.setText(CardLimitsPagerAdapter.TAB_TITLES[i]);
            }
        }

        // The value 1 is TabLayout.MODE_FIXED, so the tabs share the bar width instead of
        // scrolling.
        tabLayout.setTabMode(1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                // Every tab received a custom view in the loop above; a tab without one would fail
                // here with a NullPointerException.
                Objects.requireNonNull(customView);
                TextView title = customView.findViewById(R.id.tab_title);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Unselected tabs switch to the light font and gray color, the counterpart of the
                // selected style.
                View customView = tab.getCustomView();
                Objects.requireNonNull(customView);
                TextView title = customView.findViewById(R.id.tab_title);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                Objects.requireNonNull(customView);
                TextView title = customView.findViewById(R.id.tab_title);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }
        });

        // Selecting tab 0 explicitly makes the listener style its title. When tab 0 is already the
        // current tab, this arrives through onTabReselected.
        Objects.requireNonNull(tabLayout.getTabAt(0)).select();
        return view;
    }
}
