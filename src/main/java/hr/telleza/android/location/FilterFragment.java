/*
 * Shows a two-row filter list, branches and ATMs, whose checked states are read from and written
 * back to session preferences. Tapping a row toggles it but will not uncheck the last enabled
 * filter. The close button asks whichever enclosing locations fragment is found to hide the filter
 * panel. The fragment must sit inside a parent fragment, because closing reads getParentFragment
 * and that fragment's manager.
 */
package hr.telleza.android.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;

public class FilterFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;

    private TypedListAdapter adapter;

    /**
     * Session-backed storage of the two filter flags. Each row also keeps its own checked copy, so
     * both are updated together on every tap.
     */
    private SessionPreferences filterSettings;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_close_filter) {

            // The fragment in container_menu of the manager holding the parent fragment is checked
            // first, then the parent fragment; the first matching type decides which hide method runs.
            Fragment fragment = getParentFragment();
            Fragment appCompatFragment = fragment.getFragmentManager().findFragmentById(R.id.container_menu);

            if (appCompatFragment instanceof LocationsFragment) {
                ((LocationsFragment) appCompatFragment).hideFilterPanel();
            } else if (appCompatFragment instanceof LocationsFragment2) {
                ((LocationsFragment2) appCompatFragment).hideFilter();
            } else if (fragment instanceof LocationMapFragment) {
                ((LocationMapFragment) fragment).hideFilterPanel();
            } else if (fragment instanceof LocationFragment) {
                ((LocationFragment) fragment ).hideFilterPanel();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_filter, container, false);

        listView = rootView.findViewById(R.id.list_filter);
        adapter = new TypedListAdapter(getActivity());

        filterSettings = new SessionPreferences(getActivity());

        // Row 0 is branches and row 1 is ATMs; onItemClick maps these positions to the matching
        // preference in this order.
        adapter.addItem(new FilterItem(R.string.lbs_filter_lbl_branch, filterSettings.getBranches(), 0));
        adapter.addItem(new FilterItem(R.string.lbs_filter_lbl_atm, filterSettings.getCashOut(), 2));

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        rootView.findViewById(R.id.button_close_filter).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Enabled filters are counted from preferences, not from the rows. With both on, n is 2
        // and the tapped row is unchecked; with only one on, n is 1 and the tap changes nothing.
        if (((FilterItem) adapter.getItem(position)).isChecked()) {
            int n = 0;
            if (filterSettings.getBranches()) {
                n++;
            }
            if (filterSettings.getCashOut()) {
                n++;
            }
            // at least one filter stays checked
            if (n > 1) {
                ((FilterItem) adapter.getItem(position)).setChecked(false);

                if (position == 0) {
                    filterSettings.setBranches(false);
                } else if (position == 1) {
                    filterSettings.setCashOut(false);
                }
            }
        } else {
            ((FilterItem) adapter.getItem(position)).setChecked(true);

            // Checking a row needs no count, because it can only add an enabled filter.
            if (position == 0) {
                filterSettings.setBranches(true);
            } else if (position == 1) {
                filterSettings.setCashOut(true);
            }
        }
        // Redraws the visible rows so the changed checked states appear.
        listView.invalidateViews();
    }
}
