/*
 * Base for list items that inflate a layout chosen by the subclass once per new row and keep a
 * subclass-made binder in the view tag. On every call, for new and recycled rows alike, this item
 * is attached to that binder.
 */
package hr.telleza.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutBasedViewInflater extends AbstractViewBinder implements ViewInflater {

    protected abstract ViewBinder createViewHolder();

    protected abstract int getInflaterLayoutId();

    @Override
    public View inflateView(Context context, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater
                    .from(context)
                    .inflate(getInflaterLayoutId(), parent, false);
            ViewBinder viewHolder = createViewHolder();
            viewHolder.bindViews(convertView);
            convertView.setTag(viewHolder);
        }
        // A recycled convertView must carry a ViewBinder tag set by this path, or this cast fails.
        ViewBinder viewBinder = (ViewBinder) convertView.getTag();
        viewBinder.attach(this);
        return convertView;
    }
}
