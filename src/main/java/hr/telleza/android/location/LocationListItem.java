/*
 * Models one row of the locations list: either a section header that carries only a title, or an
 * entry row built from a Poi. The entry constructor works out a kind code, the entry's name and
 * its formatted details once. The two inner binders copy these values into views:
 * NearestViewHolder writes the title into text_nearest, while ServiceViewHolder picks an ATM or
 * bank icon and fills two text views. The binders get the item by casting the AbstractViewBinder
 * passed to attach, and read it through the static accessors.
 */
package hr.telleza.android.location;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.LayoutBasedViewInflater;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.data.Poi;
import hr.fenlevik.mobile.smap.services.lbs.client.android.executors.LbsHelper;
import hr.telleza.android.widget.FontTextView;

public class LocationListItem extends LayoutBasedViewInflater {

    private boolean header;
    private String sectionTitle;
    /**
     * Holds the entry details formatted by LbsHelper.formatAddress, not a distance; the entry
     * binder shows it in text_service_address.
     */
    private String distanceText;
    private Context context;
    private Poi entry;
    /**
     * Holds the Poi name, not an address; the entry binder shows it in text_type_of_service.
     */
    private String address;
    /**
     * Kind code: 1 or 2 for ATM entries and 3 for other entries. Headers and a null entry keep 0,
     * which makes both isAtm and isBank false.
     */
    private int type;
    private boolean isOpen;
    private boolean isAvailable = true;

    static String getDistanceOf(LocationListItem n) {
        return n.distanceText;
    }

    static String getTitleOf(LocationListItem n) {
        return n.sectionTitle;
    }

    static String getAddressOf(LocationListItem n) {
        return n.address;
    }

    /**
     * The type argument is a section label and is stored as the title. A null entry leaves kind 0
     * and the text fields null, so a bound entry row shows empty text.
     */
    public LocationListItem(Context context, Poi entry, String type) {
        this.context = context;
        this.entry = entry;
        this.sectionTitle = type;
        this.header = false;
        if (entry != null) {
            if (LbsHelper.isAtm(entry)) {
                this.isAvailable = false;
                // isAtmCategory only chooses between the two ATM codes; isAtm treats both the
                // same.
                if (LbsHelper.isAtmCategory(entry))
                    this.type = 2;
                else
                    this.type = 1;
            } else {
                this.isAvailable = true;
                this.type = 3;
            }

            this.address = entry.getName();
            this.isOpen = LbsHelper.isAtmOrSupported(entry);
            this.distanceText = LbsHelper.formatAddress(entry.getDetails(), false);
        }
    }

    /**
     * Header rows get only a title; context and entry stay null.
     */
    public LocationListItem(String type) {
        this.sectionTitle = type;
        this.header = true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_location;
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.item_distance;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public String getDistanceText() {
        return distanceText;
    }


    public String getSectionTitle() {
        return sectionTitle;
    }

    @Override
    protected NearestViewHolder createViewHolder() {
        return new NearestViewHolder();
    }

    @Override
    protected ServiceViewHolder createBinder() {
        return new ServiceViewHolder();
    }

    private class NearestViewHolder implements AbstractViewBinder.ViewBinder {
        TextView nearestView;

        @Override
        public void bindViews(View view) {
            this.nearestView = view.findViewById(R.id.text_nearest);
        }

        @Override
        public void attach(AbstractViewBinder base) {
            bind((LocationListItem) base);
        }

        public void bind(LocationListItem n) {
            nearestView.setText(getTitleOf(n));
        }
    }

    private class ServiceViewHolder implements AbstractViewBinder.ViewBinder {
        ImageView iconView;
        FontTextView typeView;
        FontTextView addressView;
        FontTextView phoneView;

        ImageView mapIconView;
        ImageView phoneIconView;
        FontTextView hoursView;
        ImageView expandView;

        @Override
        public void bindViews(View view) {
            iconView = view.findViewById(R.id.image_service);
            typeView = view.findViewById(R.id.text_type_of_service);
            addressView = view.findViewById(R.id.text_service_address);
            hoursView = view.findViewById(R.id.text_working_hours);
            phoneView = view.findViewById(R.id.text_phone);
            phoneIconView = view.findViewById(R.id.image_phone_right);
            mapIconView = view.findViewById(R.id.image_map_right);
            expandView = view.findViewById(R.id.image_expand);
        }

        @Override
        public void attach(AbstractViewBinder base) {
            bind((LocationListItem) base);
        }

        public void bind(LocationListItem n) {
            // Rows of any other kind get no setImageResource call, so the ImageView keeps whatever
            // drawable it already shows.
            if (n.isAtm()) {
                iconView.setImageResource(R.drawable.ic_atm_new);
            } else if (n.isBank()) {
                iconView.setImageResource(R.drawable.ic_list_bank);
            }
            typeView.setText(getAddressOf(n));
            addressView.setText(getDistanceOf(n));
        }
    }

    public Poi getEntry() {
        return entry;
    }

    public String getAddress() {
        return address;
    }

    public boolean isAtm() {
        return type == 1 || type == 2 || type == 2;
    }

    /**
     * Kind 4 is never assigned in this class, so entry rows reach true here only through kind 3.
     */
    public boolean isBank() {
        return type == 3 || type == 4;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

}
