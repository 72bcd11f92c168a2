/*
 * Maps a layout resource id to the ViewHolder type that matches it, so a ViewType's getLayoutId
 * decides which holder its bind receives.
 */
package hr.telleza.android.view_types;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.view_types.exceptions.NoViewHolderException;

public abstract class ViewHolderFactory {

    /**
     * Each case must pair a layout with the holder that the matching bind casts to; a mismatch
     * shows up as a ClassCastException in bind. Ids without a case throw NoViewHolderException.
     */
    public static RecyclerView.ViewHolder create(int layoutId, View view) throws NoViewHolderException {

        switch(layoutId){

            case R.layout.amount_view:
                return new AmountViewHolder(view);
            case R.layout.header_view:
                return new HeaderItem.HeaderViewHolder(view);
            case R.layout.details_item_view:
                return new DetailsItem.DetailsViewHolder(view);
            case R.layout.slider_view:
                return new SliderItem.SliderViewHolder(view);
            case R.layout.slider_amount_view:
                return new SliderAmountItem.SliderAmountViewHolder(view);
            case R.layout.edit_text_view:
                return new EditTextViewHolder(view);
            case R.layout.section_view:
                return new SectionItem.SectionViewHolder(view);
            case R.layout.text_item_view:
                return new TextItem.TextViewHolder(view);
            default:
                throw new NoViewHolderException(layoutId);
        }
    }
}
