/*
 * Builds a three-tab recurring-payments screen. It inflates a layout, sets the host activity's
 * toolbar title, and links a ViewPager2 to a TabLayout through a TabPagerAdapter built from two
 * index-matched lists of title resource ids and child fragments. After the mediator creates the
 * tabs, each tab gets a custom view whose title is styled, with the first tab shown as selected. A
 * selection listener then restyles tabs as the user switches, and the top image view is handed to
 * AppUtils.
 */
package hr.telleza.android.payment.recurring;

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
import hr.telleza.android.payment.recurring.ui.RecurringListFragment;
import hr.telleza.android.payment.recurring.ui.RecurringPaymentsFragment;
import hr.telleza.android.payment.recurring.ui.RecurringPaymentsFragment2;
import hr.telleza.android.utils.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RecurringsFragment extends Fragment {

    private TextView tabTitleView;
    private ImageView topImageView;

    public static boolean initialized;
    /**
     * Matched by index with tabFragments, so position 0 pairs this first title with
     * RecurringPaymentsFragment2. The tab loop reads this list with get(i), so the tab count must
     * not exceed its three entries.
     */
    List<Integer> tabTitleIds = Arrays.asList(R.string.templates_type_domestic, R.string.templates_type_foreign, R.string.templates_type_budget);

    /**
     * The child fragment instances are created once, when this fragment is constructed. Their
     * order must match tabTitleIds.
     */
    List<Fragment> tabFragments = Arrays.asList(
            new RecurringPaymentsFragment2(),
            new RecurringPaymentsFragment(),
            new RecurringListFragment()
    );

    public RecurringsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle){
        View view = layoutInflater.inflate(R.layout.fragment_recurrings, container, false);

        // The host activity must be a BaseSlidingMenuActivity, or this cast throws ClassCastException.
        AppUtils.setToolbarTitle((BaseSlidingMenuActivity) requireActivity(), getString(R.string.side_menu_title_recurring), true, requireActivity());
        // The adapter receives both lists and supplies the page titles that bindTabTitle reads.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, requireContext(), tabFragments, tabTitleIds);

        ViewPager2 viewPager2 = view.findViewById(R.id.view_pager);
        viewPager2.setAdapter(tabPagerAdapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);

        // attach() populates the TabLayout from the adapter right away, so getTabCount in the loop
        // below already sees all three tabs. Without this step the loop would find no tabs.
        new TabLayoutMediator(tabLayout, viewPager2, (tabLayout1, position) -> bindTabTitle(tabPagerAdapter, tabLayout1, position)).attach();

        // Tab fonts
        for(int i = 0; i < tabLayout.getTabCount(); i++){

            // Change fonts
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab != null) {

                // A custom view replaces the default tab content, so the title is written again
                // below into the layout's tab_title view from tabTitleIds.
                tab.setCustomView(R.layout.custom_tab_item);


                View selectedView = tab.getCustomView();
                // Fails fast with NullPointerException if the tab has no custom view.
                Objects.requireNonNull(selectedView);
                tabTitleView = selectedView.findViewById(R.id.tab_title);

                //Title
                tabTitleView.setText(tabTitleIds.get(i));

                // Only index 0 gets the selected style here, because the pager starts at position
                // 0. The listener is added after this loop, so it does not style the initial
                // selection.
                if (i == 0) {
                    tabTitleView.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                    tabTitleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
                }
            }
        }

        // Fixed mode lays out the three tabs across the full width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Moving from tab 0 to tab 1 calls onTabUnselected for tab 0, which turns it light gray,
        // and onTabSelected for tab 1, which turns it bold green.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View selectedView = tab.getCustomView();
                Objects.requireNonNull(selectedView);

                TextView title = selectedView.findViewById(R.id.tab_title);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View selectedView = tab.getCustomView();
                Objects.requireNonNull(selectedView);

                TextView title = selectedView.findViewById(R.id.tab_title);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View selectedView = tab.getCustomView();
                Objects.requireNonNull(selectedView);

                TextView title = selectedView.findViewById(R.id.tab_title);
                title.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                title.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }
        });

        topImageView = view.findViewById(R.id.topImage);
        AppUtils.setTopImage(requireActivity(), topImageView, "FragmentRecurrings");

        return view;
    }

    /**
     * Called by the mediator for each position, in this example 0 to 2, to set the default tab
     * text from the adapter's page title.
     */
    private static void bindTabTitle(TabPagerAdapter tabPagerAdapter, TabLayout.Tab tab, int position) {
        CharSequence title = tabPagerAdapter.getPageTitle(position);
        tab.setText(title);
    }
}
