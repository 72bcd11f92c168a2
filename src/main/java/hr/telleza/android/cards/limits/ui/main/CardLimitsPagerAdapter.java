package hr.telleza.android.cards.limits.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import hr.telleza.android.cards.limits.fragments.ContactlessFragment;
import hr.telleza.android.cards.limits.fragments.InternationalLimitsFragment;
import hr.telleza.android.cards.limits.fragments.NationalLimitsFragment;
import hr.telleza.android.jimba.cecro.R;

/**
 * The three tabs of CardLimitsTabsFragment: national limits, international limits and the
 * contactless limits, in the order of TAB_TITLES.
 */
public class CardLimitsPagerAdapter extends FragmentPagerAdapter {

    public static final int[] TAB_TITLES = new int[]{
            R.string.limits__national_limits,
            R.string.limits__international_limits,
            R.string.banking_limits_contactless};

    private final Context context;

    public CardLimitsPagerAdapter(Context context, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new NationalLimitsFragment();
            case 1:
                return new InternationalLimitsFragment();
            default:
                return new ContactlessFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
