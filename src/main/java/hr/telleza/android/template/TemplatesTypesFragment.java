/*
 * Builds a templates screen with three swipeable pages, domestic, foreign and budget, each a
 * separate list fragment under its own tab. The page adapter gets the fragments and title ids as
 * two lists in the same order, and TabLayoutMediator keeps tabs and pages in step. Each tab then
 * gets a custom title view, styled bold green when selected and light grey when not, with the
 * first tab styled active up front. The toolbar's navigation button toggles the host activity's
 * sliding menu.
 */
package hr.telleza.android.template;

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
import hr.telleza.android.template.ui.ForeignTemplateFragment;
import hr.telleza.android.template.ui.TemplateListFragment;
import hr.telleza.android.template.ui.TemplateListFragment2;
import hr.telleza.android.utils.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class TemplatesTypesFragment extends Fragment {

    private ImageView topImage;
    private TextView tabTitle;

    /**
     * Kept in step with tabFragments: title i labels page i, and the loop below also reads these
     * ids by tab index.
     */
    List tabTitles = Arrays.asList(R.string.templates_type_domestic, R.string.templates_type_foreign, R.string.templates_type_budget);
    /**
     * The page fragments are created once for each instance of this fragment and handed to the
     * adapter as they are.
     */
    List tabFragments = Arrays.asList(new TemplateListFragment2(), new ForeignTemplateFragment(), new TemplateListFragment());


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_templates_types, container, false);
        // The casts require the host activity to be a BaseSlidingMenuActivity, and the toolbar
        // button opens or closes its side menu.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(),
                requireActivity().getResources().getString(R.string.side_menu_title_templates_only), true,
                v -> ((BaseSlidingMenuActivity) getActivity()).toggleMenu());

        TabPagerAdapter adapter = new TabPagerAdapter(
                requireActivity(),
                requireContext(),
                tabFragments,
                tabTitles
        );

        ViewPager2 pager = view.findViewById(R.id.view_pager);
        pager.setAdapter(adapter);

        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        // attach() creates one tab per page and names it through configureTab, so the tabs exist
        // when the loop below runs.
        new TabLayoutMediator(tabLayout, pager,
                (tab, position) -> configureTab(adapter, tab, position)
        ).attach();

        // Swaps each tab's plain label for the custom layout. Tab 0 is styled active here because
        // the selection listener is added only afterwards and so never sees the first selection.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab_item);
                View customTabView = tab.getCustomView();

                // Throws if a tab has no custom view; tabTitle is reassigned on each pass and ends
                // up holding the last tab's title view.
                tabTitle = Objects.requireNonNull(customTabView).findViewById(R.id.tab_title);

                tabTitle.setText((Integer) tabTitles.get(i));

                if (i == 0) {
                    tabTitle.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                    tabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green)); // Set the active tab color
                }
            }
        }

        // Mode 1 is TabLayout's fixed mode, so the three tabs share the width and do not scroll.
        tabLayout.setTabMode(1);
        // Unselected tabs get the light font in grey, while selected or reselected tabs get the
        // bold font in green; every handler expects the custom view set above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView text = Objects.requireNonNull(customView).findViewById(R.id.tab_title);

                text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_light));
                text.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView text = Objects.requireNonNull(customView).findViewById(R.id.tab_title);

                text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                text.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView text = Objects.requireNonNull(customView).findViewById(R.id.tab_title);

                text.setTypeface(ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold));
                text.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }
        });

        topImage = view.findViewById(R.id.topImage);

        AppUtils.loadImage(requireActivity(), topImage, "FragmentTemplates");

        return view;
    }

    /**
     * Names the tab from the adapter's page title for that position, before the loop above
     * replaces the label with the custom view.
     */
    private static void configureTab(TabPagerAdapter adapter, TabLayout.Tab tab, int position) {
        tab.setText(adapter.getPageTitle(position));
    }
}
