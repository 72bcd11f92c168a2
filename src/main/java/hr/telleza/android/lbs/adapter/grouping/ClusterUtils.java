/*
 * Static helpers for ClusterAdapter: region comparison for deciding when to recluster, and a
 * greedy clustering pass. clusterItems narrows the items to a latitude band by binary search. It
 * then seeds a group from each item in the window and keeps absorbing neighbours through
 * collectNearby until none are left. Groups of more than one item become clusters, and lone seeds
 * stay as standalone entries in the returned ClusterResult.
 */
package hr.telleza.android.lbs.adapter.grouping;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

abstract class ClusterUtils {

    private static class IndexHolder {

	int index = 0;
    }

    /**
     * Compares sizes the same way in both directions: from 1000 and current 500 give a ratio of 2,
     * above a threshold of 1.5; current 1200 gives 1/0.83 = 1.2, below it.
     */
    static boolean isRatioExceeded(float from, float current, float threshold) {
	float ratio = from / current;
	if (ratio > 1.0f) {  // current smaller than from
	    return ratio > threshold;
	} else { // current bigger than from
	    return 1.0f / ratio > threshold;
	}
    }

    static float regionDiagonalMeters(VisibleRegion visibleRegion) {
	float[] distanceHolder = new float[1];
	// Distance in meters between the near-left and far-right corners, which
	// Location.distanceBetween writes into element 0.
	Location.distanceBetween(visibleRegion.nearLeft.latitude, visibleRegion.nearLeft.longitude, visibleRegion.farRight.latitude,
		visibleRegion.farRight.longitude, distanceHolder);
	return distanceHolder[0];
    }

    // add cluster neightbours and update index holder
    private static int collectNearby(List items, ClusterGroup cluster, double latitudeSpan, double longitudeSpan, IndexHolder indexer) {
	// The box is centered on the cluster's current center; minIndex and maxIndex bound its
	// latitude band, and a -1 from the search ends the loop at once.
	LatLng center = cluster.computeCenter();
	double latStart = center.latitude - latitudeSpan;
	double latEnd = center.latitude + latitudeSpan;
	double lngStart = center.longitude - longitudeSpan;
	double lngEnd = center.longitude + longitudeSpan;
	int minIndex = findFirstIndexInRange(items, latStart, latEnd);
	int maxIndex = findLastIndexInRange(items, latStart, latEnd);
	int clusterMemberCount = 0;
	for (int index = minIndex; index <= maxIndex; index++) {
	    if (index < 0 || index >= items.size()) {
		break;
	    }
	    ClusterItemWrapper clusterItem = (ClusterItemWrapper) items.get(index);
	    double longitude = clusterItem.options.getPosition().longitude;
	    // The seed at indexer.index is never absorbed. A removal shifts later entries left, so
	    // index and maxIndex step back; removing an entry before the seed shifts the seed too, so
	    // with the seed at 5, removing index 2 moves it to 4.
	    if (longitude >= lngStart && longitude <= lngEnd && index != indexer.index) {
		cluster.addItem(clusterItem);
		items.remove(index);
		index--;
		maxIndex--;
		clusterMemberCount++;
		if (index < indexer.index) {
		    indexer.index--;
		}
	    }
	}
	return clusterMemberCount;
    }

    static ClusterResult clusterItems(List items, ClusterGroupFactory clusterFactory, LatLng clusterCenter, double latitudeSpan,
	    double longitudeSpan, double deltaLatitude, double deltaLongitude) {
	List clusters = new ArrayList();
	double latStart = clusterCenter.latitude - latitudeSpan;
	double latEnd = clusterCenter.latitude + latitudeSpan;
	double lngStart = clusterCenter.longitude - longitudeSpan;
	double lngEnd = clusterCenter.longitude + longitudeSpan;
	int startIndex = findFirstIndexInRange(items, latStart, latEnd);
	int endIndex = findLastIndexInRange(items, latStart, latEnd);
	IndexHolder indexer = new IndexHolder();
	// Only the latitude band enters clustering; subList is a view, so removals here also remove
	// from the list passed in.
	List clusterImageItems = (startIndex >= 0) && (endIndex < items.size()) ? items.subList(startIndex, endIndex + 1)
		: new ArrayList(0);
	int index = 0;
	while (index < clusterImageItems.size()) {
	    indexer.index = index;
	    ClusterItemWrapper item = (ClusterItemWrapper) clusterImageItems.get(index);
	    double lng = item.options.getPosition().longitude;
	    // Items outside the longitude range are dropped rather than kept as standalone.
	    if (lng >= lngStart && lng <= lngEnd) {
		ClusterGroup cluster = clusterFactory.create(item);
		while (true) {
		    // Passes repeat while one of them adds members, since each pass rebuilds its box from
		    // computeCenter after the previous additions.
		    int next = collectNearby(clusterImageItems, cluster, deltaLatitude, deltaLongitude, indexer);
		    if (next <= 0) {
		        break;
		    }
		}
		// collectNearby may have moved the seed down, so the scan continues from its new index.
		index = indexer.index;
		if (cluster.items.size() > 1) { // cluster found
		    clusters.add(cluster);
		    // A real cluster's seed is removed so that only the cluster represents it; a lone seed
		    // stays in the list as a standalone item.
		    clusterImageItems.remove(index);
		    index--;
		}
	    } else {
		clusterImageItems.remove(index);
		index--;
	    }
	    index++;
	}
	return new ClusterResult(clusters, clusterImageItems);
    }

    /**
     * Binary search for the last index whose latitude lies in [latStart, latEnd]; it is correct
     * only for a list in ascending latitude order and gives -1 when nothing is in range.
     */
    private static int findLastIndexInRange(List gridItems, double latStart, double latEnd) {
	int lastIndex = -1;
	int mid;
	int lo;
	int hi = gridItems.size() - 1;
	for (lo = 0; lo <= hi; ) {
	    mid = (lo + hi) / 2;
	    double latitude = ((ClusterItemWrapper) gridItems.get(mid)).options.getPosition().latitude;
	    if (latitude <= latEnd) {
		if (latitude >= latStart) {
		    lastIndex = mid;
		}
		lo = mid + 1;
	    } else {
		hi = mid - 1;
	    }
	}
	return lastIndex;
    }

    /**
     * Binary search for the first index whose latitude lies in [latStart, latEnd], with the same
     * ascending-latitude requirement and -1 when nothing is in range.
     */
    private static int findFirstIndexInRange(List gridItems, double latStart, double latEnd) {
	int firstIndex = -1;
	int mid;
	int lo;
	int hi = gridItems.size() - 1;
	for (lo = 0; lo <= hi; ) {
	    mid = (lo + hi) / 2;
	    double latitude = ((ClusterItemWrapper) gridItems.get(mid)).options.getPosition().latitude;
	    if (latitude >= latStart) {
		if (latitude <= latEnd) {
		    firstIndex = mid;
		}
		hi = mid - 1;
	    } else {
		lo = mid + 1;
	    }
	}
	return firstIndex;
    }
}
