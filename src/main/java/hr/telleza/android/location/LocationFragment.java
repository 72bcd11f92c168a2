package hr.telleza.android.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.MarkerOptions;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.telleza.android.jimba.lbs.v2.PoiFilter;
import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;
import hr.telleza.android.jimba.lbs.v2.data.LbsDataStore;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.telleza.android.jimba.lbs.v2.data.PoiRecord;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.location.grouping.MarkerGrouper;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Place;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.EoiFetchDialog;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.LbsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The branch and ATM map on Huawei Map Kit, opened by ListHostFragment when Google Play services
 * are missing; the Huawei counterpart of LocationMapFragment. Branches are grouped with
 * MarkerGrouper, the filter panel (FilterFragment) chooses branches and/or cash-out points, and
 * the points of interest come from LbsDataStore, synced first through EoiFetchDialog.
 */
public class LocationFragment extends Fragment
        implements OnMapReadyCallback, LoaderManager.LoaderCallbacks, EoiFetchDialog.ResultListener,
        EoiFetchDialog.ErrorHandler, Poi.PoiFactory, BackPressHandler {

    /** Map marker of one point of interest. */
    static class BranchItem extends MarkerItem {
        private final Poi branch;

        BranchItem(Poi branch) {
            this.branch = branch;
        }

        @Override
        public LatLng getLatLng() {
            return new LatLng(branch.getLocation().getLatitude(), branch.getLocation().getLongitude());
        }

        @Override
        public MarkerOptions createMarkerOptions() {
            return new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(LbsHelper.getMarkerIcon(branch)))
                    .position(getLatLng());
        }

        @Override
        public View createInfoWindow(Context context, View convertView) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
            ((TextView) view.findViewById(R.id.text_info_title)).setText(branch.getName());
            ((TextView) view.findViewById(R.id.text_info_snippet)).setText(LbsHelper.formatAddress(branch.getDetails(), true));
            return view;
        }
    }

    private MapView mapView;
    private HuaweiMap huaweiMap;
    private FrameLayout filterLayout;
    private SessionPreferences settings;
    private Location lastLocation;
    private List items;
    private boolean spinnerReady;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FilterFragment filterFragment = (FilterFragment) ClassMapper.getInstance().createFragment(FilterFragment.class, null);
        getChildFragmentManager().beginTransaction().replace(R.id.layout_filter, filterFragment).commit();
        try {
            new FusedLocationProviderClient(requireActivity()).getLastLocation()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            lastLocation = task.getResult();
                        }
                    });
        } catch (SecurityException e) {
            // Without the location permission the map is not framed around the user.
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huawei_map_view, container, false);
        settings = new SessionPreferences(requireActivity());
        filterLayout = view.findViewById(R.id.layout_filter);
        filterLayout.setVisibility(View.GONE);
        ActionBar actionBar = ((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        setupToolbar(inflater, actionBar);
        MapsInitializer.initialize(requireActivity());
        mapView = view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    /**
     * The bar that LocationMapFragment builds, without its search: the menu icon (leaves as Back
     * does), the Filter toggle and the map/list spinner.
     */
    private void setupToolbar(LayoutInflater inflater, ActionBar actionBar) {
        View customView = inflater.inflate(R.layout.custom_toolbar_spinner_map, null);
        actionBar.setCustomView(customView);
        ImageView menuImage = customView.findViewById(R.id.image_menu);
        menuImage.setImageResource(R.drawable.pinned_ic_menu);
        menuImage.setColorFilter(Color.BLACK);
        menuImage.setOnClickListener(v -> requireActivity().onBackPressed());
        customView.findViewById(R.id.search_icon).setVisibility(View.GONE);
        customView.findViewById(R.id.filter).setOnClickListener(v -> {
            if (filterLayout.getVisibility() == View.VISIBLE) {
                hideFilterPanel();
            } else {
                filterLayout.setVisibility(View.VISIBLE);
                filterLayout.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_show_down));
            }
        });
        Spinner spinner = customView.findViewById(R.id.spinner_list);
        // Position 0 is the map (this screen) and 1 the list.
        spinner.setAdapter(new ArrayAdapter<>(requireActivity(), R.layout.spinner_item,
                Arrays.asList(getString(R.string.title_lbs_map), getString(R.string.title_lbs_list))));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As in the list: the call on load only arms the spinner, and each later call flips it.
                if (spinnerReady && position == 1) {
                    if (getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey)) {
                        Bundle arg = new Bundle();
                        arg.putBoolean(ActivityLocations.loggedInKey, true);
                        Fragment frag = new LocationsFragment2();
                        frag.setArguments(arg);
                        getParentFragmentManager().beginTransaction().add(R.id.container_menu, frag, "").addToBackStack(null).commit();
                    } else {
                        ((HomeMenuFragment) getParentFragmentManager().findFragmentById(R.id.container_frame_slidemenu))
                                .selectClass(LocationsFragment2.class);
                    }
                }
                spinnerReady = !spinnerReady;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        if (isDetached() || isRemoving()) {
            return;
        }
        huaweiMap = map;
        LatLng center = new LatLng(Double.valueOf(getString(R.string.map_default_latitude)),
                Double.valueOf(getString(R.string.map_default_longitude)));
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 7));
        // Not synced yet: the fetch dialog's result arrives through onResult. Otherwise the stored
        // points are shown at once.
        if (!settings.isLbsLoaded()) {
            EoiFetchDialog syncDialog = new EoiFetchDialog();
            syncDialog.withSnapshotAndFilters(LbsDataStore.readSnapshotId((JimbaApplication) requireActivity().getApplication()), null);
            syncDialog.show(getChildFragmentManager(), "GetEOIsExecutor");
        } else {
            showPois();
        }
    }

    /**
     * Puts the points the filter settings select on the map, grouped, and frames the nearest one
     * with the user when a location is known.
     */
    private void showPois() {
        LbsDataStore dataStore = LbsDataStore.getInstance();
        if (huaweiMap == null || dataStore == null) {
            return;
        }
        // Same type bitmask as LocationMapFragment: branches 1, cash-out 6.
        int selectedTypes = settings.getBranches() ? 1 : 0;
        selectedTypes |= settings.getCashOut() ? 6 : 0;
        PoiFilter filter = LbsHelper.buildTypeFilter(selectedTypes);
        MarkerGrouper grouper = new MarkerGrouper(requireActivity(), new HuaweiMarkerFactory(R.drawable.pinned_ic_marker));
        items = dataStore.getItems();
        List<Poi> visible = new ArrayList<>();
        for (Poi poi : (List<Poi>) items) {
            if (filter == null || filter.matches(poi)) {
                grouper.addItem(new BranchItem(poi));
                visible.add(poi);
            }
        }
        huaweiMap.clear();
        grouper.setMap(huaweiMap);
        GeoPoint here = LbsHelper.toGeoPoint(lastLocation);
        Poi nearest = here != null ? LbsHelper.findNearest(visible, here) : null;
        if (nearest != null) {
            LatLngBounds bounds = LatLngBounds.builder()
                    .include(new LatLng(nearest.getLocation().getLatitude(), nearest.getLocation().getLongitude()))
                    .include(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                    .build();
            huaweiMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds,
                    getResources().getDimensionPixelSize(R.dimen.map_padding)));
        }
    }

    /** Closes the filter panel (FilterFragment's close button) and shows the newly chosen points. */
    public void hideFilterPanel() {
        Animation slide = AnimationUtils.loadAnimation(requireActivity(), R.anim.slide_hide_up);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        filterLayout.startAnimation(slide);
        showPois();
    }

    @Override
    public boolean onBackPressed() {
        if (filterLayout != null && filterLayout.getVisibility() == View.VISIBLE) {
            hideFilterPanel();
            return false;
        }
        return true;
    }

    @Override
    public void onResult(SyncData result) {
        Bundle args = new Bundle();
        args.putParcelable("GET_EOIS_RES_TAG", result);
        LoaderManager.getInstance(this).initLoader(0, args, this);
    }

    @Override
    public boolean handle(Storage.ClientException e) {
        Toast.makeText(requireActivity(), R.string.common_alert_error_title, Toast.LENGTH_LONG).show();
        return true;
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        SyncData result = args.getParcelable("GET_EOIS_RES_TAG");
        return new LbsDataStore.DataLoader(requireActivity().getBaseContext(), result, new LbsContext() {
            @Override
            public SharedPreferences getPreferences() {
                return requireActivity().getApplication().getSharedPreferences("", 0);
            }

            @Override
            public String getClientId() {
                return new SessionPreferences(requireActivity().getApplicationContext()).getClientId();
            }
        }, this);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        new SessionPreferences(requireActivity().getApplicationContext()).setLbsLoaded(true);
        showPois();
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Poi create(PoiRecord poiRecord, Place entry, List imageUrls, int width, GeoPoint area) {
        return new PrefixedPoi(poiRecord, entry, imageUrls, width, area);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) mapView.onDestroy();
    }
}
