/*
 * Supplies pager pages from fragments added in order through addFragment, and titles from the
 * array given at construction, matched by position. The page count is the number of added
 * fragments, so the titles array needs at least that many entries.
 */
package hr.telleza.android.accounts.transactionsView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TransactionsPagerAdapter extends FragmentPagerAdapter {

    private ArrayList fragments = new ArrayList();
    private String[] titles;

    public TransactionsPagerAdapter(FragmentManager fm, int behavior, String[] titles) {
        super(fm, behavior);
        this.titles = titles;
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragments.size();
    }

    // Title of the given page
    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    // Fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }
}
