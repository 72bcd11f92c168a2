/*
 * Shows the locations entry screen, where the user picks a display type (map or list) and a
 * location category, then opens the matching screen. Both choices are text views that open a
 * dialog with a recycler list. Picking a type stores its index in selectedType, while picking a
 * category writes the branch and ATM flags straight into session preferences. The display button
 * reads selectedType, checks Google Play services, replaces the container_menu content with one of
 * four fragments and adds that change to the back stack.
 */
package hr.telleza.android.location;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.DisabledItemListAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

import java.util.ArrayList;
import java.util.Objects;

public class LocationsMenuFragment extends Fragment implements View.OnClickListener, BackPressHandler {

    private View rootView;
    /**
     * Text views used as spinners; each opens a selection dialog when clicked.
     */
    private TextView typeSpinner, locationsSpinner;
    private Button displayButton;
    /**
     * selectedType is 0 for map and 1 for list and indexes typeLabels. playServicesStatus holds
     * the availability result read at the last tap on the display button.
     */
    private int selectedType, playServicesStatus;
    /**
     * Raw lists of label strings, read by index and passed to the dialog adapters. Their order
     * defines the positions that the selection handlers receive.
     */
    private ArrayList typeLabels = new ArrayList(), locationLabels = new ArrayList();
    private ImageView topImage;

    /**
     * Rebuilds both label lists from resources and resets the category to branches only, in both
     * the shown text and session preferences. Any earlier filter choice is therefore overwritten
     * each time the view is created.
     */
    private void setupViews() {
        typeLabels.clear();
        typeLabels.add(getResources().getString(R.string.title_lbs_map));
        typeLabels.add(getResources().getString(R.string.title_lbs_list));

        // selectedType keeps its field value; it starts at 0, so on first display the map label is
        // shown.
        typeSpinner.setText((CharSequence) typeLabels.get(selectedType));
        typeSpinner.setEnabled(true);
        typeSpinner.setClickable(true);
        typeSpinner.setOnClickListener(this);


        locationLabels.clear();
        locationLabels.add(getResources().getString(R.string.lbs_filter_lbl_branch));
        locationLabels.add(getResources().getString(R.string.lbs_filter_lbl_atm));
        locationLabels.add(getResources().getString(R.string.lbs_filter_lbl_all));

        locationsSpinner.setText((CharSequence) locationLabels.get(0));
        SessionPreferences session = new SessionPreferences(requireContext());
        session.setBranches(true);
        session.setCashOut(false);

        locationsSpinner.setEnabled(true);
        locationsSpinner.setClickable(true);
        locationsSpinner.setOnClickListener(this);


    }

    /**
     * Only records the index; nothing opens until the display button is tapped.
     */
    private void onTypeSelected(Dialog dialog, int position, String name) {
        selectedType = position;
        typeSpinner.setText((CharSequence) typeLabels.get(position));
        dialog.dismiss();
    }

    /**
     * The category position sets the flags: 0 gives branches only, 1 gives ATMs only, and any
     * other position (here 2, for all) enables both.
     */
    private void onLocationSelected(Dialog dialog, int position, String name) {
        locationsSpinner.setText((CharSequence) locationLabels.get(position));
        dialog.dismiss();
        SessionPreferences session = new SessionPreferences(requireContext());
        if (position == 0) {
            session.setBranches(true);
            session.setCashOut(false);
        } else if (position == 1) {
            session.setBranches(false);
            session.setCashOut(true);
        } else {
            session.setBranches(true);
            session.setCashOut(true);
        }
    }

