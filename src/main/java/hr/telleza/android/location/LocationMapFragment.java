/*
 * Shows points of interest from LbsDataStore as clustered markers on a Google map, with a toolbar
 * for search, a filter panel and a map/list switch. Data enters through onConnected: if no LBS
 * data is marked loaded, an EoiFetchDialog fetches it, onResult or handle starts a loader, and
 * onLoadFinished runs the filter task; otherwise the filter task runs at once on stored data. The
 * filter task builds a ClusterAdapter in the background, and it is attached to googleMap in
 * showGrid or later in onMapReady, depending on which happens second. The first location fix, from
 * LocationManager or the fused provider, stays in lastLocation and, with items, frames the camera
 * around the user and the nearest point. MapView needs the fragment's lifecycle calls forwarded,
 * which the lifecycle overrides do.
 */
package hr.telleza.android.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.ProfileFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.LbsContext;
import hr.telleza.android.jimba.lbs.v2.PoiFilter;
import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;
import hr.telleza.android.jimba.lbs.v2.data.LbsDataStore;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.telleza.android.jimba.lbs.v2.data.PoiRecord;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.lbs.adapter.ClusterMarkerBase;
import hr.telleza.android.lbs.adapter.grouping.ClusterAdapter;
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
import java.util.Objects;

public class LocationMapFragment extends Fragment
        implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        MenuItem.OnMenuItemClickListener,
        GoogleMap.OnInfoWindowClickListener,
        View.OnClickListener,
        LoaderManager.LoaderCallbacks,
        EoiFetchDialog.ResultListener,
        EoiFetchDialog.ErrorHandler,
        Poi.PoiFactory,
        LocationListener,
        OnMapReadyCallback, BackPressHandler
{
    /**
     * Map marker for one point of interest; buildGrid adds only these to the ClusterAdapter, and
     * onInfoWindowClick casts its items back to read the branch.
     */
    private static class BranchMarker extends ClusterMarkerBase
    {
        /**
         * View holder kept in the info window view's tag, so a reused view skips the findViewById
         * lookups.
         */
        static class InfoWindowHolder
        {
            /**
             * Title
             */
            TextView title;

            /**
             * Snippet
             */
            TextView snippet;
        }

        /**
         * Branch data
         */
        private Poi branch;

        /**
         * Branch snippet
         */
        private String snippetText;

        /**
         * Create branch marker with the given data
         *
         * @param branch A branch data
         */
        public BranchMarker(Poi branch)
        {
            this.branch = branch;
        }

        @Override
        public LatLng getPosition()
        {
            // Converts the point's GeoPoint to the map's LatLng type on each call.
            return new LatLng(branch.getLocation().getLatitude(), branch.getLocation().getLongitude());
        }

        @Override
        public MarkerOptions createMarkerOptions()
        {
            GeoPoint loc = branch.getLocation();
            // The icon resource is chosen per point by LbsHelper.getMarkerIcon.
            MarkerOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(LbsHelper.getMarkerIcon(branch)))
                    .position(new LatLng(loc.getLatitude(), loc.getLongitude()));
            return options;
        }

        @Override
        public View renderMarkerView(Context context, View cachedView)
        {
            View view;
            InfoWindowHolder holder;

            // A cached view was built by the else branch on an earlier call, so its tag is an
            // InfoWindowHolder.
            if (cachedView != null)
            {
                view = cachedView;
                holder = (InfoWindowHolder) view.getTag();
            } else
            {
                // Inflated with no parent; the holder goes into the tag so the next call can reuse
                // this view.
                view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
                holder = new InfoWindowHolder();
                holder.title = (TextView) view.findViewById(R.id.text_info_title);
                holder.snippet = (TextView) view.findViewById(R.id.text_info_snippet);
                view.setTag(holder);
            }

            holder.title.setText(branch.getName());
            // The address is formatted on first render only and cached in snippetText for later
            // renders of the same marker.
            if (snippetText == null)
            {
                snippetText = LbsHelper.formatAddress(branch.getDetails(), true);
            }
            holder.snippet.setText(snippetText);
            return (view);
        }

        public Poi getBranch()
        {
            return branch;
        }

        @Override
        public boolean equals(Object o)
        {
            // Markers count as equal when their branches have equal names, whatever their
            // positions, so two points with the same name match each other.
            if (o instanceof BranchMarker)
            {
                return ((BranchMarker) o).getBranch().getName().equals(branch.getName());
            } else
            {
                return false;
            }
        }
    }

    /**
     * The items of LbsDataStore that the filter shows. It stays null until a filter task has
     * run, and fitCameraBounds and onLocationChanged both check it before framing the camera.
     */
    private List items;
    /**
     * Null until onMapReady; showGrid and fitCameraBounds check it before use.
     */
    private GoogleMap googleMap;
    private MapView mapView;
    /**
     * Adapter from the latest filter task that finished with a result; onInfoWindowClick looks
     * markers up in it.
     */
    private ClusterAdapter groupedAdapter;
    /**
     * Created in onCreateView; the filter and search tasks read the branch and cash-out flags from
     * it.
     */
    private SessionPreferences settings;
    /**
     * First location fix only, set once by onLocationChanged and never replaced afterwards.
     */
    private Location lastLocation;
    private LocationManager locationManager;
    private GoogleApiClient apiClient;
    Context context;
    /**
     * Toggle for the spinner: a callback that finds it false only sets it true, and the next
     * callback acts and resets it.
     */
    private boolean skipSelection;
    /**
     * Layout which holds a filter panel
     */
    private FrameLayout filterLayout;

    /**
     * Search running for the search box, or null; each new keystroke cancels it before starting
     * another.
     */
    protected AsyncTask searchTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for the fused location lookup in onConnected.
        context = requireContext();
        // Connected here and again in onResume; onConnected disconnects it once it has started the
        // data step and the location lookup.
        apiClient = new GoogleApiClient.Builder(requireActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        locationManager =
                (LocationManager) requireActivity().getSystemService(Context.LOCATION_SERVICE);
        apiClient.connect();

        /* Setup filter fragment */
        FilterFragment filterFragment =
                (FilterFragment) ClassMapper.getInstance().createFragment(FilterFragment.class,
                        null);
        // The filter options live in a child fragment inside R.id.layout_filter, the panel that
        // filterLayout later shows and hides.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_filter, filterFragment)
                .commit();
        skipSelection = false;
        if (lastLocation == null)
        {
            // Every provider LocationManager knows is asked, not only the enabled ones.
            List<String> providers = locationManager.getAllProviders();
            for (String provider : providers)
            {
                // An exception from one provider is swallowed so the remaining providers are still
                // asked.
                try
                {
                    // Neither fine nor coarse permission: return from onCreate, as
                    // requestLocationUpdates needs one; everything before the loop has already
                    // run.
                    if (ContextCompat.checkSelfPermission(requireActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                    // Minimum interval 1 ms and minimum distance 0, so any fix is delivered.
                    // onLocationChanged keeps only the first one and removes the updates, as
                    // onDestroy does when none came.
                    locationManager.requestLocationUpdates(provider, 1L, 0.0F, this);
                } catch (Exception ex)
                {
                }
            }
        }
    }

    /**
     * Puts the map toolbar into the action bar and wires its menu, search, filter and spinner
     * controls; the search view is inflated here as well and swapped in when the search icon is
     * tapped.
     */
    private void setupToolbar(final LayoutInflater inflater)
    {
        /* Set custom toolbar */
        LocationMapFragment fragment = this;
        final View customView =
                inflater.inflate(R.layout.custom_toolbar_spinner_map, null);
        ActionBar actionBar = ((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setCustomView(customView);

        ImageView menuImage = ((ImageView) customView.findViewById(R.id.image_menu));

        menuImage.setImageResource(R.drawable.pinned_ic_menu);
        menuImage.setColorFilter(ContextCompat.getColor(requireContext(), R.color.icon_tint));
        // The menu icon acts like back: onBackPressed returns to LocationsMenuFragment.
        menuImage.setOnClickListener(this::onMenuButtonClicked);

        ImageView iconSearch = customView.findViewById(R.id.search_icon);
        final View searchView = inflater.inflate(R.layout.custom_toolbar_spinner_map_search, null);
        ((EditText) searchView.findViewById(R.id.etv_search)).addTextChangedListener(
                new TextWatcher()
                {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after)
                    {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // cancel(false) does not interrupt the background loop, but its
                        // isCancelled checks then return null, and AsyncTask skips onPostExecute
                        // for a cancelled task, so a stale query never moves the camera.
                        if (searchTask != null)
                        {
                            searchTask.cancel(false);
                            searchTask = null;
                        }
                        // Clearing the box only cancels. Example: typing "ab" starts a search for
                        // "a", then cancels it and searches "ab".
                        if (s.length() > 0)
                        {
                            searchTask = getSearchTask(fragment);
                            searchTask.execute(new String[]{s.toString()});
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s)
                    {

                    }
                }
        );
        // Swaps the toolbar for the search view; its listeners are set again on every tap, and
        // textView1 swaps customView back while hiding the keyboard.
        iconSearch.setOnClickListener(view ->
        {
            ActionBar supportActionBar = ((BaseSlidingMenuActivity) requireActivity())
                    .getSupportActionBar();
            Objects.requireNonNull(supportActionBar)
                    .setCustomView(searchView);
            ImageView backIcon = searchView.findViewById(R.id.textView);
            backIcon.setImageResource(R.drawable.pinned_ic_menu);
            backIcon.setColorFilter(Color.BLACK);
            backIcon.setOnClickListener(view1 -> onBackButtonClicked(view1));
            searchView.findViewById(R.id.textView1)
                    .setOnClickListener(new HideKeyboardClickListener(fragment, customView));
        });

        // Toggles the filter panel in the same way onMenuItemClick does for item 1.
        customView.findViewById(R.id.filter).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                /* Shows a panel with a filter options */
                if (getFilterLayout(fragment).getVisibility() == View.VISIBLE)
                {
                    // hideFilterPanel also clears the map and reruns the filter task.
                    hideFilterPanel();
                } else
                {
                    Animation slideAnim = AnimationUtils.loadAnimation(requireActivity(),
                            R.anim.slide_show_down);
                    slideAnim.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animation arg0)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0)
                        {
                        }

                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                        }
                    });
                    // Made visible before the animation starts, since a GONE view does not draw
                    // the slide.
                    getFilterLayout(fragment).setVisibility(View.VISIBLE);
                    getFilterLayout(fragment).startAnimation(slideAnim);
                }
            }
        });

        // Two entries: position 0 is the map title and position 1 the list title, the order
        // onItemSelected relies on.
        Spinner spinner = customView.findViewById(R.id.spinner_list);

        ArrayList<String> viewTypes = new ArrayList<>();
        viewTypes.add(getResources().getString(R.string.title_lbs_map));
        viewTypes.add(getResources().getString(R.string.title_lbs_list));
        ArrayAdapter<String> spinnerArrayAdapter =
                new ArrayAdapter<>(requireActivity(), R.layout.spinner_item, viewTypes);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The first callback, such as the one a Spinner delivers for its initial
                // selection, only arms the flag; the following selection acts and disarms it.
                if (getSkipSelection(fragment))
                {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(ActivityLocations.loggedInKey, true);
                    // Map chosen: without arguments or with loggedInKey false the slide menu
                    // selects MapHostFragment; for a logged-in user nothing happens.
                    if (position == 0)
                    {
                        if (getArguments() == null || !getArguments().getBoolean(
                                ActivityLocations.loggedInKey))
                        {
                            HomeMenuFragment menuFragment =
                                    (HomeMenuFragment) getFragmentManager().findFragmentById(
                                            R.id.container_frame_slidemenu);
                            menuFragment.selectClass(MapHostFragment.class);
                        }

                    } else if (position == 1)
                    {
                        // List chosen: a logged-in user gets LocationsFragment, with loggedInKey
                        // true, put into container_menu on the back stack; otherwise the slide
                        // menu's selectClass opens it.
                        if (getArguments() != null &&
                                getArguments().getBoolean(ActivityLocations.loggedInKey))
                        {
                            Fragment frag = new LocationsFragment();
                            frag.setArguments(bundle);
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.replace(R.id.container_menu, frag, "");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else
                        {
                            HomeMenuFragment menuFragment =
                                    (HomeMenuFragment) getFragmentManager().findFragmentById(
                                            R.id.container_frame_slidemenu);
                            menuFragment.selectClass(LocationsFragment.class);
                        }
                    }
                    // Reset after acting, so the next callback is again only used to arm the flag.
                    setSkipSelection(fragment, false);
                } else
                {
                    setSkipSelection(fragment, true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    /**
     * Both toolbar icons go to onBackPressed; the view argument is not used.
     */
    private void onMenuButtonClicked(View view)
    {
        onBackPressed();
    }

    private void onBackButtonClicked(View view)
    {
        onBackPressed();
    }

    /**
     * Pops the activity's back stack, then replaces container_menu with a new
     * LocationsMenuFragment that gets this fragment's arguments, so loggedInKey carries over.
     * Returns false.
     */
    @Override
    public boolean onBackPressed()
    {
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.popBackStack();
        LocationsMenuFragment fragment = new LocationsMenuFragment();
        fragment.setArguments(getArguments());
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_menu, fragment);
        transaction.commit();

        return false;
    }

    /**
     * The fragment's own click handler only closes an open filter panel.
     */
    @Override
    public void onClick(View view)
    {
        if (filterLayout.getVisibility() == View.VISIBLE)
        {
            hideFilterPanel();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_map_view,
                container, false);
        // The action bar shows only the custom toolbar: no up arrow and no title.
        ActionBar supportActionBar = ((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(supportActionBar).setDisplayHomeAsUpEnabled(false);
        Objects.requireNonNull(((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar()).setDisplayShowTitleEnabled(false);
        Objects.requireNonNull(((BaseSlidingMenuActivity) requireActivity()).getSupportActionBar()).setDisplayShowCustomEnabled(true);

        setupToolbar(inflater);

        // MapView must receive the fragment's lifecycle calls; onCreate and an immediate onResume
        // are forwarded here, the rest in the lifecycle overrides below.
        mapView = view.findViewById(R.id.map);
        if (mapView != null)
        {
            mapView.onCreate(savedInstanceState);
        }
        if (mapView != null)
        {
            mapView.onResume();
        }
        try
        {
            // A failure to initialize is only logged; getMapAsync is still called.
            MapsInitializer.initialize(requireActivity());
        } catch (Exception e)
        {
            Log.d("FragmentLoadMapView", "onCreateView: Exception");
        }
        // The map arrives later through onMapReady.
        mapView.getMapAsync(this);
        // settings must exist before any filter or search task runs, as both read it in the
        // background.
        settings = new SessionPreferences(requireActivity());
        filterLayout = view.findViewById(R.id.layout_filter);
        // The panel starts hidden; the toolbar filter button and menu item 1 show it.
        filterLayout.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume()
    {
        ProfileFragment.sProfilePhotoChanged = true;
        // Reconnects because onPause and onConnected disconnect; each resume thus repeats the data
        // step and last-location lookup in onConnected.
        apiClient.connect();
        if (googleMap != null)
        {
            // The my-location layer follows the current permission, which may have changed while
            // paused.
            googleMap.setMyLocationEnabled(isLocationPermitted());
        }
        super.onResume();
        if (mapView != null)
        {
            mapView.onResume();
        }

    }

    @Override
    public void onPause()
    {
        ProfileFragment.sProfilePhotoChanged = false;
        apiClient.disconnect();
        if (googleMap != null)
        {
            // Turned off while paused; onResume turns it back on when permitted.
            googleMap.setMyLocationEnabled(false);
        }
        super.onPause();
        if (mapView != null)
        {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        // Stops the LocationManager updates in case no fix arrived for onLocationChanged to remove
        // them.
        locationManager.removeUpdates(this);
        super.onDestroy();
        if (mapView != null)
        {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        if (mapView != null)
        {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (mapView != null)
        {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState)
    {
        super.onViewStateRestored(savedInstanceState);
        if (mapView != null && savedInstanceState != null)
        {
            mapView.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onDetach()
    {
        apiClient.disconnect();
        super.onDetach();
    }

    /**
     * Runs once per connection: loads or refilters data, passes the fused provider's last known
     * location to onLocationChanged, then disconnects.
     */
    @Override
    public void onConnected(Bundle arg0)
    {
        // No LBS data yet: fetch it through the dialog, whose result reaches onResult and is
        // loaded by the time onLoadFinished runs; otherwise filter the stored data now.
        if (!new SessionPreferences(requireActivity().getApplicationContext()).isLbsLoaded())
        {
            showGetEoisExecutor();
        } else
        {
            createFilterTask().execute(new Void[0]);
        }
        try
        {
            // A null last location is ignored; a non-null one goes to onLocationChanged, which
            // keeps only the first fix.
            LocationServices.getFusedLocationProviderClient(context)
                    .getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>()
                    {
                        @Override
                        public void onSuccess(Location location)
                        {
                            if (location != null)
                            {
                                Log.d("FragmentLoadMapView", "onConnected, location is null " + (null == location));
                                onLocationChanged(location);
                            }
                        }
                    });
        } catch (Exception e)
        {
            // If the lookup throws, a fixed fallback location is passed instead.
            Location location = new Location("dummyprovider");
            location.setLatitude(46.0597116);
            location.setLongitude(22.9747710);
            onLocationChanged(location);
        }
        // Disconnected right after the requests; onResume connects again.
        apiClient.disconnect();
    }

    @Override
    public void onConnectionSuspended(int cause)
    {
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // Item id 1 is the filter toggle; other items are ignored, and false is returned for all.
        if (item.getItemId() == 1)
        {
            /* Shows a panel with a filter options */
            if (filterLayout.getVisibility() == View.VISIBLE)
            {
                hideFilterPanel();
            } else
            {
                Animation slideAnim =
                        AnimationUtils.loadAnimation(requireActivity(),
                                R.anim.slide_show_down);
                slideAnim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animation arg0)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0)
                    {
                    }

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }
                });
                filterLayout.setVisibility(View.VISIBLE);
                filterLayout.startAnimation(slideAnim);
            }
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {
        Intent intent = new Intent(requireActivity(), ActivityBranchDetails.class);
        // Every item the adapter holds is a BranchMarker added by buildGrid, so the cast holds;
        // the branch's sort index goes to the details screen as "id".
        intent.putExtra("id", ((BranchMarker) groupedAdapter.findItem(marker)).getBranch().getSortIndex());
        startActivity(intent);
    }

    /**
     * The data step runs as in onConnected, but no last location is fetched.
     */
    @Override
    public void onConnectionFailed(ConnectionResult arg0)
    {
        if (!new SessionPreferences(requireActivity().getApplicationContext()).isLbsLoaded())
        {
            showGetEoisExecutor();
        } else
        {
            createFilterTask().execute(new Void[0]);
        }
    }

    /**
     * Builds a one-shot task, as an AsyncTask can execute only once; each caller executes a new
     * one.
     */
    private AsyncTask createFilterTask()
    {
        return new AsyncTask<Void, Void, ClusterAdapter>()
        {
            // Points that passed the filter; assigned to items at the end of buildGrid.
            ArrayList<Poi> filtered;

            protected ClusterAdapter buildGrid(Void... params)
            {
                LbsDataStore dataStore = LbsDataStore.getInstance();

                // A new adapter is created on every run, so repeated filtering does not accumulate
                // markers. It becomes groupedAdapter only in showGrid, once it is filled.
                ClusterAdapter adapter = new ClusterAdapter(requireActivity(),
                        new GoogleMarkerFactory(R.drawable.pinned_ic_marker));

                // Type mask for buildTypeFilter: branches add 1 and cash out adds 6, so both give
                // 7 and neither gives 0.
                int selectedTypes = settings.getBranches() ? 1 : 0;
                selectedTypes |=
                        settings.getCashOut() ? 6 : 0;
                PoiFilter filter = LbsHelper.buildTypeFilter(selectedTypes);

                // No data store yet: nothing to show, and showGrid ignores the null result.
                if (dataStore == null)
                {
                    return null;
                }

                List all = dataStore.getItems();
                filtered = new ArrayList<>(all.size());
                for (Poi poi : (List<Poi>) all)
                {
                    // Checked per point, so a cancelled task stops early and returns no adapter.
                    if (isCancelled())
                    {
                        return null;
                    }
                    // A null filter lets every point through.
                    if (filter == null || filter.matches(poi))
                    {
                        adapter.addItem(new BranchMarker(poi));
                        filtered.add(poi);
                    }
                }

                // items is written on the background thread and read later on the UI thread by
                // showGrid and onLocationChanged.
                items = filtered;
                return isCancelled() ? null : adapter;
            }

            protected void showGrid(ClusterAdapter result)
            {
                // Null means no store or a cancelled task; then groupedAdapter keeps its earlier
                // value.
                if (result != null)
                {
                    groupedAdapter = result;
                    // Before the map is ready, onMapReady attaches the adapter.
                    if (googleMap != null)
                    {
                        groupedAdapter.setMap(googleMap);
                    }

                    if (items != null)
                    {
                        // The camera is framed only when both the data and the first fix exist;
                        // onLocationChanged covers a fix that comes later.
                        if (lastLocation != null)
                        {
                            fitCameraBounds();
                        }

                    }
                }
                super.onPostExecute(result);
            }

            @Override
            protected ClusterAdapter doInBackground(Void[] objects)
            {
                // doInBackground and onPostExecute only delegate to buildGrid and showGrid.
                return this.buildGrid(objects);
            }

            @Override
            protected void onPostExecute(ClusterAdapter clusterAdapter)
            {
                this.showGrid(clusterAdapter);
            }
        };
    }

    /**
     * Pans to the point at the current zoom; googleMap must already be set by onMapReady.
     */
    protected void moveCameraTo(Poi poi)
    {
        CameraUpdate moveToPoi = CameraUpdateFactory.newLatLng(
                new LatLng(poi.getLocation().getLatitude(), poi.getLocation().getLongitude()));
        googleMap.animateCamera(moveToPoi);
    }

    /**
     * Builds a one-shot task that finds the nearest point matching the typed words and the current
     * type filter, and moves the camera to it.
     */
    private AsyncTask buildSearchTask()
    {
        return new AsyncTask<String, Void, Poi>()
        {
            protected Poi searchLocation(String... params)
            {
                Poi result = null;
                Location location = getCurrentLocation();
                GeoPoint currentLocation = null;
                if (location != null)
                    currentLocation = LbsHelper.toGeoPoint(location);
                // With no data store yet there is nothing to search, as in the filter task.
                if (LbsDataStore.getInstance() == null)
                {
                    return null;
                }
                // Sorting by distance from the current location makes the first match the nearest
                // one.
                List<Poi> sorted = LbsHelper.sortByDistance(
                        LbsDataStore.getInstance().getItems(),
                        currentLocation);
                // Lower-cased and split on single spaces: "Main Square" gives ["main", "square"],
                // which go to LbsHelper.matchesKeywords.
                String[] words = params[0].toLowerCase().split(" ");
                int selectedTypes = settings.getBranches() ? 1 : 0;
                selectedTypes |=
                        settings.getCashOut() ? 6 : 0;
                PoiFilter filter = LbsHelper.buildTypeFilter(selectedTypes);

                for (Poi poi : sorted)
                {
                    if (isCancelled())
                    {
                        return null;
                    }
                    // An exception while matching one point skips that point, and the search goes
                    // on.
                    try
                    {
                        if (LbsHelper.matchesKeywords(poi, words) && filter.matches(poi))
                        {
                            result = poi;
                            break;
                        }
                    } catch (Exception ignored)
                    {
                    }
                }

                return result;
            }

            protected void onSearchResult(final Poi poi)
            {
                // Cleared so the next keystroke has nothing to cancel; a null result leaves the
                // camera where it is.
                searchTask = null;
                if (poi != null)
                {
                    moveCameraTo(poi);
                }
            }

            @Override
            protected Poi doInBackground(String[] objects)
            {
                return this.searchLocation(objects);
            }

            @Override
            protected void onPostExecute(Poi poi)
            {
                this.onSearchResult(poi);
            }
        };
    }

    /**
     * Slides the panel up and sets it GONE only when the animation ends, so it stays visible while
     * sliding. It then clears every marker and reruns the filter task under the current branch and
     * cash-out settings. googleMap must already be set.
     */
    public void hideFilterPanel()
    {
        Animation slide =
                AnimationUtils.loadAnimation(requireActivity(),
                        R.anim.slide_hide_up);
        slide.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation arg0)
            {
                getFilterLayout(LocationMapFragment.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationStart(Animation arg0)
            {
            }
        });

        filterLayout.startAnimation(slide);
        googleMap.clear();

        createFilterTask().execute(new Void[0]);
    }

    /**
     * Zooms to fit two points, the user's first fix and the nearest item, with padding from
     * R.dimen.map_padding. Before the map is ready there is nothing to zoom.
     */
    private void fitCameraBounds()
    {
        // When findNearest returns null for the fix, the camera stays as it is.
        if (googleMap != null && LbsHelper.toGeoPoint(lastLocation) != null)
        {
            if (LbsHelper.findNearest(items,
                    LbsHelper.toGeoPoint(lastLocation)) != null)
            {
                GeoPoint nearestBranch =
                        LbsHelper.findNearest(items, LbsHelper.toGeoPoint(lastLocation))
                                .getLocation();
                // The builder grows a box around both points, and newLatLngBounds zooms so both
                // fit inside the padding.
                LatLngBounds.Builder bldr = new LatLngBounds.Builder();

                bldr.include(new LatLng(nearestBranch.getLatitude(), nearestBranch.getLongitude()));
                bldr.include(
                        new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()));

                CameraUpdate camUpdate = CameraUpdateFactory
                        .newLatLngBounds(bldr.build(),
                                getResources().getDimensionPixelSize(R.dimen.map_padding));
                googleMap.animateCamera(camUpdate);
            }
        }
    }

    /**
     * Builds loader 0 from onResult or loader 1 from handle; the sync result is read from args and
     * is null for the empty bundle handle passes.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        SyncData result = args.getParcelable("GET_EOIS_RES_TAG");

        // The LbsContext gives the loader shared preferences and the session's client id; this
        // fragment is passed as the last argument.
        Loader objectLoader =
                new LbsDataStore.DataLoader(this.requireActivity().getBaseContext(),
                        result,
                        new LbsContext()
                        {
                            @Override
                            public SharedPreferences getPreferences()
                            {
                                return requireActivity().getApplication()
                                        .getSharedPreferences("", 0);
                            }

                            @Override
                            public String getClientId()
                            {
                                return new SessionPreferences(requireActivity().getApplicationContext()).getClientId();
                            }
                        }, this);
        return objectLoader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        // Marks the data as loaded so later connections skip the fetch dialog and only refilter.
        // Only loader 0, started with a sync result by onResult, counts; after a failed sync
        // (loader 1 from handle) the stored data is shown and the sync is tried again later.
        if (loader.getId() == 0)
        {
            new SessionPreferences(requireActivity().getApplicationContext()).setLbsLoaded(true);
        }
        createFilterTask().execute(new Void[0]);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    /**
     * The anonymous listeners in setupToolbar reach filterLayout and skipSelection through these
     * helpers.
     */
    private FrameLayout getFilterLayout(LocationMapFragment fragment)
    {
        return fragment.filterLayout;
    }

    private boolean getSkipSelection(LocationMapFragment fragment)
    {
        return fragment.skipSelection;
    }

    private void setSkipSelection(LocationMapFragment fragment, boolean skip)
    {
        fragment.skipSelection = skip;
    }

    /**
     * The fragment argument is not used; every call returns a new task, since an AsyncTask can
     * execute only once.
     */
    private AsyncTask getSearchTask(LocationMapFragment fragment)
    {
        return buildSearchTask();
    }

    /**
     * EoiFetchDialog success callback: the sync result reaches loader 0 through the arguments
     * bundle.
     */
    @Override
    public void onResult(SyncData result)
    {
        Bundle args = new Bundle();
        args.putParcelable("GET_EOIS_RES_TAG", result);
        // initLoader reuses a loader already registered under id 0 instead of creating another.
        this.getLoaderManager().initLoader(0, args, this);
    }

    /**
     * EoiFetchDialog error callback: shows a general error toast when a network is up, or the
     * no-internet toast otherwise, then starts loader 1 with no sync result. Returns false.
     */
    @Override
    public boolean handle(Storage.ClientException ex)
    {
        ConnectivityManager connMgr = (ConnectivityManager)
                requireActivity()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
        {
            Toast.makeText(requireActivity(), R.string.common_alert_error_title,
                    Toast.LENGTH_LONG).show();
        } else
        {
            AppUtils.showNoInternetToast(requireContext());
        }
        Bundle args = new Bundle();
        this.getLoaderManager().initLoader(1, args,
                this);
        return false;
    }

    /**
     * Poi.PoiFactory method: wraps the record with its place, image URLs, width and area in a
     * PrefixedPoi.
     */
    @Override
    public Poi create(PoiRecord poiRecord, Place entry, List imageUrls, int width,
                      GeoPoint area)
    {
        return new PrefixedPoi(poiRecord, entry, imageUrls, width, area);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        Log.d("FragmentLoadMapView", "onLocationChanged, myLocation is null " + (null == lastLocation));
        // Only the first fix is kept, so updates are removed with it. If data is still loading,
        // showGrid frames the camera once it is there.
        if (lastLocation == null)
        {
            lastLocation = location;
            locationManager.removeUpdates(this);
            if (items != null)
            {
                fitCameraBounds();
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }

    /**
     * Stores the map and sets its controls, centres on the default coordinates from string
     * resources at zoom 7, and attaches an adapter whose filtering finished earlier.
     */
    @Override
    public void onMapReady(GoogleMap map)
    {
        // For a fragment that is detached or being removed, googleMap stays null.
        if (isDetached() || isRemoving())
        {
            return;
        }
        googleMap = map;
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // The my-location layer throws without a location permission, so it is enabled only with one.
        googleMap.setMyLocationEnabled(isLocationPermitted());
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setZoomGesturesEnabled(true);
        googleMap.getUiSettings().setCompassEnabled(true);

        // The coordinates are parsed from string resources as doubles; a value that does not parse
        // throws NumberFormatException.
        LatLng croatia = new LatLng(Double.valueOf(getString(R.string.map_default_latitude)), Double.valueOf(getString(R.string.map_default_longitude)));
        CameraUpdate cu = CameraUpdateFactory.newLatLng(croatia);
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(7);
        // The centre is set at once, then the zoom animates to level 7.
        googleMap.moveCamera(cu);
        googleMap.animateCamera(zoom);
        // Info window taps go to onInfoWindowClick.
        googleMap.setOnInfoWindowClickListener(this);
        // Points filtered before the map arrived are put on it now.
        if (groupedAdapter != null)
        {
            groupedAdapter.setMap(googleMap);
        }
    }

    /**
     * True when fine or coarse location is granted, as the my-location layer needs.
     */
    private boolean isLocationPermitted()
    {
        return ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(requireContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns the first fix, or a new Location when none has arrived yet.
     */
    public Location getCurrentLocation()
    {
        if (lastLocation != null)
        {
            return lastLocation;
        } else
        {
            return new Location("");
        }
    }

    /**
     * Opens the EoiFetchDialog with the stored snapshot id and no filters in the child fragment
     * manager; onResult and handle are this fragment's callbacks for its outcome.
     */
    private void showGetEoisExecutor()
    {
        EoiFetchDialog syncDialog = new EoiFetchDialog();
        final Long snapshotId = LbsDataStore.readSnapshotId(
                (JimbaApplication) requireActivity().getApplication());
        syncDialog.withSnapshotAndFilters(snapshotId, null);
        syncDialog.show(getChildFragmentManager(),
                "GetEOIsExecutor");
    }
}
