/*
 * Builds a row view, possibly reusing convertView, and reports whether that row is enabled.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ItemViewFactory {

    View createView(Context context, View convertView, ViewGroup parent);

    boolean isEnabled();
}
