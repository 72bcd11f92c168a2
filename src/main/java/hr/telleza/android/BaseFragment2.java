/*
 * A Fragment subclass that adds nothing, so it behaves like Fragment.
 */
package hr.telleza.android;

import androidx.fragment.app.Fragment;

public class BaseFragment2 extends Fragment {
}
