/*
 * Hosts the locations screens in one container and picks map-based or list-based fragments
 * depending on whether Google Play services are available on the device. onCreate stops early when
 * a fingerprint check is pending. Otherwise it loads the layout and commits the initial fragment.
 * Later navigation selections swap the fragment in the same container through the fragment manager
 * that onCreate stored.
 */
package hr.telleza.android.location;

import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;

public class ActivityLocations extends BaseJimbaActivity implements ActionBar.OnNavigationListener {

    /**
     * Arguments key under which the logged-in flag is passed to the hosted fragments.
     */
    public static String loggedInKey = "loged_in";

    private FragmentManager fragmentManager;
    private Fragment currentFragment;
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Availability is checked again on every selection rather than cached from onCreate.
        int isGoogleMaps = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if(isGoogleMaps == ConnectionResult.SUCCESS) {
            // Item id 0 picks the map-style host and 1 the plain list. Any other id leaves
            // currentFragment unchanged, so the fragment already shown is committed again.
            if (itemId == 0) {
                currentFragment = ClassMapper.getInstance().createFragment(MapHostFragment.class, null);
            } else if (itemId == 1) {
                currentFragment = ClassMapper.getInstance().createFragment(LocationsFragment.class, null);
            }
        } else {
            if (itemId == 0) {
                currentFragment = ClassMapper.getInstance().createFragment(ListHostFragment.class, null);
            } else if (itemId == 1) {
                currentFragment = ClassMapper.getInstance().createFragment(LocationsFragment2.class, null);
            }
        }
        fragmentManager.beginTransaction().replace(R.id.container_menu, currentFragment).commit();

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The secure flag is applied first, so it is in place even when the activity finishes just
        // below.
        AppUtils.applySecureFlag(this);

        if (AppUtils.isFingerprintPending(this)){
            finish();
            return;
        }

        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(R.layout.activity_locations_tab);

        int isGoogleMaps = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);

        if(isGoogleMaps == ConnectionResult.SUCCESS) {
            currentFragment = ClassMapper.getInstance().createFragment(MapHostFragment.class, null);
        } else {
            currentFragment = ClassMapper.getInstance().createFragment(ListHostFragment.class, null);
        }

        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_menu, currentFragment).commit();
    }
}
