/*
 * Feeds a ViewPager2 from a ready-made list of fragments, one page per entry, and gives tab titles
 * from a parallel list of string resource ids.
 */
package hr.telleza.android.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentStateAdapter {

    /**
     * The titles list must have at least as many entries as fragments, each an Integer string
     * resource id, or getPageTitle throws.
     */
    private final List fragments;
    private final List titles;

    private final Context context;

    public TabPagerAdapter(FragmentActivity activity, Context context, List fragments, List titles) {
        super(activity);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Pages become child fragments of the given fragment, so they are shown again when its view
     * is recreated and end with it.
     */
    public TabPagerAdapter(Fragment fragment, Context context, List fragments, List titles) {
        super(fragment);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment createFragment(int i) {
        // Returns the instance held in the list, not a new one, so the list's fragments are the
        // pages shown.
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    /**
     * FragmentStateAdapter has no title method of its own, so a tab setup must call this directly;
     * for example, titles entry R.string.x yields that string from the stored context.
     */
    public CharSequence getPageTitle(int position) {
        return this.context.getResources().getString((Integer)this.titles.get(position));
    }
}
