/*
 * Shows points from the LBS data store as a searchable list grouped under distance headers, with a
 * toolbar for search, a slide-down filter panel and a spinner that switches to the map view. A
 * GoogleApiClient, connected in onAttach and again in onResume, drives the flow: onConnected reads
 * the last known location and starts a search, while onConnectionFailed either searches without a
 * location or, if no load has finished yet, opens an EoiFetchDialog. The dialog's result or error
 * starts a loader, and onLoadFinished then reloads the locations field and searches again. Every
 * search runs in a fresh AsyncTask that reads the shared fields lastLocation, locations,
 * searchText and settings, and hands its rows to the adapter on the main thread.
 */
package hr.telleza.android.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.GeoUtils;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.telleza.android.jimba.lbs.v2.PoiFilter;
import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;
import hr.telleza.android.jimba.lbs.v2.data.LbsDataStore;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.telleza.android.jimba.lbs.v2.data.PoiRecord;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Place;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.SyncData;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.EoiFetchDialog;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.LbsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment represents Locations (Branches) screen.
 *
 */
public class LocationsFragment extends Fragment
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        View.OnClickListener, LoaderManager.LoaderCallbacks,
        EoiFetchDialog.ResultListener, EoiFetchDialog.ErrorHandler, Poi.PoiFactory, BackPressHandler {

    /**
     * Every point known to LbsDataStore, or an empty list when the store has no instance; it is
     * set in onCreate and again after each load.
     */
    private List locations;
    /**
     * Last known device position. It is null after a connection failure and a blank Location when
     * the fused provider returns none, and in both cases the search skips distance sorting.
     */
    private Location lastLocation;
    private GoogleApiClient locationClient;
    private Context context;
    private RecyclerView recyclerView;
    private NearbyListAdapter adapter;
    /**
     * Created by showProgressDialog and dismissed in onLoadFinished.
     */
    private ProgressDialog progressDialog;
    /**
     * it contains normalized results of search task (filtered locations)
     */
    private List filteredLocations;

    /**
     * Each search reads the branches and cash-out choices from this.
     */
    private SessionPreferences settings;

    private FrameLayout filterLayout;

    /**
     * False until the spinner's first selection callback; onItemSelected uses it to ignore that
     * first call.
     */
    private boolean spinnerPrimed;

    /**
     * Label i names the band above distanceThresholds[i] up to and including distanceThresholds[i
     * + 1], so the thresholds array must keep one more entry than this one (13 against 12).
     */
    private final String[] distanceLabels = {"100 m", "300 m", "500 m", "1 km", "2 km", "5 km", "10 km", "50 km", "100 km", "300 km", "500 km", ">500km"};

    /**
     * The last bound, 80000 km, closes the top band, which the labels show as >500km.
     */
    private double distanceThresholds[] = {0, 0.1, 0.3, 0.5, 1, 2, 5, 10, 50, 100, 300, 500, 80000};//in km

    /**
     * Starts empty, and because every string contains the empty string, the text match drops no
     * point until the user types.
     */
    private String searchText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept so the search task can build LocationListItems with it off the main thread.
        context = requireContext();

        // Uses whatever the store already holds; without a store instance the list starts empty
        // and is refilled in onLoadFinished.
        if (LbsDataStore.getInstance() != null) {
            locations = LbsDataStore.getInstance().getItems();
        } else {
            locations = new ArrayList<>();
        }

        spinnerPrimed = false;

        // Check if Google Play Services are available
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // The filter panel content and the options menu are set up only when Play Services report
        // SUCCESS; otherwise layout_filter stays empty.
        if (status == ConnectionResult.SUCCESS) { // Google Play Services are available

            FilterFragment filter = (FilterFragment) ClassMapper.getInstance().
                    createFragment(FilterFragment.class, null);

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(R.id.layout_filter, filter).commit();

            this.setHasOptionsMenu(true);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_locations, container, false);

        recyclerView = v.findViewById(R.id.list_locations);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        settings = new SessionPreferences(getActivity());

        // Starts empty; each finished search task replaces its items.
        adapter = new NearbyListAdapter(getActivity(), new ArrayList());

        recyclerView.setAdapter(adapter);

        filterLayout = v.findViewById(R.id.layout_filter);
        // Hidden until the filter icon is tapped; onFilterClicked and hideFilterPanel toggle it
        // with slide animations.
        filterLayout.setVisibility(View.GONE);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Show custom view for spinners
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        // Installs the spinner toolbar as the action bar's custom view.
        setupToolbar(inflater);

        return v;
    }

    private void setupToolbar(LayoutInflater inflater) {

        // The toolbar view is captured by the search lambdas so the clear action can put it back
        // after the search bar has replaced it.
        View mCustomView = inflater.inflate(
                R.layout.custom_toolbar_spinner_map, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);

        ImageView imageMenuLeft = mCustomView.findViewById(R.id.image_menu);

        imageMenuLeft.setImageResource(R.drawable.ic_back);
        imageMenuLeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.icon_tint));
        imageMenuLeft.setOnClickListener(v -> onBackIconClicked(v));

        JimbaApplication app = (JimbaApplication) getActivity().getApplication();
        if (app.getToken().getSoftToken() != null) {
            app.getToken().getSoftToken().isTokenReady();
        }

        ImageView searchIcon = mCustomView.findViewById(R.id.search_icon);

        // The search bar is inflated up front but shown only when the search icon is tapped; its
        // text watcher stays attached each time the bar is swapped in and out.
        View searchBarView = inflater.inflate(
                R.layout.custom_toolbar_spinner_map_search, null);
        EditText searchTextView = searchBarView.findViewById(R.id.etv_search);
        searchTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Each change stores the text and starts a new task, because an AsyncTask can run
                // only once. Clearing the field also passes through here with an empty string,
                // which brings back the full type-filtered list.
                LocationsFragment.setSearchText(LocationsFragment.this, s.toString());
                LocationsFragment.getSearchTask(LocationsFragment.this).execute(new Void[0]);

            }
        });

        searchIcon.setOnClickListener(v -> bindSearchActions(searchBarView, searchTextView, mCustomView, v));

        mCustomView.findViewById(R.id.filter)
                .setOnClickListener(v -> onFilterClicked(v));

        Spinner spinner_list = mCustomView.findViewById(R.id.spinner_list);
        // Spinner adapter
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.title_lbs_list));
        list.add(getResources().getString(R.string.title_lbs_map));
        spinner_list.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, list));
        spinner_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // The first callback only arms the flag, so the selection the spinner reports when
                // it first appears does not navigate; a later pick navigates and disarms it.
                // Position 0 opens the list and position 1 the map.
                if (spinnerPrimed == true) {
                    FragmentTransaction transaction;
                    Fragment fragment;
                    Bundle bun = new Bundle();
                    bun.putBoolean(ActivityLocations.loggedInKey, true);
                    if (position == 0) {
                        // With the logged-in argument set, the new fragment gets that flag too and
                        // replaces container_menu on the back stack; otherwise the slide menu's
                        // HomeMenuFragment is asked to switch to the class.
                        if (getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey)) {
                            fragment = new LocationsFragment();
                            fragment.setArguments(bun);
                            transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_menu, fragment, "");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectClass(LocationsFragment.class);
                        }
                    } else if (position == 1) {
                        if (getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey)) {
                            fragment = new LocationMapFragment();
                            fragment.setArguments(bun);
                            transaction = getFragmentManager().beginTransaction();
                            transaction.replace(R.id.container_menu, fragment, "");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else {
                            ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectClass(MapHostFragment.class);
                        }
                    }
                    spinnerPrimed = false;
                } else {
                    spinnerPrimed = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    private void onFilterClicked(View view) {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            hideFilterPanel();
        } else {
            // The panel is made visible before the slide-down starts, so the animation runs on a
            // shown view.
            Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_down);
            filterLayout.setVisibility(View.VISIBLE);
            filterLayout.startAnimation(slideAnimation);

        }
    }

    /**
     * searchBarView is the search bar and toolbarView the original toolbar view, as passed from
     * setupToolbar.
     */
    private void bindSearchActions(View searchBarView, EditText etvSearch, View toolbarView, View view) {

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(searchBarView);

        // textView acts as a back button, and textView1 clears the search and restores
        // toolbarView.
        searchBarView.findViewById(R.id.textView).setOnClickListener(v -> onBackTextClicked(v));

        searchBarView.findViewById(R.id.textView1).setOnClickListener(
                v -> onClearSearchClicked(etvSearch, toolbarView, v));

    }

    private void onClearSearchClicked(EditText etvSearch, View customView, View v) {
        // The keyboard is hidden only when some view has focus, since the window token comes from
        // that view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
        // Setting empty text fires the watcher, so the list is searched again with an empty query
        // before the toolbar returns.
        etvSearch.setText("");
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(customView);
    }

    private void onBackTextClicked(View view) {
        onBackPressed();
    }

    private void onBackIconClicked(View view) {
        onBackPressed();
    }

    private void showEoiExecutor() {
        EoiFetchDialog egoiDialog = new EoiFetchDialog();
        // Fetches with the snapshot id that LbsDataStore saved and no filters; this fragment
        // implements the dialog's ResultListener and ErrorHandler, whose onResult and handle
        // continue the load.
        egoiDialog.withSnapshotAndFilters(LbsDataStore.readSnapshotId((JimbaApplication) getActivity().getApplication()), null);
        egoiDialog.show(getChildFragmentManager(), "GetEOIsExecutor");
    }

    @Override
    public void onConnected(Bundle arg0) {

        // The position is read from the fused location provider, not through locationClient, and
        // the search starts only once that read succeeds.
        LocationServices.getFusedLocationProviderClient(context).getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        if (location != null) {
                            LocationsFragment.setLastLocation(LocationsFragment.this, location);
                        } else {
                            // A blank Location has latitude and longitude 0.0, so the search
                            // treats it like no location: no sorting, and every row gets the first
                            // band's label.
                            setLastLocation(LocationsFragment.this, new Location(""));
                        }
                        LocationsFragment.getSearchTask(LocationsFragment.this).execute(new Void[0]);
                    }
                });

    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) {
        // With no location, the search that follows lists points unsorted.
        lastLocation = null;

        SessionPreferences sessionPrefernces = new SessionPreferences(getActivity().getApplicationContext());

        // Until loader 0 has finished once, the data is fetched first; after that, the stored data
        // is searched straight away.
        if (!sessionPrefernces.isLbsLoaded()) {
            showEoiExecutor();
        } else
            createSearchTask().execute(new Void[0]);

    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onDetach() {

        // Disconnects the client built in onAttach or, after a resume, the one built in onResume.
        locationClient.disconnect();

        super.onDetach();

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public boolean onBackPressed() {
        // Pops the current back stack entry, then shows LocationsMenuFragment in container_menu
        // with this fragment's arguments, so the logged-in flag carries over.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        fm.popBackStack();
        Fragment fragment = new LocationsMenuFragment();
        fragment.setArguments(getArguments());

        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.container_menu, fragment);
        transaction.commit();
        return false;
    }

    /**
     * A new task is built on each call because an AsyncTask instance can execute only once. search
     * runs on a worker thread and publishResults on the main thread, where it replaces the
     * adapter's items.
     */
    private AsyncTask createSearchTask() {
        return new AsyncTask<Void, Void, List<LocationListItem>>() {

            @Override
            protected List<LocationListItem> doInBackground(Void... params) {
                return search(params);
            }

            @Override
            protected void onPostExecute(List<LocationListItem> result) {
                publishResults(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected List<LocationListItem> search(Void... params) {
                List<LocationListItem> items = new ArrayList<LocationListItem>();

                // The type mask is 1 when branches are on and 0 otherwise, with 6 ORed in when
                // cash-out is on: both on gives 7, only cash-out gives 6, neither gives 0.
                int poiFlag = getSettings(LocationsFragment.this).getBranches() ? 1 : 0;
                PoiFilter poiFilter = LbsHelper.buildTypeFilter(
                        getSettings(LocationsFragment.this).getCashOut() ? poiFlag | 6 : poiFlag);
                List<Poi> matching = new ArrayList<>();
                // A location counts only when both coordinates are nonzero; then points are sorted
                // by distance and grouped under band headers.
                if (getLastLocation(LocationsFragment.this) != null
                        && getLastLocation(LocationsFragment.this).getLatitude() != 0.0
                        && getLastLocation(LocationsFragment.this).getLongitude() != 0.0) {
                    // filteredLocations holds every location sorted by distance; the type filter
                    // is applied afterwards, below.
                    setFilteredLocations(LocationsFragment.this, LbsHelper.sortByDistance(getLocations(LocationsFragment.this),
                            LbsHelper.toGeoPoint(getLastLocation(LocationsFragment.this))));
                    for (Poi poi : (List<Poi>) getFilteredLocations(LocationsFragment.this)) {
                        if (poiFilter.matches(poi)) {
                            matching.add(poi);
                        }
                    }
                    String currentLabel = "";
                    boolean firstInGroup = true;
                    // thresholdIndex only moves forward, so band grouping relies on matching
                    // arriving nearest first.
                    int thresholdIndex = 0;
                    boolean headerAdded = false;
                    for (Poi poi : matching) {
                        double distance = GeoUtils.distanceKm(LbsHelper.toGeoPoint(getLastLocation(LocationsFragment.this)),
                                poi.getLocation());
                        // move on to the distance band that contains this point
                        while (distance > getDistanceThresholds(LocationsFragment.this)[thresholdIndex]) {
                            if (!(distance > getDistanceThresholds(LocationsFragment.this)[thresholdIndex + 1])) {
                                break;
                            }
                            thresholdIndex++;
                            headerAdded = false;
                            firstInGroup = true;
                        }
                        String label = getDistanceLabels(LocationsFragment.this)[thresholdIndex];
                        // A new band resets headerAdded, so the first point in it that passes the
                        // text check gets a header; a band with no such point gets no header.
                        if (!label.equals(currentLabel)) {
                            headerAdded = false;
                            currentLabel = label;
                        }
                        // A point is skipped only when its name and both address forms all miss
                        // the text. The name and the second address form are compared in lower
                        // case; the first address form is compared as is.
                        if (!poi.getName().toLowerCase().contains(getSearchText(LocationsFragment.this).toLowerCase())
                                && !LbsHelper.formatAddress(poi.getDetails(), true).contains(getSearchText(LocationsFragment.this))
                                && !LbsHelper.formatAddress(poi.getDetails(), false).toLowerCase()
                                .contains(getSearchText(LocationsFragment.this).toLowerCase())) {
                            continue;
                        }
                        if (!headerAdded) {
                            LocationListItem header = new LocationListItem(label);
                            header.setHeader(true);
                            items.add(header);
                            headerAdded = true;
                        }
                        if (firstInGroup) {
                            items.add(new LocationListItem(context, poi, label));
                            firstInGroup = false;
                        } else {
                            items.add(new LocationListItem(context, poi, label));
                        }
                    }
                } else {
                    // Without a usable location, matching points keep store order and all get the
                    // first band's label, with no headers.
                    List<Poi> found = new ArrayList<>();
                    for (Poi poi : (List<Poi>) getLocations(LocationsFragment.this)) {
                        if (poiFilter.matches(poi)
                                && (poi.getName().toLowerCase().contains(getSearchText(LocationsFragment.this).toLowerCase())
                                || LbsHelper.formatAddress(poi.getDetails(), true).contains(getSearchText(LocationsFragment.this))
                                || LbsHelper.formatAddress(poi.getDetails(), false).toLowerCase()
                                .contains(getSearchText(LocationsFragment.this).toLowerCase()))) {
                            found.add(poi);
                        }
                    }
                    for (Poi poi : found) {
                        items.add(new LocationListItem(context, poi, getDistanceLabels(LocationsFragment.this)[0]));
                    }
                }
                return items;
            }

            protected void publishResults(List<LocationListItem> pois) {
                getAdapter(LocationsFragment.this).setItems(pois);
            }
        };
    }

    @Override
    public void onClick(View arg0) {
        // A click handled here only closes an open filter panel, which also re-runs the search.
        if (filterLayout.getVisibility() == View.VISIBLE) {
            hideFilterPanel();
        }
    }

    public void hideFilterPanel() {
        // The panel is set to GONE only when the slide-up ends, so the animation stays visible;
        // the search starts at once and calls getBranches and getCashOut again.
        Animation slideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_up);
        slideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LocationsFragment.getFilterLayout(LocationsFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        filterLayout.startAnimation(slideAnimation);
        createSearchTask().execute(new Void[0]);
    }

    @Override
    public void onAttach(Context activity) {

        super.onAttach(activity);

        // Each attach builds and connects a client whose connection callbacks are this fragment;
        // onResume later replaces it with a new one.
        locationClient = new GoogleApiClient.Builder(activity)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        locationClient.connect();

    }

    @Override
    public void onResult(SyncData egoiResult) {
        Bundle bun = new Bundle();
        // The sync result travels to onCreateLoader in the loader's argument bundle under
        // GET_EOIS_RES_TAG.
        bun.putParcelable("GET_EOIS_RES_TAG", egoiResult);
        getLoaderManager().initLoader(0, bun, this);
        showProgressDialog();
    }

    private void showProgressDialog() {
        // A new dialog is created on each call. It cannot be dismissed by back or by touching
        // outside, so the user waits for the load, and its window goes through
        // AppUtils.applySecureWindow before it is shown.
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        String progressMsg = getString(R.string.task_waiting_message);
        progressDialog.setMessage(progressMsg);
        progressDialog.show();
    }

    @Override
    public Poi create(PoiRecord poi, Place place,
                      List phones, int distance, GeoPoint location) {
        // Every point created here is a PrefixedPoi built from the same arguments.
        return new PrefixedPoi(poi, place, phones, distance, location);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader onCreateLoader(int arg0, Bundle params) {
        // For loader 1 the bundle from handle is empty, so egoiResult is null here.
        SyncData egoiResult = (SyncData) params.getParcelable("GET_EOIS_RES_TAG");

        // The LbsContext gives the loader the application's private preferences and the client id
        // from SessionPreferences; this fragment is passed as the last argument.
        return new LbsDataStore.DataLoader(getActivity().getBaseContext(),
                egoiResult,
                new LbsContext() {

                    @Override
                    public SharedPreferences getPreferences() {
                        return getActivity().getApplication().
                                getSharedPreferences("", Context.MODE_PRIVATE);
                    }

                    @Override
                    public String getClientId() {
                        SessionPreferences sessionPrefernces = new SessionPreferences(getActivity().getApplicationContext());

                        return sessionPrefernces.getClientId();
                    }

                }, this);
    }

    /**
     * Marks the data as loaded so later connection failures search directly, then reloads the list
     * and searches again. Only loader 0 (onResult's sync result) marks it; loader 1 from handle
     * shows the stored data and leaves the sync to be tried again.
     */
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        SessionPreferences sessionPrefernces = new SessionPreferences(getActivity().getApplicationContext());
        if (loader.getId() == 0)
            sessionPrefernces.setLbsLoaded(true);

        if (LbsDataStore.getInstance() != null) {
            // Reloads from the store, which the loader may have just filled, so the next search
            // sees the new points.
            locations = LbsDataStore.getInstance().getItems();
        } else {
            locations = new ArrayList<PrefixedPoi>();
        }
        if (progressDialog != null) {
            // Closes the blocking dialog opened by onResult or handle.
            progressDialog.dismiss();
        }
        // Searches again so the adapter shows the reloaded data.
        createSearchTask().execute(new Void[0]);
    }

    @Override
    public boolean handle(Storage.ClientException arg0) {

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // Chooses the toast: a general error when a network is connected or connecting, otherwise
        // the no-internet message.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            Toast.makeText(getActivity(), R.string.common_alert_error_title, Toast.LENGTH_LONG).show();
        } else {
            AppUtils.showNoInternetToast(requireContext());
        }

        Bundle bun = new Bundle();
        // Runs after either toast, starting loader 1 and the blocking progress dialog that
        // onLoadFinished dismisses.
        getLoaderManager().initLoader(1, bun, this);
        showProgressDialog();

        return false;
    }

    @Override
    public void onResume() {
        // Drops any earlier client and connects a new one, so each resume triggers onConnected or
        // onConnectionFailed again and refreshes the list.
        if (locationClient != null) {
            locationClient.disconnect();
        }
        locationClient = new GoogleApiClient.Builder(requireContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        locationClient.connect();
        super.onResume();
    }

    /**
     * These static accessors let the anonymous classes in this fragment reach its fields through
     * an explicit fragment reference.
     */
    static NearbyListAdapter getAdapter(LocationsFragment fragment) {
        return fragment.adapter;
    }

    static double[] getDistanceThresholds(LocationsFragment fragment) {
        return fragment.distanceThresholds;
    }

    static String[] getDistanceLabels(LocationsFragment fragment) {
        return fragment.distanceLabels;
    }

    static FrameLayout getFilterLayout(LocationsFragment fragment) {
        return fragment.filterLayout;
    }

    static Location getLastLocation(LocationsFragment fragment) {
        return fragment.lastLocation;
    }

    static List getLocations(LocationsFragment fragment) {
        return fragment.locations;
    }

    static boolean isSpinnerPrimed(LocationsFragment fragment) {
        return fragment.spinnerPrimed;
    }

    static String getSearchText(LocationsFragment fragment) {
        return fragment.searchText;
    }

    static List getFilteredLocations(LocationsFragment fragment) {
        return fragment.filteredLocations;
    }

    static SessionPreferences getSettings(LocationsFragment fragment) {
        return fragment.settings;
    }

    static void setLastLocation(LocationsFragment fragment, Location location) {
        fragment.lastLocation = location;
    }

    static void setSpinnerPrimed(LocationsFragment fragment, boolean primed) {
        fragment.spinnerPrimed = primed;
    }

    static void setSearchText(LocationsFragment fragment, String value) {
        fragment.searchText = value;
    }

    static void setFilteredLocations(LocationsFragment fragment, List items) {
        fragment.filteredLocations = items;
    }

    /**
     * Returns a fresh, unstarted task on every call.
     */
    static AsyncTask getSearchTask(LocationsFragment fragment) {
        return fragment.createSearchTask();
    }
}