    /**
     * From search, back opens home; otherwise it pops the activity's fragment back stack. It
     * returns false in both cases.
     */
    @Override
    public boolean onBackPressed() {
        boolean openHome = getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY);
        FragmentActivity activeAct = requireActivity();
        if (openHome) AppUtils.openHome(activeAct);
        else activeAct.getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.spinner_type) {
            final Dialog dialog = new Dialog(requireContext());
            // The dialog window gets the app's secure window treatment before its content is set,
            // the same as the category dialog below.
            AppUtils.applySecureWindow(dialog.getWindow());
            dialog.setContentView(R.layout.spinner_layout);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Tapping outside cancels the dialog, which leaves the current choice unchanged.
            dialog.setCanceledOnTouchOutside(true);
            RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);


            // An empty second list is passed to the adapter. The lambda gets the tapped position
            // and forwards it together with the dialog, so the handler can dismiss it.
            DisabledItemListAdapter spinnerAdapter = new DisabledItemListAdapter(requireActivity(), typeLabels, new ArrayList(), (position, name) -> {
                onTypeSelected(dialog, position, name);
            });
            recyclerList.setLayoutManager(new LinearLayoutManager(requireContext()));
            recyclerList.setAdapter(spinnerAdapter);
            dialog.show();
        }

        if (view.getId() == R.id.spinner_locations) {
            final Dialog dialog = new Dialog(requireContext());
            AppUtils.applySecureWindow(dialog.getWindow());
            dialog.setContentView(R.layout.spinner_layout);
            Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
            RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);


            DisabledItemListAdapter spinnerAdapter = new DisabledItemListAdapter(requireActivity(), locationLabels, new ArrayList(), (position, name) -> {
                onLocationSelected(dialog, position, name);

            });
            recyclerList.setLayoutManager(new LinearLayoutManager(requireContext()));
            recyclerList.setAdapter(spinnerAdapter);
            dialog.show();
        }

        // The three ifs are separate rather than chained, since a view id matches at most one of
        // them.
        if (view.getId() == R.id.button_display ) {
            playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(requireContext().getApplicationContext());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment fragment;
            Bundle bundle = new Bundle();
            // The logged-in flag is forwarded from the arguments when present and defaults to true
            // otherwise; a menu opened without arguments sends true to the next screen.
            if (getArguments()!=null && getArguments().containsKey(ActivityLocations.loggedInKey)) {
                bundle.putBoolean(ActivityLocations.loggedInKey, getArguments().getBoolean(ActivityLocations.loggedInKey)) ;
            } else bundle.putBoolean(ActivityLocations.loggedInKey, true);
            // There are four destinations. With Play services, list gives LocationsFragment and
            // map gives the map host; without them, list gives LocationsFragment2 and map gives
            // the list host.
            if (playServicesStatus == ConnectionResult.SUCCESS) {
                if (selectedType == 1) {
                    fragment = new LocationsFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.container_menu, fragment);
                } else {
                    fragment = new MapHostFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.container_menu, fragment);
                }
            } else {
                if (selectedType == 1) {
                    fragment = new LocationsFragment2();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.container_menu, fragment);
                } else {
                    fragment = new ListHostFragment();
                    fragment.setArguments(bundle);
                    ft.replace(R.id.container_menu, fragment);
                }
            }
            // The replacement goes onto the back stack, so back returns to this menu.
            ft.addToBackStack(null);
            ft.commit();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_locations_menu, container, false);

        // The casts here and below require the host to be an AppCompatActivity and a
        // BaseSlidingMenuActivity respectively.
        ActionBar actionBar = ((AppCompatActivity) this.requireActivity()).getSupportActionBar();
        actionBar.show();

        // The toolbar takes the search-origin variant when FROM_SEARCH_KEY is present, and its
        // navigation click runs onBackPressed.
        AppUtils.setupToolbar(((BaseSlidingMenuActivity)requireActivity()), getString(R.string.contacts_locations), getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY), view -> onBackPressed());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // The views are looked up here because setupViews needs them and rootView exists only
        // after onCreateView.
        typeSpinner = rootView.findViewById(R.id.spinner_type);
        locationsSpinner = rootView.findViewById(R.id.spinner_locations);
        displayButton = rootView.findViewById(R.id.button_display);
        displayButton.setOnClickListener(this);


        setupViews();
        topImage = rootView.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentLocationsMenu");
    }
}
