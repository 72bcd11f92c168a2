package hr.fenlevik.mobile.smap.services.lbs.client.android.executors;

import android.location.Location;

import hr.telleza.android.jimba.lbs.v2.GeoUtils;
import hr.telleza.android.jimba.lbs.v2.PoiFilter;
import hr.telleza.android.jimba.lbs.v2.PoiFilter.CategoryFilter;
import hr.telleza.android.jimba.lbs.v2.PoiFilter.CategoryFilter.Criterion;
import hr.telleza.android.jimba.lbs.v2.PoiFilter.CompositeFilter;
import hr.telleza.android.jimba.lbs.v2.data.GeoPoint;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.fenlevik.mobile.smap.services.lbs.client.android.data.Address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Static helper methods for doing rendering and data processing related to Location Based Services.
 *
 */
public abstract class LbsHelper extends GeoUtils {

	/**
	 * Keeps ATMs always and other POIs only while open; added by buildTypeFilter for bit 8.
	 */
	private static class AtmFilter implements PoiFilter {
		@Override
		public boolean matches(Poi poi) {
			return isAtmOrSupported(poi);
		}
	}

	private static class DistanceComparator implements Comparator<Poi> {
		GeoPoint origin;
		DistanceComparator(GeoPoint origin){
			this.origin = origin;
		}
		@Override
		public int compare(Poi l1, Poi l2) {
			// Orders by squared distance. Since both values are non-negative, the order matches
			// true distance and no square root is needed.
			return Double.valueOf(GeoUtils.squaredDistance(origin, l1.getLocation()))
					.compareTo(GeoUtils.squaredDistance(origin, l2.getLocation()));
		}
	}

	/**
	 * Builds a filter matching the requested search types.
	 *
	 * @param searchTypes bit mask of search types
	 * @return built filter
	 */
	public static PoiFilter buildTypeFilter(int searchTypes) {
		// Bits: 1 BRANCH, 2 and 4 ATM under separate criterion ids, 8 ATM-or-open filter. For
		// example, 9 selects branches and adds the open-now filter. The category filter is added
		// even when no criterion bit is set.
		CompositeFilter filter = new CompositeFilter();
		List<Criterion> criteria = new ArrayList<Criterion>( 3 );
		if( (searchTypes & 1) > 0 ) 
			criteria.add(new Criterion(1, "BRANCH"));
		if( (searchTypes & 2) > 0 )
			criteria.add(new Criterion(2, "ATM"));
		if( (searchTypes & 4) > 0 ) 
			criteria.add(new Criterion(4, "ATM"));
		filter.addFilter(new CategoryFilter( criteria, searchTypes ));
		if( (searchTypes & 8) > 0 ) 
			filter.addFilter(new AtmFilter());
		return filter;
	}

	/**
	 * Formats an address value.
	 *
	 * @param address address to format
	 * @param completeAddress format the value with all possible details
	 * @return formatted address value.
	 */
	public static String formatAddress(Address address, boolean completeAddress) {
		// A null address gives "". The street and city are appended unchecked, so a null one shows
		// as "null".
		StringBuilder s = new StringBuilder(64);
		if( address != null ) {
			s.append(address.getStreet());
			if( address.getNumber() != null ) {
				s.append(' ').append(address.getNumber());
			}
			if( completeAddress ) {
				s.append(", ").append(address.getCity());
				if( address.getPostalCode() != null ) {
					s.append(' ').append(address.getPostalCode());
				}
			}
		}
		return s.toString();
	}

	/**
	 * Returns null for an empty list or unknown location. With ties, the first closest entry in
	 * list order wins.
	 */
	public static Poi findNearest(List<Poi> offices, GeoPoint location) {
		if( offices.size() == 0 || location == null )
			return null;
		return Collections.min(offices, new DistanceComparator( location ));
	}

	/**
	 * Converts an {@link Location android.location} data object to a {@link GeoPoint} object.
	 *
	 * @param loc android location
	 */
	public static GeoPoint toGeoPoint(Location loc) {
		if( loc != null )
			return new GeoPoint( loc.getLatitude(), loc.getLongitude() );
		return null;
	}

	/**
	 * Returns the drawable resource id of the map marker for the specified {@link Poi}.
	 *
	 */
	public static int getMarkerIcon(Poi poi) {
		return isAtm(poi) ? 2131231173 : 2131231177; 
	}

	/**
	 * Checks if the specified {@link Poi} is an ATM.
	 *
	 */
	public static boolean isAtm(Poi poi) {
		// The comparison ignores case, and a null item name simply gives false.
		return "ATM".equalsIgnoreCase(poi.getItemName());
	}

	/**
	 * Checks if the description of the specified {@link Poi} denotes an ATM.
	 *
	 */
	public static boolean isAtmCategory(Poi poi) {
		return "ATM".equalsIgnoreCase(poi.getItemDescription());
	}
	
	/**
	 * Checks if the specified {@link Poi} is an ATM or is open now.
	 *
	 */
	public static boolean isAtmOrSupported(Poi poi) {
		return isAtm(poi) || poi.isOpenNow(); 
	}

	/**
	 * Checks that every keyword is contained in the lower-cased name or complete address of the {@link Poi}.
	 *
	 */
	public static boolean matchesKeywords(Poi poi, String[] filters) {
		// Keywords are not lower-cased here, so callers must pass them in lower case. An empty
		// keyword array matches every POI.
		String name = poi.getName().toLowerCase();
		String address = formatAddress(poi.getDetails(), true).toLowerCase();
		for(String k : filters) {
			if( !name.contains(k) && !address.contains(k) )
				return false;
		}
		return true;
	}

	/**
	 * Returns the same list when it is empty or the location is null. Otherwise it returns a
	 * sorted copy and leaves the input untouched. The sort is stable, so POIs at equal distance
	 * keep their input order.
	 */
	public static List<Poi> sortByDistance(List<Poi> offices, GeoPoint location) {
		if( offices.size() == 0 || location == null )
			return offices;
		List<Poi> sortedOffices = new ArrayList<Poi>(offices);
		Collections.sort(sortedOffices, new DistanceComparator( location ));
		return sortedOffices;
	}
}
