package hr.telleza.android.location.grouping;

import android.location.Location;

import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * A distance based clustering of map items which are sorted by latitude.
 */
public abstract class ClusterAlgorithm {

    /**
     * True when the ratio of the longer side to the shorter exceeds aspectRatio, whichever of a or
     * b is larger. For example, with aspectRatio 3, both a=4,b=1 and a=1,b=4 give 4 and return
     * true. For a=0,b=0 the ratio is NaN, so both comparisons are false and the result is false.
     */
    static boolean isAspectRatioExceeding(float a, float b, float aspectRatio){

        float aspectRatioMy = a / b;
        boolean exc = aspectRatioMy > 1? aspectRatioMy > aspectRatio : 1 / aspectRatioMy > aspectRatio;

        return exc;

    }

    /**
     * A mutable integer class used while filtering clusters.
     */
    private static class IndexHolder { int index = 0; }

    /**
     * Removes potential neighbors of the given cluster from "clusteredItems", and adds them to
     * "cluster". Does not search the full list of clusterItems, but rather searches the given,
     * pre-filtered subset.
     *
     * Not horribly efficient, but the inner loop will quickly diverge for real-world data sets.
     *
     * @param clusteredItems A set of items close to cluster.
     * @param c The cluster which absorbs the nearby items.
     * @param latSpanDegrees The latitude distance from the cluster center in degrees.
     * @param lngSpanDegrees The longitude distance from the cluster center in degrees.
     * @param indexHolder Index of the item the cluster was created from; it is skipped and kept up to date.
     * @return The number of things absorbed, also the number of things removed from
     *     clusteredItems.
     */
    private static int absorbNearbyItems(
            List<ClusterItem> clusteredItems, Cluster c,
            double latSpanDegrees, double lngSpanDegrees, IndexHolder indexHolder) {

        // Get an estimation of the center based on the current cluster members.
        LatLng ll = c.computeBounds();

        // Search box of ±span around the cluster's current center, not around the seed item.
        int absorbed = 0;

        double minLat = ll.latitude - latSpanDegrees;
        double maxLat = ll.latitude + latSpanDegrees;
        double minLng = ll.longitude - lngSpanDegrees;
        double maxLng = ll.longitude + lngSpanDegrees;

        // Search for clusters that lie within the given lat/lng range.
        int first = firstIndexAtLatitude(clusteredItems, minLat, maxLat);
        // Both searches return -1 when no item lies in the latitude band, and the i >= 0 check
        // then ends the loop at once.
        int last = lastIndexAtLatitude(clusteredItems, minLat, maxLat);
        int i = first;
        while (i <= last && i < clusteredItems.size() && i >= 0) {

            ClusterItem otherItem = clusteredItems.get(i);
            LatLng position = otherItem.item.getLatLng();

            double plng = position.longitude;

            // The seed item at indexHolder.index is already in the cluster, so it is skipped here.
            if (plng >= minLng && plng <= maxLng && i !=indexHolder.index)  {
                c.addItem(otherItem);
                // Removing shifts later items left, so i and last step back to revisit this slot
                // and keep the band end on the same item.
                clusteredItems.remove(i);
                --i;
                --last;
                ++absorbed;
                // A removal before the seed moves the seed down by one: a seed at 5 with item 2
                // absorbed is now at 4.
                if (i < indexHolder.index) {
                    --indexHolder.index;
                }
            }
            ++i;
        }

        // The caller repeats until this returns 0, because absorbed items move the recomputed
        // center and can bring new items into range.
        return absorbed;
    }

