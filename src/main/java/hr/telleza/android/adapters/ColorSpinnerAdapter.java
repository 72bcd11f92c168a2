/*
 * Adapts a string array to a spinner, inflating every row from the one layout id given to the
 * constructor and reusing recycled rows through a holder kept in the view tag. The closed spinner
 * shows only the label text on a transparent background. Each drop-down row also gets the text
 * colour and equal padding on all sides. When an icon array is supplied, the row also gets a left
 * icon taken from the same index as its label.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import hr.telleza.android.jimba.cecro.R;

public class ColorSpinnerAdapter extends ArrayAdapter {

    /**
     * Labels by position; icons, when present, are read at the same index.
     */
    private String[] items;
    private TypedArray icons;
    private Context context;
    /**
     * Used for both the closed view and the drop-down rows, so that layout must contain a TextView
     * with id text_spinner.
     */
    private int layoutResId;

    public ColorSpinnerAdapter(Context context, int textViewResourceId, String[] items, TypedArray icons) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.icons = icons;
        this.layoutResId = textViewResourceId;
    }

    public  View getDropDownView(int position, View convertView, ViewGroup parent) {

        SpinnerViewHolder viewHolder;
        View rowView;

        // A null convertView means there is no recycled row, so the view is inflated and its label
        // lookup is cached in the tag. Otherwise the cached holder is reused without another
        // findViewById.
        if (convertView == null) {
            viewHolder = new SpinnerViewHolder();
            rowView = LayoutInflater.from(this.context).inflate(layoutResId, parent, false);
            viewHolder.label = rowView.findViewById(R.id.text_spinner);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
            rowView = convertView;
        }


        viewHolder.label.setTextColor(this.context.getResources()
                .getColor(R.color.text_color));

        // Then set the text
        viewHolder.label.setText(items[position]);
        int margin = this.context.getResources()
                .getDimensionPixelSize(R.dimen.standard_margin);
        viewHolder.label.setPadding(margin, margin, margin, margin);
        if(icons != null){
            // A missing entry yields 0, and a 0 resource id clears the left drawable.
            int drawable = icons.getResourceId(position, 0);
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(drawable, 0,
                    0, 0);
        }

        return rowView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SpinnerViewHolder viewHolder;
        View rowView;

        if (convertView == null) {
            viewHolder = new SpinnerViewHolder();
            rowView = LayoutInflater.from(this.context).inflate(layoutResId, parent, false);
            viewHolder.label = rowView.findViewById(R.id.text_spinner);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (SpinnerViewHolder) convertView.getTag();
            rowView = convertView;
        }



        viewHolder.label.setBackgroundColor(this.context.getResources()
            .getColor(hr.telleza.android.jimba.cecro.R.color.transparent));

        // Then set the text
        if(position < items.length) {
            // Set only for positions inside the array; beyond it a recycled label keeps its
            // previous text.
            viewHolder.label.setText(items[position]);
        }

        return rowView;
    }

    class SpinnerViewHolder {
        TextView label;
    }
}
