/*
 * Builds the beneficiaries screen: a toolbar, a header image and three swipeable tabs for
 * domestic, foreign and budget beneficiaries, each backed by a fragment instance held in
 * tabFragments. onCreateView wires a TabPagerAdapter into the ViewPager2 and attaches a
 * TabLayoutMediator. It then gives each tab a custom title view whose font and color follow
 * selection. onViewCreated listens on the parent fragment manager for "create_update_beneficiary"
 * results and asks the page on screen to reload when the result's beneficiaryType matches it.
 * tabTitles and tabFragments are parallel lists, so index i of one belongs with index i of the
 * other.
 */
package hr.telleza.android.beneficiaries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import hr.telleza.android.adapters.TabPagerAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class BeneficiaryTypesFragment extends Fragment {

    /**
     * Holds the title view of the last tab set up in the loop in onCreateView; the selection
     * listener looks each title up again from its own tab instead.
     */
    private TextView tabTitleView;
    private ViewPager2 viewPager;

    private ImageView topImageView = null;

    /**
     * String resource ids for the tab titles, in the same order as tabFragments; the setup loop
     * reads them by tab index and unboxes them to int.
     */
    List tabTitles = Arrays.asList(
            R.string.templates_type_domestic,
            R.string.templates_type_foreign,
            R.string.templates_type_budget
    );

    /**
     * Page fragments created once per instance of this fragment; refreshTabFragment picks from
     * this list by ViewPager2 index, so the order has to match the type numbers 0, 1 and 2 it
     * tests.
     */
    List tabFragments = Arrays.asList(
            new DomesticBeneficiariesFragment(),
            new ForeignBeneficiaryFragment(),
            new BudgetBeneficiariesFragment()
    );

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_beneficiaries_types, container, false);


        // The toolbar's navigation click opens or closes the sliding menu, which requires the host
        // activity to be a BaseSlidingMenuActivity, or the cast throws.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),  requireActivity().getResources().getString(R.string.beneficiaries_title), true, v -> {
            ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
        });

        TabPagerAdapter adapter = new TabPagerAdapter(requireActivity(), requireContext(), tabFragments, tabTitles);

        viewPager = view.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // The mediator creates one tab per adapter page when attached, so the styling loop below
        // has to run after attach(); before it, getTabCount() would still be zero.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            configureTab(adapter, tab, position);
        });

        tabLayoutMediator.attach();

        // Replaces the mediator's default tab text with custom_tab_item views; tab 0 starts bold
        // and green because the pager opens on the first page, while the other tabs keep the
        // layout's default look until they are unselected once.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab_item);
                tabTitleView = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                tabTitleView.setText(((Integer) tabTitles.get(i)).intValue());

                if (i == 0) {
                    tabTitleView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                    tabTitleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
                }
            }
        }

        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // Only the tabs involved are restyled: the selected or reselected tab gets bold green, the
        // tab being left gets light gray. Each callback relies on the custom view set above, or
        // requireNonNull throws.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView selectedTabTitle = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                selectedTabTitle.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                selectedTabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView selectedTabTitle = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                selectedTabTitle.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
                selectedTabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView selectedTabTitle = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                selectedTabTitle.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                selectedTabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }
        });

        topImageView = view.findViewById(R.id.topImage);

        AppUtils.loadImage(requireActivity(), topImageView, "FragmentBeneficiaries");

        return view;
    }

    /**
     * Sets the mediator's plain tab text from the adapter's page title; the custom view set
     * afterwards is what the user actually sees.
     */
    private void configureTab(TabPagerAdapter adapter, TabLayout.Tab tab, int position) {
        tab.setText(adapter.getPageTitle(position));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the view lifecycle, so results are delivered only while this fragment's view
        // exists.
        getParentFragmentManager().setFragmentResultListener("create_update_beneficiary", getViewLifecycleOwner(), this::handleFragmentResult);
    }

    private void handleFragmentResult(String requestKey, Bundle result) {
        // A result without beneficiaryType yields -1, which matches no branch in
        // refreshTabFragment.
        int beneficiaryType = result.getInt("beneficiaryType", -1);

        refreshTabFragment(beneficiaryType);
    }

    /**
     * Refreshes only when the visible page matches the type. Example: with the foreign tab showing
     * (index 1), a result with type 0 does nothing, while type 1 calls refreshSearch on that page.
     */
    private void refreshTabFragment(int beneficiaryType) {
        Fragment currentFragment = (Fragment) tabFragments.get(viewPager.getCurrentItem());

        if (currentFragment instanceof DomesticBeneficiariesFragment && beneficiaryType == 0) {
            ((DomesticBeneficiariesFragment) currentFragment).reloadBeneficiaries();
        } else if (currentFragment instanceof ForeignBeneficiaryFragment && beneficiaryType == 1) {
            ((ForeignBeneficiaryFragment) currentFragment).refreshSearch();
        } else if (currentFragment instanceof BudgetBeneficiariesFragment && beneficiaryType == 2) {
            ((BudgetBeneficiariesFragment) currentFragment).resetFilter();
        }
    }
}