    /**
     * Groups the items around the map position into clusters.
     *
     * @param items The items sorted by latitude.
     * @param clusterFactory Creates a cluster from a single item.
     * @param mapPosition The center location of the map.
     * @param latSpanDegrees An approximation of the latitude span of the map in degrees.
     * @param lngSpanDegrees An approximation of the longitude span of the map in degrees.
     * @param latSpanAdjustment The latitude radius of a cluster's insensitive region in degrees.
     * @param lngSpanAdjustment The longitude radius of a cluster's insensitive region in degrees.
     * @return The clusters with at least two items and the items left outside of any cluster.
     */
    public static ClusterResult cluster(List<ClusterItem> items, ClusterFactory clusterFactory,
            LatLng mapPosition, double latSpanDegrees,
            double lngSpanDegrees,  double latSpanAdjustment, double lngSpanAdjustment) {

        List<Cluster> clusteredItems = new ArrayList<Cluster>();

        // Search for clusters that lie within the given lat/lng range.

        double minLat = mapPosition.latitude - latSpanDegrees;
        // Box of ±span around the map center; only items inside it are clustered or returned.
        double maxLat = mapPosition.latitude + latSpanDegrees;
        double minLng = mapPosition.longitude - lngSpanDegrees;
        double maxLng = mapPosition.longitude + lngSpanDegrees;

        // Both binary searches rely on items being sorted by ascending latitude.
        int first = firstIndexAtLatitude(items, minLat, maxLat);
        int last = lastIndexAtLatitude(items, minLat, maxLat);

        IndexHolder indexHolder = new IndexHolder();

        // subList is a view, so every removal from clusterItems below also removes that item from
        // the caller's items list. When no item is in the latitude band, an empty list is used
        // instead.
        List<ClusterItem> clusterItems = first >= 0 && last < items.size() ?
                items.subList(first, last + 1) : new ArrayList<ClusterItem>(0);
        for (int i = 0; i < clusterItems.size(); ++i) {
            indexHolder.index = i;

            ClusterItem item = clusterItems.get(i);

            LatLng itemPosition = item.item.getLatLng();
            double plng = itemPosition.longitude;

            // Items in the latitude band but outside the longitude range are dropped, and i steps
            // back to the slot that now holds the next item.
            if (!(plng >= minLng && plng <= maxLng)) {
                clusterItems.remove(i);
                --i;
                continue;
            }

            Cluster c = clusterFactory.createCluster(item);
            // A later seed can also absorb items before it that stayed single, which is why the
            // seed's index is tracked through indexHolder.
            while (absorbNearbyItems(
                    clusterItems, c, latSpanAdjustment, lngSpanAdjustment, indexHolder) > 0) {}

            // Absorbed items before this one shift its index.
            i = indexHolder.index;

            // Add the cluster to the overall image if it has at least two items.
            if (c.items.size() > 1) {
                // The seed leaves the remaining list only when it joined a cluster. A single-item
                // cluster is discarded and its item is returned as unclustered.
                clusteredItems.add(c);
                clusterItems.remove(i);
                --i;
            }
        }

        return new ClusterResult(clusteredItems, clusterItems);
    }

    /**
     * Gets the first index in "clusterItems" with latitude between minLatitude and maxLatitude.
     * maxLatitude must be greater than or equal to minLatitude. Returns -1 if no such item exists.
     *
     * Uses binary search on the list of items.
     *
     * @param minLatitude The minimum latitude.
     * @param maxLatitude The maximum latitude.
     */
    private static int firstIndexAtLatitude(
            List<ClusterItem> clusterItems, double minLatitude, double maxLatitude) {

        int first = 0;
        int last = clusterItems.size() - 1;

        int result = -1;

        while (first <= last) {

            // Binary search that moves left on every in-band hit, so the lowest matching index is
            // kept. For latitudes [1,3,5,7] with a band of 2..6, it returns 1.
            int middle = (first + last) / 2;

            LatLng itemPosition = clusterItems.get(middle).item.getLatLng();
            double middleLatitude = itemPosition.latitude;

            if (middleLatitude >= minLatitude) {
                if (middleLatitude <= maxLatitude) {
                    result = middle;
                }
                last = middle - 1;
            } else {
                first = middle+1;
            }
        }

        return result;
    }

    /**
     * Gets the last index in "clusterItems" with latitude between minLatitude and maxLatitude.
     * maxLatitude must be greater than or equal to minLatitude. Returns -1 if no such item exists.
     *
     * Uses binary search on the list of items.
     *
     * @param minLatitude The minimum latitude.
     * @param maxLatitude The maximum latitude.
     */
    private static int lastIndexAtLatitude(List<ClusterItem> clusterItems, double minLatitude, double maxLatitude) {

        int first = 0;
        int last = clusterItems.size() - 1;

        int result = -1;

        while (first <= last) {
            int middle = (first + last) / 2;

            LatLng itemPosition = clusterItems.get(middle).item.getLatLng();
            double middleLatitude = itemPosition.latitude;

            // Mirror of firstIndexAtLatitude that moves right on every hit. For latitudes
            // [1,3,5,7] with a band of 2..6, it returns 2.
            if (middleLatitude <= maxLatitude) {
                if (middleLatitude >= minLatitude) {
                    result = middle;
                }
                first = middle+1;
            } else {
                last = middle - 1;
            }
        }

        return result;
    }


    /**
     * Returns the distance in meters between the near left and the far right corner of the visible region.
     *
     * @param visibleRegion
     * @return
     */

    static float getDiagonalDistanceMeters(VisibleRegion visibleRegion) {

        // Location.distanceBetween writes the distance in meters into element 0, and one element
        // is all that is read here.
        float[] result = new float[1];

        Location.distanceBetween(
                visibleRegion.nearLeft.latitude,
                visibleRegion.nearLeft.longitude,
                visibleRegion.farRight.latitude,
                visibleRegion.farRight.longitude,
                result);

        return result[0];

    }

}
