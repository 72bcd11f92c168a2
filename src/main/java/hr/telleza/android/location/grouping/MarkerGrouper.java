/*
 * Groups map markers into clusters on a Huawei map and animates a cluster expanding into a ring.
 * Items are collected with addItem, then setMap makes this object the map's camera, click and
 * info-window listener and starts a pass. Each pass runs in an AsyncTask: computeClusters works in
 * the background on the projection taken when the pass started. applyClusters then clears the map
 * and adds one marker per cluster and per loose item, filling the id maps that click handling
 * reads. A camera move starts a new pass only when isRegionChanged agrees, and only the newest
 * task's result is applied.
 */
package hr.telleza.android.location.grouping;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.Projection;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.Circle;
import com.huawei.hms.maps.model.CircleOptions;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.LatLngBounds;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.huawei.hms.maps.model.VisibleRegion;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.location.MarkerItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MarkerGrouper
    implements HuaweiMap.OnCameraMoveListener, HuaweiMap.InfoWindowAdapter, HuaweiMap.OnMarkerClickListener,
    HuaweiMap.OnMapClickListener, Animator.AnimatorListener
{
    /**
     * Stores the start point and the difference to the end point, so each frame places the marker
     * at from plus delta times f. Example: from (45, 15) to (45.02, 15.04) gives deltas 0.02 and
     * 0.04, so at f = 0.5 the marker sits at (45.01, 15.02).
     */
    private static class AnimatedMarker
    {
        final Marker marker;
        final LatLng from;
        final double deltaLat, deltaLng;

        AnimatedMarker(Marker marker, LatLng from, LatLng to)
        {
            this.marker = marker;
            this.from = from;
            this.deltaLat = to.latitude - from.latitude;
            this.deltaLng = to.longitude - from.longitude;
        }
    }

    /**
     * Moves every marker in its list on each animator frame; expanding picks the direction of
     * travel.
     */
    private static class MarkerAnimationUpdater
        implements ValueAnimator.AnimatorUpdateListener
    {

        final List<AnimatedMarker> animated;
        final boolean expanding;

        MarkerAnimationUpdater(List<AnimatedMarker> animated, boolean expanding)
        {
            this.animated = animated;
            this.expanding = expanding;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation)
        {
            // f is getAnimatedFraction() when expanding and 1 - getAnimatedFraction() when collapsing. For example, when collapsing
            // with getAnimatedFraction() = 0.25, f = 0.75, so markers sit three quarters of the way from "from"
            // toward "to".
            final float f = expanding ? animation.getAnimatedFraction() : 1f - animation.getAnimatedFraction();
            for (AnimatedMarker animated : animated)
            {
                LatLng toUpdate = new LatLng(
                    animated.from.latitude + animated.deltaLat * f,
                    animated.from.longitude + animated.deltaLng * f);
                animated.marker.setPosition(toUpdate);
            }
        }
    }

    /**
     * One clustering pass. The outer clusterTask field points at the newest pass, and older passes
     * compare themselves against it before changing anything.
     */
    private class ClusterTask
        extends AsyncTask<Projection, Void, ClusterResult>
    {

        @Override
        protected ClusterResult doInBackground(Projection... params)
        {
            return computeClusters(params);
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            // Clears the field only if no newer task has replaced this one, so cancelling an old
            // task does not drop the current one.
            if (clusterTask == this)
            {
                clusterTask = null;
            }
        }

        @Override
        protected void onPostExecute(ClusterResult clusterResult)
        {
            applyClusters(clusterResult);
        }

        /**
         * Passes ClusterAlgorithm.cluster the centre of the visible region, the region's spans and
         * the map distance covered by one icon. That distance comes from l1, the screen centre,
         * and l2, the point one icon width right and one icon height down, both converted to
         * LatLng through the projection.
         */
        protected ClusterResult computeClusters(Projection... params)
        {
            final VisibleRegion vr = params[0].getVisibleRegion();
            final LatLng center = new LatLng(
                (vr.nearLeft.latitude + vr.farRight.latitude) / 2,
                (vr.nearLeft.longitude + vr.farRight.longitude) / 2);

            // The spans are widened to 1.5 times the visible ones. For example, a visible latitude
            // span of 0.02 becomes 0.03.
            final double latDistance = 1.5 * Math.abs(vr.nearLeft.latitude - vr.farRight.latitude);
            final double lngDistance = 1.5 * Math.abs(vr.nearLeft.longitude - vr.farRight.longitude);

            LatLng l1 = params[0].fromScreenLocation(MarkerGrouper.this.center);
            Point iconOffset = new Point(MarkerGrouper.this.center.x + iconWidth, MarkerGrouper.this.center.y + iconHeight);
            LatLng l2 = params[0].fromScreenLocation(iconOffset);

            // The ClusterItem list is built once, from the items added so far, and later passes
            // reuse it. The algorithm gets a copy of it.
            if (items == null)
            {
                buildClusterItems();
            }
            return ClusterAlgorithm.cluster(
                    new ArrayList<>(items),
                    clusterFactory,
                    center,
                    latDistance,
                    lngDistance,
                    Math.abs(l1.latitude - l2.latitude),
                    Math.abs(l1.longitude - l2.longitude))
                .createMarkers(context);
        }

        /**
         * Runs on the UI thread after the background step. A result is applied only while this
         * task is still the current one.
         */
        protected void applyClusters(ClusterResult clusterResult)
        {
            super.onPostExecute(clusterResult);
            if (clusterTask == this)
            {
                clearMap();

                // createMarkers fills options in cluster order, so index i pairs each marker with
                // its cluster.
                for (int i = 0; i < clusterResult.options.size(); i++)
                {
                    MarkerOptions options = clusterResult.options.get(i);
                    Cluster cluster = clusterResult.clusters.get(i);
                    Marker m = map.addMarker(options);
                    String id = m.getId();
                    clusterByMarkerId.put(id, cluster);
                    clusterMarkers.put(id, m);
                }

                // Each loose item gets its own marker. If it is the item whose info window was
                // last built, that window is opened again, because clearMap removed the old
                // marker.
                for (ClusterItem item : clusterResult.items)
                {
                    Marker m = map.addMarker(item.options);
                    itemByMarkerId.put(m.getId(), item.item);
                    itemMarkers.put(m.getId(), m);

                    if (selectedItem != null
                        && selectedItem.equals(item.item)
                        && !m.isInfoWindowShown())
                    {
                        showInfoWindow(m);
                    }
                }

                clusterTask = null;
                onClusteringFinished();
            }
        }
    }

    private HuaweiMap map;
    private final Context context;
    /**
     * Items added with addItem. items holds their ClusterItem wrappers once they are built.
     */
    private List<MarkerItem> markerItems;
    private List<ClusterItem> items;
    /**
     * These four maps key marker ids to the item or cluster behind them, and to the Marker itself,
     * for the markers placed by the last pass.
     */
    private Map<String, MarkerItem> itemByMarkerId;
    private Map<String, Marker> itemMarkers;
    private Map<String, Cluster> clusterByMarkerId;
    private Map<String, Marker> clusterMarkers;
    /**
     * Holds one info window view per MarkerItem class, which is passed back as convertView.
     */
    private Map<Class, View> infoViewCache;
    /**
     * Ring markers by id. The map is non-empty while a ring is shown or collapsing, which is what
     * expandCluster and onMapClick test.
     */
    private Map<String, ClusterItem> clusterItemByMarkerId;
    private List<Polyline> polylines;
    private List<Marker> markers;
    private Circle clusterCircle;
    /**
     * The cluster whose ring is shown; onAnimationEnd puts its single marker back.
     */
    private Cluster expandingCluster;
    private ClusterTask clusterTask;
    /**
     * The latest collapse animator; onAnimationEnd ignores any other animator.
     */
    private ValueAnimator collapseAnimator;
    /**
     * Visible region of the last camera move that isRegionChanged accepted.
     */
    private VisibleRegion lastRegion;
    /**
     * Map span of gridSize pixels, measured on the first expansion; -1 means it has not been
     * measured yet. After that it stays fixed.
     */
    private double latSpan = -1d;
    private double lngSpan = -1d;

    private int iconWidth;
    private int iconHeight;
    private ClusterFactory clusterFactory;
    private HuaweiMap.OnMarkerClickListener userMarkerClickListener;
    private HuaweiMap.OnMapClickListener userMapClickListener;

    // configurable properties
    private final int circleColor;
    private final int lineColor;
    private final long animationDuration;
    private final int gridSize;
    private final int zoomPadding;

    // reused point objects
    private Point center;
    private Point offsetPoint;

    /**
     * The item whose info window was last built. Any map click or marker click clears it.
     */
    private MarkerItem selectedItem;

    /**
     * Reads icon sizes, colours, padding and the animation duration from resources. Example for
     * gridSize: a 40 by 48 pixel icon gives 96 at densityDpi 480 and 72 at 240.
     */
    public MarkerGrouper(final Context context, ClusterFactory clusterFactory)
    {
        this.context = context;
        this.clusterFactory = clusterFactory;

        markerItems = new ArrayList<>();
        itemByMarkerId = new HashMap<>();
        itemMarkers = new HashMap<>();
        clusterByMarkerId = new HashMap<>();
        clusterMarkers = new HashMap<>();
        infoViewCache = new HashMap<>();
        clusterItemByMarkerId = new HashMap<>();
        polylines = new ArrayList<>();
        markers = new ArrayList<>();

        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();

        iconWidth = res.getDimensionPixelSize(R.dimen.marker_grouper_marker_width);
        iconHeight = res.getDimensionPixelSize(R.dimen.marker_grouper_marker_height);

        circleColor = res.getColor(R.color.marker_grouper_circle_color);
        lineColor = res.getColor(R.color.marker_grouper_line_color);
        animationDuration = res.getInteger(R.integer.marker_grouper_animation_duration);
        zoomPadding = res.getDimensionPixelSize(R.dimen.marker_grouper_zoom_padding);
        center = new Point(metrics.widthPixels / 2, metrics.heightPixels / 2);
        offsetPoint = new Point(center.x + iconWidth, center.y + iconHeight);

        // gridSize is 1.5 or 2 times the marker's longest dimension, depending on screen density
        gridSize = (int) (Math.max(iconWidth, iconHeight) * (metrics.densityDpi >= 320 ? 2f : 1.5f));
    }

    /**
     * Takes over the map's camera-move, marker-click, map-click and info-window callbacks and
     * starts a pass. A null map is only stored, and no pass runs.
     */
    public void setMap(HuaweiMap googleMap)
    {
        map = googleMap;
        if (map != null)
        {
            map.setOnCameraMoveListener(this);
            map.setOnMarkerClickListener(this);
            map.setOnMapClickListener(this);
            map.setInfoWindowAdapter(this);
            runClustering();
        }
    }

    /**
     * Only collects the item. It reaches the map through the ClusterItem list, which is built on
     * the first pass; items added after that need buildClusterItems to run again.
     */
    public MarkerGrouper addItem(MarkerItem item)
    {
        markerItems.add(item);
        return this;
    }

    /**
     * Wraps each MarkerItem in a ClusterItem, which asks the item for its MarkerOptions at that
     * point.
     */
    public void buildClusterItems()
    {
        items = new ArrayList<>(markerItems.size());
        for (MarkerItem item : markerItems)
        {
            items.add(new ClusterItem(item));
        }
    }

    /**
     * Cancels any running pass and starts a new one with the map's current projection. This needs
     * a map to be set.
     */
    private void runClustering()
    {
        if (clusterTask != null)
        {
            clusterTask.cancel(true);
        }

        clusterTask = new ClusterTask();
        clusterTask.execute(map.getProjection());
    }

    /**
     * Shows a cluster's items as a ring around its centroid: a small filled circle at the
     * centroid, one marker per item animated outward from it, and a line from the centroid to each
     * marker's end point.
     */
    private void expandCluster(Cluster cluster)
    {
        if (clusterItemByMarkerId.size() > 0)
        {
            collapseCluster();
            // Ended at once, so the old ring is put back before the new one is built.
            collapseAnimator.end();
        }
        markers.clear();
        clusterItemByMarkerId.clear();

        expandingCluster = cluster;

        clusterCircle = map.addCircle(new CircleOptions()
            .center(cluster.computeBounds())
            .radius(0.33D)
            .fillColor(circleColor)
            .strokeWidth(0f)
        );

        Projection proj = null;
        // The ring radius is the map distance covered by gridSize pixels from the screen centre.
        // It is measured once and cached in latSpan and lngSpan.
        if (latSpan == -1)
        {
            proj = map.getProjection();

            // offsetPoint is set first, here offset by gridSize. computeClusters uses its own
            // point offset by the icon size.
            offsetPoint.set(center.x + gridSize, center.y + gridSize);
            LatLng l1 = proj.fromScreenLocation(center);
            LatLng l2 = proj.fromScreenLocation(offsetPoint);
            latSpan = Math.abs(l1.latitude - l2.latitude);
            lngSpan = Math.abs(l1.longitude - l2.longitude);
        }

        // Items are spread evenly. With 4 items the angles are 0, pi/2, pi and 3pi/2, so the first
        // marker ends lngSpan east of the centroid and the second ends latSpan north of it.
        double piPerItem = 2 * Math.PI / cluster.items.size();
        double angle = 0d;

        // This local center is the centroid, and it hides the screen-centre field.
        final LatLng center = cluster.computeBounds();
        List<AnimatedMarker> animated = new ArrayList<>(cluster.items.size());
        for (ClusterItem item : cluster.items)
        {
            LatLng newLatLng = new LatLng(
                center.latitude + latSpan * Math.sin(angle),
                center.longitude + lngSpan * Math.cos(angle));
            LatLng[] line = {center, newLatLng};

            // The marker starts at the item's own position, and the first frame, at f = 0, moves
            // it to the centroid.
            Marker m = map.addMarker(item.options);
            markers.add(m);
            clusterItemByMarkerId.put(m.getId(), item);
            animated.add(new AnimatedMarker(m, center, newLatLng));

            angle += piPerItem;
            polylines.add(map.addPolyline(new PolylineOptions()
                .width(2f)
                .add(line)
                .color(lineColor)));
        }

        // No animator listener is added, so onAnimationEnd takes no action for an expansion.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new MarkerAnimationUpdater(animated, true));
        animator.start();
    }

    /**
     * Removes the circle and lines at once and animates the ring markers back to the centroid.
     * This object listens to the animator, and onAnimationEnd then swaps them for a single cluster marker.
     */
    private void collapseCluster()
    {
        if (clusterCircle != null)
        {
            clusterCircle.remove();
            clusterCircle = null;
        }

        for (Polyline polyline : polylines)
        {
            polyline.remove();
        }
        polylines.clear();

        // expandingCluster is set here, because collapse runs only while ring markers exist.
        final LatLng center = expandingCluster.computeBounds();
        List<AnimatedMarker> animated = new ArrayList<>(expandingCluster.items.size());
        for (Marker marker : markers)
        {
            // "from" is the centroid and "to" is the current spot. With f = 1 - getAnimatedFraction(), the markers
            // move inward.
            animated.add(new AnimatedMarker(marker, center, marker.getPosition()));
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new MarkerAnimationUpdater(animated, false));
        animator.addListener(this);
        // Stored so onAnimationEnd can tell this collapse from an earlier one, and so
        // expandCluster can end it at once.
        collapseAnimator = animator;
        animator.start();
    }

    /**
     * Reclusters when the diagonal changes beyond the ratio, or when nearLeft moves by at least
     * the last span, where the view starts to leave the area the last pass clustered (1.5 spans
     * each side of its centre). For example, with a latitude span of 0.02 a shift of 0.02
     * triggers it. lastRegion changes only on true, so small moves add up against the last
     * clustered region.
     */
    protected boolean isRegionChanged()
    {
        VisibleRegion current = map.getProjection().getVisibleRegion();

        // The first call, with no lastRegion yet, always reports a change.
        boolean result = true;

        if (lastRegion != null)
        {
            float aspectRatioDelta = 1.5f;
            // At the highest zoom the threshold passed to isAspectRatioExceeding drops from 1.5 to
            // 1.01.
            if (map.getCameraPosition().zoom == map.getMaxZoomLevel())
            {
                aspectRatioDelta = 1.01f;
            }

            if (!ClusterAlgorithm.isAspectRatioExceeding(
                ClusterAlgorithm.getDiagonalDistanceMeters(lastRegion),
                ClusterAlgorithm.getDiagonalDistanceMeters(current),
                aspectRatioDelta))
            {
                double latDiff = Math.abs(lastRegion.nearLeft.latitude - current.nearLeft.latitude);
                double lngDiff = Math.abs(lastRegion.nearLeft.longitude - current.nearLeft.longitude);
                double latSpan = Math.abs(lastRegion.nearLeft.latitude - lastRegion.farRight.latitude);
                double lngSpan = Math.abs(lastRegion.nearLeft.longitude - lastRegion.farRight.longitude);


                result = latDiff >= latSpan
                    || lngDiff >= lngSpan;
            }
        }

        if (result)
        {
            lastRegion = current;
        }

        return result;
    }

    /**
     * Hook that runs after each applied pass; it is empty here.
     */
    protected void onClusteringFinished()
    {
    }

    /**
     * Hook used to reopen the selected item's window after a pass.
     */
    protected void showInfoWindow(Marker marker)
    {
        marker.showInfoWindow();
    }

    /**
     * Removes everything from the map and forgets all marker bookkeeping, including any ring, so
     * later clicks and animation ends find no stale entries. An exception from map.clear is
     * logged, and the bookkeeping is reset anyway. selectedItem, lastRegion and the cached ring
     * span are kept.
     */
    protected void clearMap()
    {
        if (map != null)
        {

            try {
                map.clear();
            } catch (Exception e) {
                if(e.getLocalizedMessage() != null) Log.d("HUAWEIMAP", e.getLocalizedMessage());

            }

            clusterByMarkerId.clear();
            clusterMarkers.clear();
            itemByMarkerId.clear();
            itemMarkers.clear();
            polylines.clear();
            markers.clear();
            clusterItemByMarkerId.clear();
            clusterCircle = null;
            expandingCluster = null;
        }
    }

    /**
     * Looks up the marker id first among loose items, then among ring markers, then among cluster
     * markers, where it answers with the cluster's first item. Returns null when the id is in none
     * of these.
     */
    public MarkerItem getItemForMarker(Marker marker)
    {
        String id = marker.getId();
        MarkerItem item = itemByMarkerId.get(id);
        if (item == null)
        {
            ClusterItem ci = clusterItemByMarkerId.get(id);
            if (ci != null)
            {
                item = ci.item;
            }
        }

        if (item == null)
        {
            Cluster cluster = clusterByMarkerId.get(id);
            if (cluster != null)
            {
                // return first item in cluster
                item = cluster.items.get(0).item;
            }
        }

        return item;
    }

    @Override
    public void onCameraMove()
    {
        // This runs repeatedly while the camera moves. isRegionChanged keeps small moves from
        // starting a pass each time.
        if (isRegionChanged())
        {
            runClustering();
        }
    }

    @Override
    public View getInfoContents(Marker marker)
    {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker)
    {
        MarkerItem i = getItemForMarker(marker);
        if (i != null)
        {
            // remembered so the info window can be reopened after reclustering
            selectedItem = i;

            // The view cached for the item's class is handed in as convertView, and only the first
            // view created for each class is kept.
            View cachedView = infoViewCache.get(i.getClass());
            View v = i.createInfoWindow(context, cachedView);
            if (cachedView == null)
            {
                infoViewCache.put(i.getClass(), v);
            }
            return v;
        }

        return null;
    }

    /**
     * Removes the ring markers and puts back a single marker for expandingCluster when it is
     * still set.
     */
    @Override
    public void onAnimationEnd(Animator animator)
    {
        // Only the latest collapse puts its cluster back; an earlier, replaced one does nothing.
        if (animator != collapseAnimator)
        {
            return;
        }

        // These ring markers have already been moved back to the centroid by the collapse.
        for (Marker marker : markers)
        {
            marker.remove();
        }

        // expandingCluster is null when the map was cleared during the animation.
        if (expandingCluster != null)
        {
            Marker marker = map.addMarker(expandingCluster.createMarkerOptions(context));
            String id = marker.getId();
            clusterByMarkerId.put(id, expandingCluster);
            clusterMarkers.put(id, marker);
        }

        markers.clear();
        clusterItemByMarkerId.clear();
        expandingCluster = null;
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animator)
    {
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
    }

    @Override
    public void onMapClick(LatLng latLng)
    {
        // A tap on empty map clears the selection and collapses an open ring before the user
        // listener, if there is one, gets the tap.
        selectedItem = null;
        if (clusterItemByMarkerId.size() > 0)
        {
            collapseCluster();
        }

        if (userMapClickListener != null)
        {
            userMapClickListener.onMapClick(latLng);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        // Cluster markers are handled here and always consume the click. Any other marker goes to
        // the user listener, and without one the click is not consumed.
        selectedItem = null;
        Cluster cluster = clusterByMarkerId.get(marker.getId());
        if (cluster != null)
        {
            // A camera at or above the maximum zoom level counts as fully zoomed in.
            boolean atMaxZoom = map.getCameraPosition().zoom >= map.getMaxZoomLevel();
            return handleClusterClick(marker, cluster, atMaxZoom);
        }

        return userMarkerClickListener != null && userMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * Chooses by zoom and size. At max zoom, any cluster, even one with a single item, is replaced
     * by its ring. Below max zoom, a cluster of one or two items centres the camera on its first
     * item at zoom 20, and a larger cluster fits the camera to its bounds with zoomPadding. It
     * always returns true.
     */
    protected boolean handleClusterClick(Marker marker, Cluster cluster, boolean atMaxZoom)
    {
        if (atMaxZoom || cluster.items.size() == 1)
        {
            if (cluster.items.size() == 1 && !atMaxZoom)
            {
                // center camera on item
                LatLngBounds.Builder builder = LatLngBounds.builder()
                    .include(cluster.getSouthWest())
                    .include(cluster.getNorthEast());

                CameraPosition cp = new CameraPosition.Builder()
                    .target(cluster.items.get(0).item.getLatLng())
                    .zoom(20).build();

                map.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
            }
            else
            {
                // expand cluster

                // map must be max zoomed in

                marker.remove();
                // The removed marker's id is dropped from both cluster maps, so it no longer
                // resolves to the cluster.
                clusterByMarkerId.remove(marker.getId());
                clusterMarkers.remove(marker.getId());

                expandCluster(cluster);
            }
        }
        else if (cluster.items.size() <= 2)
        {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder()
                .include(cluster.getSouthWest())
                .include(cluster.getNorthEast());

            CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(cluster.items.get(0).item.getLatLng())
                .zoom(20).build();

            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        else
        {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder()
                .include(cluster.getSouthWest())
                .include(cluster.getNorthEast());

            map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), zoomPadding));
        }

        return true;
    }
}
