package hr.telleza.android.cards.pager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hr.telleza.android.cards.factory.FragmentFactory;
import hr.telleza.android.cards.factory.FragmentType;
import hr.telleza.android.cards.factory.FragmentTypeNotFoundException;

/**
 * The card pager of CardsFragment: one page per FragmentType that FragmentFactory builds
 * (DETAILS, then LIMITS); SETTINGS has no page of its own.
 */
public class CardPagerAdapter extends FragmentPagerAdapter {

    private static final FragmentType[] PAGES = {FragmentType.DETAILS, FragmentType.LIMITS};

    private final Context context;

    public CardPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        try {
            return FragmentFactory.createFragment(PAGES[position]);
        } catch (FragmentTypeNotFoundException e) {
            throw new IllegalStateException("No page for " + PAGES[position], e);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(PAGES[position].getTitleRes());
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }
}
