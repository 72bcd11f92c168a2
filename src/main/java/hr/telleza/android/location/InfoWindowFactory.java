/*
 * Contract for building a map info window view, given an earlier view that may be reused.
 */
package hr.telleza.android.location;

import android.content.Context;
import android.view.View;

public interface InfoWindowFactory
{
    View createInfoWindow(Context context, View convertView);
}
