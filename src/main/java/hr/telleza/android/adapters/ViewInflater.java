/*
 * Produces the view for an item inside parent, given a recycled convertView or null.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ViewInflater extends ItemViewFactory{
    View inflateView(Context context, View convertView, ViewGroup parent);
}
