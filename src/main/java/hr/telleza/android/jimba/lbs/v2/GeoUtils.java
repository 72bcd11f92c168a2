/*
 * Static distance helpers for two GeoPoints: one gives kilometres on a sphere, the other a cheap
 * squared value in degrees for ranking.
 */
package hr.telleza.android.jimba.lbs.v2;

import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;

public abstract class GeoUtils {
	public static double distanceKm(GeoPoint loc1, GeoPoint loc2) {
		// Mean Earth radius in km; the haversine central angle y is scaled by it.
		double radius = 6371;
		double dLat = Math.toRadians(loc2.getLatitude() - loc1.getLatitude());
		double dLng = Math.toRadians(loc2.getLongitude() - loc1.getLongitude());

		// Haversine term; for two identical points x is 0, so y and the result are 0 km.
		double x = (Math.sin(dLat / 2) * Math.sin(dLat / 2) +
				Math.cos(Math.toRadians(loc1.getLatitude())) * Math.cos(Math.toRadians(loc2.getLatitude())) *
				Math.sin(dLng / 2) * Math.sin(dLng / 2));
		double y = 2 * Math.atan2(Math.sqrt(x), Math.sqrt(1 - x));

		return radius * y;
	}

	public static double squaredDistance(GeoPoint loc1, GeoPoint loc2) {
		// Equirectangular approximation: the longitude gap shrinks by cos of the mean latitude;
		// the result is in squared degrees and only fit for comparing distances.
		double avgLat = (loc1.getLatitude() + loc2.getLatitude()) / 2;
		double cosLat = Math.cos(Math.toRadians(avgLat));
		double x = loc1.getLatitude() - loc2.getLatitude();
		double y = (loc1.getLongitude() - loc2.getLongitude()) * cosLat;

		return x * x + y * y;
	}
}
