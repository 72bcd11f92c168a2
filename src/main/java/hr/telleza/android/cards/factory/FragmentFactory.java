package hr.telleza.android.cards.factory;

import hr.telleza.android.cards.limits.CardLimitsMenuFragment;
import hr.telleza.android.cards.pager.CardDetailsFragment;

/**
 * Fragment's abstract factory.
 */
public abstract class FragmentFactory {
    /**
     * Factory method
     *
     * @param type {@link FragmentType}
     * @return {@link FactoryFragment}, or {@code null} for {@code FragmentType.SETTINGS}
     * @throws FragmentTypeNotFoundException when a {@link FragmentType} is not handled
     */
    public static FactoryFragment createFragment(FragmentType type) throws FragmentTypeNotFoundException {
        // A null type makes the enum switch throw NullPointerException before any case runs.
        switch (type) {
            case DETAILS:
                return CardDetailsFragment.createFragment();
            case LIMITS:
                return CardLimitsMenuFragment.newInstance();
            case SETTINGS:
                // Callers must handle null for SETTINGS.
                return null;
        }
        // Reached only by a constant that has no case above.
        throw new FragmentTypeNotFoundException();
    }
}
