/*
 * Groups ClusterMarker items into map clusters on a background thread and keeps the map's markers,
 * id lookups and click handling in step with the camera. setMap registers this object for camera,
 * marker, map-click and info-window callbacks and starts a ClusterTask. Later camera moves start a
 * new task only when shouldRecluster reports a large enough zoom or pan. A finished task clears
 * the map and adds one marker per cluster and per standalone item, recording them in the id maps.
 * Clicking a cluster zooms to it, or at maximum zoom fans its items out in an animated circle; a
 * map click or another spread collapses that circle back.
 */
package hr.telleza.android.lbs.adapter.grouping;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import hr.telleza.android.lbs.adapter.ClusterMarker;
import hr.telleza.android.lbs.adapter.ClusterRegistry;
import hr.telleza.android.markeradapters.MarkerColorIds;
import hr.telleza.android.markeradapters.MarkerDimenIds;
import hr.telleza.android.markeradapters.MarkerIntegerIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class ClusterAdapter implements GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener,
	GoogleMap.OnCameraChangeListener, Animator.AnimatorListener {

    private List items;
    private Executor executor;
    private ClusterGroupFactory clusterFactory;
    private Map itemByMarkerId;
    private Map markerByItemId;
    private Map clusterByMarkerId;
    private Map markerByClusterId;
    private Map infoWindowViews;
    private final Context context;
    private GoogleMap map;
    private GoogleMap.OnMarkerClickListener markerClickListener;
    private GoogleMap.OnMapClickListener mapClickListener;
    private GoogleMap.OnCameraChangeListener cameraChangeListener;
    private ClusterMarker selectedItem;
    private ClusterTask clusterTask;
    /**
     * Wrapped copies of items, built lazily on the first clustering pass while this is null; items
     * added afterwards are left out until buildGridItems runs again.
     */
    private List gridItems;
    private Circle clusterCircle;
    /**
     * Degree offsets for placing spread-out items, computed on the first showCluster and then
     * kept; -1 marks them as not yet computed.
     */
    private double latitudeSpan = -1, longitudeSpan = -1;
    /**
     * Markers of the items currently fanned out from a cluster; a non-empty map means a spread is
     * open.
     */
    private Map pendingItemByMarkerId;
    private ClusterGroup currentCluster;
    /**
     * The collapse animator; onAnimationEnd acts only for this instance.
     */
    private ValueAnimator closingAnimator;
    private List polylines;
    private List markers;
    /**
     * Region seen at the last recluster, the reference for the zoom and pan thresholds in
     * shouldRecluster.
     */
    private VisibleRegion lastRegion;
    private int offsetX;
    private int offsetY;
    private final int fillColor;
    private final int strokeColor;
    private final long animationDuration;
    private final int boundsPadding;
    private Point centerPoint;
    private Point cornerPoint;
    private final int clusterRadius;
    private ClusterRegistry clusterRegistry;

    public ClusterAdapter(Context context, ClusterGroupFactory clusterFactory) {
	this.context = context;
	this.clusterFactory = clusterFactory;
	this.items = new ArrayList();
	this.itemByMarkerId = new HashMap();
	this.markerByItemId = new HashMap();
	this.clusterByMarkerId = new HashMap();
	this.markerByClusterId = new HashMap();
	this.infoWindowViews = new HashMap();
	this.pendingItemByMarkerId = new HashMap();
	this.polylines = new ArrayList();
	this.markers = new ArrayList();
	Resources resources = context.getResources();
	DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	this.offsetX = resources.getDimensionPixelSize(MarkerDimenIds.markerDimenMedium);
	this.offsetY = resources.getDimensionPixelSize(MarkerDimenIds.markerDimenSmall);
	this.fillColor = resources.getColor(MarkerColorIds.markerLabelText);
	this.strokeColor = resources.getColor(MarkerColorIds.markerDescriptionText);
	this.animationDuration = resources.getInteger(MarkerIntegerIds.markerLayoutNormal);
	this.boundsPadding = resources.getDimensionPixelSize(MarkerDimenIds.markerDimenLarge);
	// Example: a 1080x1920 screen gives centerPoint (540, 960), and with offsetX 48 and offsetY 32
	// the cornerPoint is (588, 992).
	this.centerPoint = new Point(displayMetrics.widthPixels / 2, displayMetrics.heightPixels / 2);
	this.cornerPoint = new Point(centerPoint.x + offsetX, centerPoint.y + offsetY);
	// At 320 dpi or above the radius is twice the larger offset, otherwise 1.5 times; offsets 48
	// and 32 at 480 dpi give 96 pixels.
	this.clusterRadius = (int) ((displayMetrics.densityDpi >= 320 ? 2f : 1.5f) * Math.max(offsetX, offsetY));
	this.clusterRegistry = new ClusterRegistry();
	this.executor = AsyncTask.THREAD_POOL_EXECUTOR;
    }

    private void refreshClusters() {
	// Only the newest task may apply results: the previous one is cancelled and replaced, so its
	// onClustersReady sees that clusterTask is no longer itself and does nothing.
	if (clusterTask != null) {
	    clusterTask.cancel(true);
	}
	clusterTask = new ClusterTask();
	// The projection is read on the calling thread and handed to the background work as the single
	// parameter.
	clusterTask.executeOnExecutor(executor, new Projection[] { map.getProjection() });
    }

    private void showCluster(ClusterGroup cluster) {
	// An open spread is collapsed first, and end() makes onAnimationEnd run at once while
	// currentCluster still points at the old cluster, so its marker is restored before
	// currentCluster is overwritten.
	if (pendingItemByMarkerId.size() > 0) {
	    hideCluster();
	    closingAnimator.end();
	}
	markers.clear();
	pendingItemByMarkerId.clear();
	currentCluster = cluster;
	// A small circle marks the cluster center; its radius is in meters.
	clusterCircle = map.addCircle(new CircleOptions().center(cluster.computeCenter()).radius(0.33D).fillColor(fillColor)
		.strokeWidth(0));
	// spread distances are computed once from the on-screen cluster radius
	if (latitudeSpan == -1) {
	    Projection projection = map.getProjection();
	    cornerPoint.set(centerPoint.x + clusterRadius, centerPoint.y + clusterRadius);
	    LatLng centerLatLng = projection.fromScreenLocation(centerPoint);
	    LatLng cornerLatLng = projection.fromScreenLocation(cornerPoint);
	    latitudeSpan = Math.abs(centerLatLng.latitude - cornerLatLng.latitude);
	    longitudeSpan = Math.abs(centerLatLng.longitude - cornerLatLng.longitude);
	}
	// place the cluster items evenly on a circle around the cluster center
	double arc = (Math.PI * 2) / cluster.items.size();
	double radian = 0.0D;
	LatLng clusterCenter = cluster.computeCenter();
	List animatedMarkers = new ArrayList(cluster.items.size());
	for (ClusterItemWrapper clusterItem : cluster.items) {
	    // Angle 0 points east and angles grow counterclockwise: with four items the arc is π/2,
	    // placing them east, north, west and south of the center at latitudeSpan and
	    // longitudeSpan.
	    LatLng clusterPosition = new LatLng(clusterCenter.latitude + latitudeSpan * Math.sin(radian), clusterCenter.longitude + longitudeSpan
		    * Math.cos(radian));
	    Marker marker = map.addMarker(clusterItem.options);
	    markers.add(marker);
	    pendingItemByMarkerId.put(marker.getId(), clusterItem);
	    // Each marker moves from the cluster center to its circle position as the opening
	    // animation runs.
	    animatedMarkers.add(new AnimatedMarker(marker, clusterCenter, clusterPosition));
	    radian += arc;
	    polylines.add(map.addPolyline(new PolylineOptions().width(2).add(clusterCenter, clusterPosition).color(strokeColor)));
	}
	// The opening animator gets no end listener, so it never reaches onAnimationEnd.
	ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
	animator.setDuration(animationDuration);
	animator.addUpdateListener(new MarkerAnimationListener(animatedMarkers, true));
	animator.start();
    }

    private void hideCluster() {
	// Without the circle no spread is open; showCluster creates it, and this method or
	// clearMarkers drops it.
	if (clusterCircle == null) {
	    return;
	}
	clusterCircle.remove();
	clusterCircle = null;
	for (Polyline polyline : (List<Polyline>) polylines) {
	    polyline.remove();
	}
	polylines.clear();
	LatLng clusterCenter = currentCluster.computeCenter();
	List animatedMarkers = new ArrayList(currentCluster.items.size());
	for (Marker marker : (List<Marker>) markers) {
	    // Start is the center and end is the marker's current spot; the closing listener runs the
	    // fraction backwards, so each marker travels from its spot back to the center.
	    animatedMarkers.add(new AnimatedMarker(marker, clusterCenter, marker.getPosition()));
	}
	ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
	animator.setDuration(animationDuration);
	animator.addUpdateListener(new MarkerAnimationListener(animatedMarkers, false));
	// Recorded so that onAnimationEnd can tell the collapse apart and then swap the spread markers
	// for the cluster marker.
	closingAnimator = animator;
	animator.addListener(this);
	animator.start();
    }

    public void buildGridItems() {
	// Each wrapper builds its MarkerOptions once, and every clustering pass reuses them.
	gridItems = new ArrayList(items.size());
	for (ClusterMarker item : (List<ClusterMarker>) items) {
	    gridItems.add(new ClusterItemWrapper(item));
	}
    }

    protected void clearMarkers() {
	// map.clear() also removes the circle, polylines and spread markers, so only references are
	// dropped here; nulling closingAnimator makes a collapse that is still running be ignored when
	// it ends.
	map.clear();
	clusterByMarkerId.clear();
	markerByClusterId.clear();
	itemByMarkerId.clear();
	markerByItemId.clear();
	polylines.clear();
	markers.clear();
	pendingItemByMarkerId.clear();
	clusterCircle = null;
	currentCluster = null;
	closingAnimator = null;
    }

    protected void showInfoWindow(Marker marker) {
	marker.showInfoWindow();
    }

    private static class MarkerAnimationListener implements ValueAnimator.AnimatorUpdateListener {

	final List clusters;
	final boolean showingClusters;

	MarkerAnimationListener(List clusters, boolean opening) {
	    this.clusters = clusters;
	    this.showingClusters = opening;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
	    // f runs from 0 to 1 when opening and from 1 to 0 when closing. Example: start (45, 15),
	    // delta (0.001, 0.002) and f 0.5 put the marker at (45.0005, 15.001).
	    float f = showingClusters ? animation.getAnimatedFraction() : 1.0f - animation.getAnimatedFraction();
	    for (Iterator iterator = clusters.iterator(); iterator.hasNext();) {
		AnimatedMarker animatedMarker = (AnimatedMarker) iterator.next();
		LatLng animatedPosition = new LatLng(
			animatedMarker.startPosition.latitude + animatedMarker.deltaLatitude * (double) f,
			animatedMarker.startPosition.longitude + animatedMarker.deltaLongitude * (double) f);
		animatedMarker.marker.setPosition(animatedPosition);
	    }
	}
    }

    /**
     * Keeps the start and the difference to the end, so each frame places the marker at start plus
     * delta times f.
     */
    private static class AnimatedMarker {

	final Marker marker;
	final LatLng startPosition;
	final double deltaLatitude;
	final double deltaLongitude;

	AnimatedMarker(Marker marker, LatLng startLatLng, LatLng endLatLng) {
	    this.marker = marker;
	    this.startPosition = startLatLng;
	    this.deltaLatitude = endLatLng.latitude - startLatLng.latitude;
	    this.deltaLongitude = endLatLng.longitude - startLatLng.longitude;
	}
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
	// Only the collapse recorded in closingAnimator finishes a spread; other animators are
	// ignored.
	if (animator != closingAnimator) {
	    return;
	}
	for (Iterator iterator = markers.iterator(); iterator.hasNext();) {
	    Marker marker1 = (Marker) iterator.next();
	    marker1.remove();
	}
	// The cluster marker removed in onClusterClick is recreated and registered again, and the
	// spread state is cleared so pendingItemByMarkerId is empty.
	Marker marker = map.addMarker(currentCluster.createMarkerOptions(context));
	String id = marker.getId();
	clusterByMarkerId.put(id, currentCluster);
	markerByClusterId.put(id, marker);
	markers.clear();
	pendingItemByMarkerId.clear();
	currentCluster = null;
    }

    /**
     * The map calls this only when getInfoWindow returns null; returning null here too leaves the
     * map's default info window.
     */
    public View getInfoContents(Marker marker) {
	return null;
    }

    public View getInfoWindow(Marker marker) {
	// Standalone, spread and cluster markers all resolve to an item through findItem; the item is
	// remembered so a later recluster can reopen its window.
	ClusterMarker item = findItem(marker);
	if (item != null) {
	    this.selectedItem = item;
	    View convert = (View) infoWindowViews.get(item.getClass());
	    // The cached view for the item's class, or null on its first use, is passed to
	    // renderMarkerView to be reused.
	    View view = item.renderMarkerView(context, convert);
	    // one reusable view is cached per item class
	    if (convert == null) {
		infoWindowViews.put(item.getClass(), view);
	    }
	    return view;
	}
	return null;
    }

    public void onCameraChange(CameraPosition cameraPosition) {
	// shouldRecluster also stores the new region as the reference when it returns true, so it
	// should run once per camera change.
	if (shouldRecluster()) {
	    refreshClusters();
	}
	if (cameraChangeListener != null) {
	    cameraChangeListener.onCameraChange(cameraPosition);
	}
    }

    @Override
    public void onMapClick(LatLng clickPoint) {
	this.selectedItem = null;
	// Clearing the selection stops the next recluster from reopening an info window; any open
	// spread is collapsed.
	if (pendingItemByMarkerId.size() > 0) {
	    hideCluster();
	}
	if (mapClickListener != null) {
	    mapClickListener.onMapClick(clickPoint);
	}
    }

    public boolean onMarkerClick(Marker marker) {
	this.selectedItem = null;
	ClusterGroup cluster = (ClusterGroup) clusterByMarkerId.get(marker.getId());
	if (cluster != null) {
	    // Cluster markers go to onClusterClick; the third argument is true only when the camera
	    // sits exactly at the map's maximum zoom.
	    return onClusterClick(marker, cluster, map.getCameraPosition().zoom == map.getMaxZoomLevel());
	}
	if (markerClickListener != null) {
	    if (markerClickListener.onMarkerClick(marker)) {
		return true;
	    }
	}
	// Returning false lets the map run its default marker click handling.
	return false;
    }

    protected boolean onClusterClick(Marker marker, ClusterGroup cluster, boolean maxZoom) {
	// At maximum zoom, zooming cannot split the cluster, so its marker is removed and its items
	// are fanned out; onAnimationEnd later adds a fresh marker. Otherwise the camera fits the
	// cluster's corners with boundsPadding pixels of margin, and the resulting camera change may
	// recluster.
	if (maxZoom) {
	    marker.remove();
	    // internal map clean-up
	    clusterByMarkerId.remove(marker.getId());
	    markerByClusterId.remove(marker.getId());
	    showCluster(cluster);
	} else {
	    LatLngBounds.Builder builder = LatLngBounds.builder();
	    builder.include(cluster.getSouthWest()).include(cluster.getNorthEast());
	    map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), boundsPadding));
	}
	return true;
    }

    public ClusterAdapter addItem(ClusterMarker item) {
	// The item is not wrapped here; it reaches the map through gridItems, which a clustering pass
	// builds only while gridItems is null.
	items.add(item);
	item.setCluster(clusterRegistry);
	return this;
    }

    public void setMap(GoogleMap map) {
	// Must run before any callback or clustering, since they all read map; these registrations
	// take the place of the map's previous listeners.
	this.map = map;
	map.setOnCameraChangeListener(this);
	map.setOnMarkerClickListener(this);
	map.setOnMapClickListener(this);
	map.setInfoWindowAdapter(this);
	refreshClusters();
    }

    protected void onClustersUpdated() {
    }

    public ClusterMarker findItem(Marker marker) {
	// Lookup order is standalone item markers, then spread markers, then cluster markers, which
	// resolve to the cluster's first item; a marker in none of the three maps gives null.
	String id = marker.getId();
	ClusterMarker item = (ClusterMarker) itemByMarkerId.get(id);
	if (item == null) {
	    ClusterItemWrapper wrapper = (ClusterItemWrapper) pendingItemByMarkerId.get(id);
	    if (wrapper != null) {
		item = wrapper.item;
	    }
	}
	if (item == null) {
	    ClusterGroup groupItem = (ClusterGroup) clusterByMarkerId.get(id);
	    if (groupItem != null) {
		item = groupItem.items.get(0).item;
	    }
	}
	return item;
    }

    protected boolean shouldRecluster() {
	Projection projection = map.getProjection();
	VisibleRegion visibleRegion = projection.getVisibleRegion();
	// The first call always reclusters.
	boolean shouldRegionExpand = lastRegion == null;
	if (lastRegion != null) {
	    if (ClusterUtils.isRatioExceeded(ClusterUtils.regionDiagonalMeters(lastRegion), ClusterUtils.regionDiagonalMeters(visibleRegion),
		    map.getCameraPosition().zoom == map.getMaxZoomLevel() ? 1.01f : 1.5f)) {
		shouldRegionExpand = true;
	    } else {
		double latitudeChange = Math.abs(lastRegion.nearLeft.latitude - visibleRegion.nearLeft.latitude);
		double longitudeChange = Math.abs(lastRegion.nearLeft.longitude - visibleRegion.nearLeft.longitude);
		double regionLatitudeSpan = Math.abs(lastRegion.nearLeft.latitude - lastRegion.farRight.latitude);
		double regionLongitudeSpan = Math.abs(lastRegion.nearLeft.longitude - lastRegion.farRight.longitude);
		// The last pass clustered 1.5 spans each side of the center, one span beyond each edge, so
		// a move counts once the near-left corner shifts by one earlier span, in either axis.
		shouldRegionExpand = latitudeChange >= regionLatitudeSpan
			|| longitudeChange >= regionLongitudeSpan;
	    }
	}
	if (shouldRegionExpand) {
	    // The reference region moves only when a recluster happens, so small pans add up until one
	    // of them passes the threshold.
	    this.lastRegion = visibleRegion;
	}
	return shouldRegionExpand;
    }

    private class ClusterTask extends AsyncTask {

	protected ClusterResult computeClusters(Projection... params) {
	    Projection projection = params[0];
	    VisibleRegion visibleRegion = projection.getVisibleRegion();
	    // The window is centered on the visible region and reaches 1.5 spans each way, three times
	    // the visible height and width.
	    LatLng regionCenter = new LatLng((visibleRegion.nearLeft.latitude + visibleRegion.farRight.latitude) / 2.0f,
		    (visibleRegion.nearLeft.longitude + visibleRegion.farRight.longitude) / 2.0f);
	    double latitudeSpan = Math.abs(visibleRegion.nearLeft.latitude - visibleRegion.farRight.latitude) * 1.5;
	    double longitudeSpan = Math.abs(visibleRegion.nearLeft.longitude - visibleRegion.farRight.longitude) * 1.5;
	    // The merge distance is the on-screen offset of offsetX and offsetY pixels from the screen
	    // center, converted to degrees at the current zoom.
	    LatLng centerLatLng = projection.fromScreenLocation(centerPoint);
	    Point cornerPoint = new Point(centerPoint.x + offsetX, centerPoint.y + offsetY);
	    LatLng cornerLatLng = projection.fromScreenLocation(cornerPoint);
	    if (gridItems == null) {
		buildGridItems();
	    }
	    // A copy is passed because clusterItems removes entries from the list it gets; the marker
	    // options are built here as well, off the main thread.
	    return ClusterUtils.clusterItems(new ArrayList(gridItems), ClusterAdapter.this.clusterFactory, regionCenter, latitudeSpan,
		    longitudeSpan, Math.abs(centerLatLng.latitude - cornerLatLng.latitude),
		    Math.abs(centerLatLng.longitude - cornerLatLng.longitude)).buildMarkerOptions(context);
	}

	protected void onClustersReady(ClusterResult clusterResult) {
	    super.onPostExecute(clusterResult);
	    // results of a superseded task are ignored
	    if (clusterTask == this) {
		// Every marker from the previous pass, an open spread included, is removed before the new
		// ones are added.
		clearMarkers();
		for (int index = 0; index < clusterResult.markerOptions.size(); index++) {
		    // markerOptions and clusters share indices, because buildMarkerOptions fills the
		    // options in cluster order.
		    MarkerOptions options = (MarkerOptions) clusterResult.markerOptions.get(index);
		    ClusterGroup cluster = (ClusterGroup) clusterResult.clusters.get(index);
		    Marker marker = map.addMarker(options);
		    String markerId = marker.getId();
		    clusterByMarkerId.put(markerId, cluster);
		    markerByClusterId.put(markerId, marker);
		}
		for (Iterator iterator = clusterResult.items.iterator(); iterator.hasNext();) {
		    ClusterItemWrapper wrapper = (ClusterItemWrapper) iterator.next();
		    Marker marker = map.addMarker(wrapper.options);
		    itemByMarkerId.put(marker.getId(), wrapper.item);
		    markerByItemId.put(marker.getId(), marker);
		    // restore the info window of the previously selected item
		    if (selectedItem != null && selectedItem.equals(wrapper.item) && !marker.isInfoWindowShown()) {
			showInfoWindow(marker);
		    }
		}
		// Cleared so that a finished task is not cancelled later; onClustersUpdated is an empty
		// hook for subclasses.
		clusterTask = null;
		onClustersUpdated();
	    }
	}

	@Override
	protected Object doInBackground(Object[] params) {
	    // The raw AsyncTask types are bridged by casts: the parameters hold the single projection
	    // from refreshClusters, and the result goes on to onPostExecute.
	    return computeClusters((Projection[]) params);
	}

	@Override
	protected void onCancelled() {
	    super.onCancelled();
	    // The reference is cleared only if no newer task has replaced it.
	    if (clusterTask == this) {
		clusterTask = null;
	    }
	}

	@Override
	protected void onPostExecute(Object clusterResult) {
	    onClustersReady((ClusterResult) clusterResult);
	}
    }
}
