/*
 * Shows points of interest from LbsDataStore as a list grouped into distance bands around the
 * device's last known location, narrowed by type preferences and by the toolbar search text.
 * onAttach connects a HuaweiApiClient, and onConnected reads the last location once. Each location
 * result, connection failure, load or filter change runs a new AsyncTask that rebuilds
 * LocationListItem rows off the UI thread and hands them to NearbyListAdapter. When the store has
 * no items, an EoiFetchDialog is shown; its result or error starts a loader whose completion
 * refreshes services and reruns the search. The services list, lastLocation, prefs and searchQuery
 * are shared state that every search task reads.
 */
package hr.telleza.android.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.location.FusedLocationProviderClient;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.telleza.android.jimba.lbs.v2.GeoUtils;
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
 * List locations fragment.
 */
public class LocationsFragment2 extends Fragment
        implements
        BackPressHandler,
        HuaweiApiClient.ConnectionCallbacks,
        HuaweiApiClient.OnConnectionFailedListener,
        LocationListener,
        View.OnClickListener,
        LoaderManager.LoaderCallbacks,
        EoiFetchDialog.ResultListener,
        EoiFetchDialog.ErrorHandler, Poi.PoiFactory {

    /**
     * Built and connected in onAttach with this fragment as both connection listeners, and
     * disconnected in onDetach.
     */
    private HuaweiApiClient apiClient;
    /**
     * Read by every search task. Null, or a latitude or longitude of exactly 0, selects the
     * unsorted path without distance bands.
     */
    private Location lastLocation;
    private List services;/*all services in LbsDataStore.*/
    /**
     * Assigned the distance-sorted services inside a search task, so it is written from the
     * background thread.
     */
    private List filteredList;
    private RecyclerView listView;
    private NearbyListAdapter adapter;
    private FrameLayout filterLayout;
    private SessionPreferences prefs;
    /**
     * While false, a spinner selection only sets it to true. While true, a selection navigates and
     * sets it back to false. As a result, every other onItemSelected call is ignored, starting
     * with the first.
     */
    private boolean spinnerReady;
    /**
     * Band edges in kilometres: band i runs from just above distanceSteps[i] up to distanceSteps[i
     * + 1] and uses distanceLabels[i]. For example, 0.25 km passes 0.1 but not 0.3, so it lands in
     * band 1, labelled 300 m; a distance of 0 stays in band 0.
     */
    private final double[] distanceSteps =
            {0, 0.1d, 0.3d, 0.5d, 1d, 2d, 5d, 10d, 50d, 100d, 300d, 500d, 80000};

    //matches with distanceSteps array
    private final String[] distanceLabels = {
            "100 m", "300 m", "500 m", "1 km",
            "2 km", "5 km", "10 km", "50 km",
            "100 km", "300 km", "500 km", ">500km"
    };
    /**
     * Written on the UI thread by the search box watcher and read later by the search task, so a
     * queued task filters with the newest text rather than the text that started it.
     */
    private String searchQuery = "";
    /**
     * Replaced on every showProgress call; only the most recent dialog is dismissed in
     * onLoadFinished.
     */
    private ProgressDialog progressDialog;

    /**
     * Installs the toolbar custom view and wires its four controls. The menu icon runs
     * onBackPressed, the search icon swaps in a search bar, the filter button slides the filter
     * panel, and the spinner switches between list and map.
     */
    private void setupToolbar(LayoutInflater inflater) {
        // custom toolbar view
        View customView = inflater.inflate(R.layout.custom_toolbar_spinner_map, null);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(customView);
        ImageView menuBtn = customView.findViewById(R.id.image_menu);
        menuBtn.setImageResource(R.drawable.pinned_ic_menu); // menu icon
        menuBtn.setColorFilter(Color.BLACK);
        menuBtn.setOnClickListener(this::onMenuClick);
        ImageView searchBtn = customView.findViewById(R.id.search_icon);

        // Search
        View searchView = inflater.inflate(R.layout.custom_toolbar_spinner_map_search, null);
        EditText searchEditText = searchView.findViewById(R.id.etv_search);
        searchEditText
                .addTextChangedListener(new TextWatcher() {// text change listener

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                        // search will happen in asynctask, so store latest search string first.
                        searchQuery = s.toString();
                        // execute() queues tasks on AsyncTask's serial executor, so one search
                        // runs per text change, in typing order, and the last one published
                        // reflects the final text.
                        createSearchTask().execute();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
        // The search view is inflated once here and reused each time the icon is tapped.
        searchBtn.setOnClickListener(v -> bindSearchBar(searchView, customView, searchEditText, v));

        // Filter
        View filterBtn = customView.findViewById(R.id.filter);
        filterBtn.setOnClickListener(this::toggleFilter);

        // Spinner
        Spinner s = customView.findViewById(R.id.spinner_list);
        // Position 0 is the list and position 1 the map; onItemSelected depends on this order.
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getResources().getString(R.string.title_lbs_list));
        spinnerArray.add(getResources().getString(R.string.title_lbs_map));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                R.layout.spinner_item, spinnerArray);
        s.setAdapter(adapter);
        s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View view, int pos, long id) {
                // Spinner loads with onItemSelected, check if it is already loaded.
                if (spinnerReady) {
                    // The new fragment always receives loggedInKey true, whatever this fragment
                    // received.
                    Bundle arg = new Bundle();
                    arg.putBoolean(ActivityLocations.loggedInKey, true);
                    if (pos == 0) { //Fragment List selected.
                        // If this fragment's arguments have loggedInKey set, the target is added
                        // on top of container_menu and pushed on the back stack, so choosing the
                        // list adds another LocationsFragment2 over this one. Otherwise the
                        // HomeMenuFragment in the sliding menu container switches to the class.
                        if (getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey)) {
                            Fragment frag = new LocationsFragment2();
                            frag.setArguments(arg);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.add(R.id.container_menu, frag, "");
                            ft.addToBackStack(null);
                            ft.commit();
                        } else {
                            // otherwise select it in the sliding menu
                            ((HomeMenuFragment) (getFragmentManager()
                                    .findFragmentById(R.id.container_frame_slidemenu)))
                                    .selectClass(LocationsFragment2.class);
                        }
                    } else if (pos == 1) {// Fragment Map selected.
                        if (getArguments() != null && getArguments().getBoolean(ActivityLocations.loggedInKey)) {
                            Fragment frag = new ListHostFragment();
                            frag.setArguments(arg);
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            ft.add(R.id.container_menu, frag, "");
                            ft.addToBackStack(null);
                            ft.commit();
                        } else {
                            // otherwise select it in the sliding menu
                            ((HomeMenuFragment) (getFragmentManager()
                                    .findFragmentById(R.id.container_frame_slidemenu)))
                                    .selectClass(ListHostFragment.class);
                        }
                    }
                    spinnerReady = false;
                } else {
                    spinnerReady = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Takes services from the store when the store exists, and starts a fetch when it holds no
     * items. The FilterFragment and the options menu are set up only when Huawei Mobile Services
     * report SUCCESS; without them nothing is placed into layout_filter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get loaded items
        LbsDataStore dataStore = LbsDataStore.getInstance();
        if (dataStore != null) {
            services = LbsDataStore.getInstance().getItems();
            if (services.isEmpty())
                fetchEois();
        } else
            services = new ArrayList();
        spinnerReady = false;
        if (HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
            // add sliding filter menu
            FilterFragment filterMenuFragment = (FilterFragment) ClassMapper.getInstance().createFragment(FilterFragment.class, null);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.layout_filter, filterMenuFragment)
                    .commit();
            setHasOptionsMenu(true);
        }

    }

    // builds the list items, filtered by the search text and grouped by distance
    private AsyncTask<Void, Void, List<LocationListItem>> createSearchTask() {
        return new AsyncTask<Void, Void, List<LocationListItem>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected List<LocationListItem> doInBackground(Void... params) {
                return filterLocations(params);
            }

            // Builds the adapter rows in two stages. First it builds a type filter from
            // preferences. Then it produces either distance bands, with one header row before the
            // first matching entry of each band, or a flat list when no usable location exists.
            protected List<LocationListItem> filterLocations(Void... params) {
                // Split by groups and calc distance for each object
                List<LocationListItem> filteredListWithSpinnerValues = new ArrayList<>();
                // Bit 0 stands for branches, and bits 1 and 2 for cash-out. With both preferences
                // on, the value is 0b111 = 7; with cash-out alone, it is 6.
                int filterValue = 0;
                // Get filters from preferences.
                if (prefs.getBranches())
                    filterValue |= (1 << 0);
                if (prefs.getCashOut())
                    filterValue |= (1 << 1) | (1 << 2);

                // Build filter for Pois.
                final PoiFilter filter = LbsHelper.buildTypeFilter(filterValue);
                List tmp = new ArrayList();

                if (lastLocation != null && lastLocation.getLatitude() != 0 && lastLocation.getLongitude() != 0) {
                    // we have a location, do search by distance from location.
                    filteredList = LbsHelper.sortByDistance(services, LbsHelper.toGeoPoint(lastLocation));

                    // filteredList holds the services as returned by LbsHelper.sortByDistance. The
                    // band index below only moves forward, so entries must arrive nearest first
                    // for each one to be labelled with its own band.
                    for (Poi poi : (List<Poi>) filteredList) {
                        if (filter.matches(poi))
                            tmp.add(poi);
                    }

                    // Grouping state: lastDistanceStr is the band label of the previous entry,
                    // isGrouped says whether the current band already has its header row, and
                    // isFirstInRange stays true until an entry of the current band is added.
                    String lastDistanceStr = "";
                    boolean isFirstInRange = true;
                    int distanceIndex = 0;
                    boolean isGrouped = false;
                    for (Poi p : (List<Poi>) tmp) {
                        // calculate distance
                        double d = GeoUtils.distanceKm(LbsHelper.toGeoPoint(lastLocation), p.getLocation());
                        //  match distance
                        while (d > distanceSteps[distanceIndex]) {
                            // Breaks once d no longer exceeds the next edge, leaving distanceIndex
                            // at the band whose upper edge is at least d. An entry exactly on an
                            // edge stays in the lower band: 0.5 km advances from band 0 to band 2
                            // and is labelled 500 m.
                            if (!(d > distanceSteps[distanceIndex + 1]))
                                break;
                            if (isGrouped)
                                isGrouped = false;
                            isFirstInRange = true;
                            distanceIndex++;
                        }

                        String distanceStr = distanceLabels[distanceIndex];

                        // A label change also clears isGrouped, so the next matching entry opens a
                        // new header.
                        if (!(distanceStr.equals(lastDistanceStr))) {
                            if (isGrouped)
                                isGrouped = false;
                            lastDistanceStr = distanceStr;
                        }

                        if (isFirstInRange) {
                            // An entry is kept when the query appears in its name or formatted
                            // details (compared in lower case) or in its phone number (compared
                            // exactly). A skipped entry changes no grouping state, so a band whose
                            // entries all fail gets no header.
                            if (!p.getName().toLowerCase().contains(searchQuery.toLowerCase())
                                    && !p.getPhone().contains(searchQuery)
                                    && !LbsHelper.formatAddress(p.getDetails(), false).toLowerCase().contains(searchQuery.toLowerCase())) {
                                continue;
                            }
                            if (!isGrouped) {
                                LocationListItem numberItem =
                                        new LocationListItem(distanceStr);
                                numberItem.setHeader(true);
                                filteredListWithSpinnerValues.add(numberItem);
                                isGrouped = true;
                            }
                            // Each entry row carries its band label as its section title.
                            filteredListWithSpinnerValues.add(new LocationListItem(requireContext(), p, distanceStr));
                            isFirstInRange = false;
                        } else {
                            if (!p.getName().toLowerCase().contains(searchQuery.toLowerCase())
                                    && !p.getPhone().contains(searchQuery)
                                    && !LbsHelper.formatAddress(p.getDetails(), false).toLowerCase().contains(searchQuery.toLowerCase())) {
                                continue;
                            }
                            if (!isGrouped) {
                                LocationListItem numberItem =
                                        new LocationListItem(distanceStr);
                                numberItem.setHeader(true);
                                filteredListWithSpinnerValues.add(numberItem);
                                isGrouped = true;
                            }
                            // Same as the branch above, except that isFirstInRange is already
                            // false and the context comes from getContext.
                            filteredListWithSpinnerValues.add(new LocationListItem(getContext(), p, distanceStr));
                        }
                    }
                } else {
                    // we do not have a location, unsorted list without distances.
                    List unsorted = new ArrayList();
                    // Without a location, the services keep their stored order, the same type and
                    // search checks apply in one condition, and no header rows are added.
                    for (Poi p : (List<Poi>) services) {
                        if (filter.matches(p) && (p.getName().toLowerCase().contains(searchQuery.toLowerCase())
                                || p.getPhone().contains(searchQuery)
                                || LbsHelper.formatAddress(p.getDetails(), false).toLowerCase().contains(searchQuery.toLowerCase()))) {// filter entries
                            unsorted.add(p);
                        }
                    }
                    // Each row gets the first label, 100 m, as its section title, whatever its
                    // real distance.
                    for (Poi p : (List<Poi>) unsorted)
                        filteredListWithSpinnerValues.add(new LocationListItem(requireContext(), p, distanceLabels[0]));
                }
                return filteredListWithSpinnerValues;
            }

            @Override
            protected void onPostExecute(List<LocationListItem> result) {
                publishResults(result);
            }

            /* runs on the UI thread, updates the adapter.*/
            protected void publishResults(List<LocationListItem> filteredList) {
                adapter.setItems(filteredList);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_locations, container, false);
        listView = view.findViewById(R.id.list_locations);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // prefs is created here and is read by every search task to build the type filter.
        prefs = new SessionPreferences(this.getActivity());
        adapter = new NearbyListAdapter(getActivity(), new ArrayList<>());
        listView.setAdapter(adapter);
        filterLayout = view.findViewById(R.id.layout_filter);
        // The filter panel starts hidden; toggleFilter and hideFilter slide it in and out.
        filterLayout.setVisibility(View.GONE);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        setupToolbar(inflater);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        apiClient = new HuaweiApiClient.Builder(context).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        // The connection outcome arrives in onConnected or onConnectionFailed, and each of them
        // leads to a search or a fetch.
        apiClient.connect(getActivity());
    }

    @Override
    public void onClick(View view) {
        // Only closes the filter panel when it is open; any other click does nothing.
        if (filterLayout.getVisibility() == View.VISIBLE)
            hideFilter();
    }

    @Override
    public void onConnected() {
        requestLastLocation();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a connection there is no location, so the list is unsorted. If the data was
        // never marked as loaded, a fetch starts instead of a search.
        lastLocation = null;
        // use list without distance.
        if (new SessionPreferences(this.getActivity().getApplicationContext()).isLbsLoaded())
            createSearchTask().execute();
        else
            fetchEois();
    }

    @Override
    public void onConnectionSuspended(int arg0) {
    }

    @Override
    public void onDetach() {
        // Ends the connection opened in onAttach.
        this.apiClient.disconnect();
        super.onDetach();
    }

    /**
     * Updates delivered here are ignored; the list uses only the location read once in
     * requestLastLocation.
     */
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

    /**
     * Slides the panel up and sets it to GONE when the animation ends. It also reruns the search
     * at once, without waiting for the animation, so the rows follow the current filter
     * preferences.
     */
    public void hideFilter() {
        final Animation animationHide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_hide_up);
        animationHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                filterLayout.setVisibility(View.GONE);
            }
        });
        filterLayout.startAnimation(animationHide);

        // execute search
        createSearchTask().execute();
    }

    /**
     * If location permission is missing, the SecurityException is logged and the search runs
     * without a location, listing entries unsorted.
     */
    public void requestLastLocation() {
        try {
            Task<android.location.Location> locationTask = new FusedLocationProviderClient(getActivity())
                    .getLastLocation();
            locationTask.addOnCompleteListener(new OnCompleteListener<android.location.Location>() {
                @Override
                public void onComplete(Task<android.location.Location> task) {
                    // A null result is replaced by a Location whose latitude and longitude are 0,
                    // which the search treats like no location, listing entries unsorted.
                    if (task.getResult() != null) {
                        lastLocation = task.getResult();
                        createSearchTask().execute();
                    } else {
                        lastLocation = new android.location.Location("");
                        createSearchTask().execute();
                    }
                }
            });
        } catch (java.lang.SecurityException exception) {
            // Permission to obtain the device location is missing.
            Log.d("FragmentListLocationHMS", "getLastBestLocation: SecurityException");
            lastLocation = null;
            createSearchTask().execute();
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loader 0 gets the sync result from onResult. Loader 1, started from handle, gets an
        // empty bundle, so getParcelable returns null and the DataLoader receives no result.
        SyncData fetchResult = args.getParcelable("GET_EOIS_RES_TAG");
        // The LbsContext gives the loader the application's shared preferences and the client id
        // from SessionPreferences.
        return new LbsDataStore.DataLoader(getActivity().getBaseContext(), fetchResult, new LbsContext() {
            @Override
            public SharedPreferences getPreferences() {
                return LocationsFragment2.this.getActivity().getApplication().getSharedPreferences("", 0);
            }

            @Override
            public String getClientId() {
                return new SessionPreferences(LocationsFragment2.this.getActivity()
                        .getApplicationContext()).getClientId();
            }
        }, this);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public void onLoadFinished(Loader objectLoader, Object data) {
        // Marking data as loaded makes a later connection failure list entries instead of fetching
        // again. Only loader 0 (onResult's sync result) marks it, not loader 1 from handle.
        if (objectLoader.getId() == 0)
            new SessionPreferences(
                    this.getActivity().getApplicationContext()).setLbsLoaded(true);
        // Reloads services from the store after loading; if the store is still empty, another
        // fetch starts.
        if (LbsDataStore.getInstance() != null) {
            services = LbsDataStore.getInstance().getItems();
            if (services.size() == 0)
                fetchEois();
        } else
            services = new ArrayList();
        if (progressDialog != null)
            progressDialog.dismiss();
        // The search runs even when services is empty, which sets an empty list on the adapter.
        createSearchTask().execute();
    }

    /* if LbsDataStore is not loaded show progress while loading. */
    private void showProgress() {
        // Shows a waiting dialog that can't be cancelled by the user and stays until
        // onLoadFinished dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.task_waiting_message));
        progressDialog.show();

    }

    /* fetch entries of interest */
    private void fetchEois() {
        // Opens EoiFetchDialog as a child fragment with the stored snapshot id and no filters.
        // This fragment implements the dialog's ResultListener and ErrorHandler, through onResult
        // and handle.
        EoiFetchDialog fetchData = new EoiFetchDialog();
        fetchData.withSnapshotAndFilters(LbsDataStore
                .readSnapshotId(
                        (JimbaApplication) getActivity().getApplication()), null);
        fetchData.show(this.getChildFragmentManager(),
                "GetEOIsExecutor");
    }

    @Override
    public void onResult(SyncData result) {
        Bundle arg = new Bundle();
        arg.putParcelable("GET_EOIS_RES_TAG", result);
        // restartLoader replaces any earlier loader 0, so each new sync result is loaded again
        // instead of reusing old data.
        getLoaderManager().restartLoader(0, arg, this);
        showProgress();
    }

    /**
     * The toolbar menu icon leaves the screen the same way the back key does.
     */
    private void onMenuClick(View view) {
        onBackPressed();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Restores the toolbar view with the spinner and hides the keyboard if a view has focus. It
     * then clears the text; setText fires the watcher, so a new search runs.
     */
    private void clearSearch(View customView, EditText searchEditText, View v) {
        ((BaseSlidingMenuActivity) this.getActivity()).getSupportActionBar().setCustomView(customView);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                android.content.Context.INPUT_METHOD_SERVICE);
        // if keyboard is open close it.
        if (getActivity().getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                    .getWindowToken(), 0);
        // reset search for default
        searchEditText.setText("");
    }

    /**
     * Swaps the search bar into the toolbar. Its back arrow leaves the screen through
     * onBackPressed, and its close button returns to the normal toolbar through clearSearch. The
     * listeners are set again on every tap of the search icon.
     */
    private void bindSearchBar(View searchView, View customView, EditText searchEditText, View v) {
        ((BaseSlidingMenuActivity) this.getActivity()).getSupportActionBar().setCustomView(searchView);
        View backArrow = searchView
                .findViewById(R.id.textView);
        backArrow.setOnClickListener(v1 -> onBackClick(v1));
        View close = searchView
                .findViewById(R.id.textView1);
        close.setOnClickListener(v1 -> clearSearch(customView, searchEditText, v1));
    }

    /**
     * Hides the panel when it is visible, which also reruns the search; showing it only plays the
     * slide-down animation.
     */
    private void toggleFilter(View v) {
        if (filterLayout.getVisibility() == View.VISIBLE) {
            hideFilter();
        } else {
            Animation animationShow = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_show_down);
            filterLayout.setVisibility(View.VISIBLE);
            filterLayout.startAnimation(animationShow);
        }
    }


    @Override
    public boolean onBackPressed() {
        // Pops the top back stack entry and puts a LocationsMenuFragment into container_menu in
        // its place.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        fm.popBackStack();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container_menu, new LocationsMenuFragment());
        ft.commit();
        return false;
    }

    @Override
    public boolean handle(Storage.ClientException exception) {
        // The toast depends on connectivity: a general error when a network is up, a no-internet
        // message otherwise. The loader of onResult then follows, as loader 1 with an empty bundle,
        // and the progress dialog is shown.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            Toast.makeText(getActivity(), R.string.common_alert_error_title, Toast.LENGTH_LONG).show();
        } else {
            AppUtils.showNoInternetToast(this.requireContext());
        }
        Bundle bundle = new Bundle();
        // initLoader reuses loader 1 if it already exists instead of creating it again.
        getLoaderManager().initLoader(1, bundle, this);
        showProgress();
        return false;
    }

    @Override
    public Poi create(PoiRecord poiRecord, Place place, List locAttributes, int bitFlags, GeoPoint location) {
        // Entries created through this factory are PrefixedPoi instances.
        return new PrefixedPoi(poiRecord, place, locAttributes, bitFlags, location);
    }

}
