package hr.telleza.android.cards.factory;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragments created by the factory.
 *
 * @see FragmentFactory
 */
public abstract class FactoryFragment extends Fragment {
}
