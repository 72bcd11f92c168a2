package hr.telleza.android.lbs;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.model.MarkerOptions;

public interface MarkerRenderer {

	/**
	 * Returns the options used to display the marker.
	 */
	public MarkerOptions createMarkerOptions();

	/**
	 * Builds the view displayed for this marker inside the given parent.
	 */
	public View renderMarkerView(Context context, View parent);

}
