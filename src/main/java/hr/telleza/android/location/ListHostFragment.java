/*
 * On creation, replaces the content of the container_menu slot in its parent fragment manager with
 * a list location fragment. It forwards the logged-in flag, which becomes false when no arguments
 * were given.
 */
package hr.telleza.android.location;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ClassMapper;

public class ListHostFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean loggedIn = getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey);
        Bundle bundle = new Bundle();
        bundle.putBoolean(ActivityLocations.loggedInKey, loggedIn);
        getParentFragmentManager().beginTransaction().replace(R.id.container_menu, ClassMapper.getInstance().createFragment(LocationFragment.class, bundle)).commit();

    }


}
