/*
 * An empty Fragment subclass with only a no-argument constructor and no behavior of its own.
 */
package com.fintech.digitaljourneysdk.IDCheck;

import androidx.fragment.app.Fragment;

public class IDCheckBaseFragment extends Fragment {
    public IDCheckBaseFragment() {
    }

}
