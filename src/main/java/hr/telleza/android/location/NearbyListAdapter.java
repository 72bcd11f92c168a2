/*
 * Feeds a RecyclerView from a list of LocationListItem entries, showing header rows with a section
 * title and location rows with an address, a distance and a bank or ATM icon. Only one row can be
 * selected at a time. Tapping a location row or its expand icon toggles selectedPosition and
 * rebinds the rows involved. bind then shows the hours, phone and map rows for a selected bank,
 * and only the map row for a selected ATM. The phone and map rows start the dialer or a maps view
 * through the context given to the constructor.
 */
package hr.telleza.android.location;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.data.Poi;

import java.util.List;

public class NearbyListAdapter extends RecyclerView.Adapter {

    /**
     * Raw list. Every element is cast to LocationListItem, so any other type fails with
     * ClassCastException when it is bound or asked for its view type.
     */
    private List items;
    private Context context;

    /**
     * Adapter position of the selected row, or -1 when no row is selected.
     */
    private int selectedPosition = -1;

    public NearbyListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_distance, parent, false);
            holder = new DistanceViewHolder(view);
        }
        else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
            holder = new LocationViewHolder(view, context);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LocationListItem listItem = (LocationListItem) items.get(position);
        if (holder instanceof DistanceViewHolder) {
            DistanceViewHolder distanceViewHolder = (DistanceViewHolder) holder;
            distanceViewHolder.bindNearest(listItem);
        } else if (holder instanceof LocationViewHolder) {
            LocationViewHolder locationViewHolder = (LocationViewHolder) holder;
            // A row is expanded only when its position matches selectedPosition. The click
            // listeners set below replace any left on this recycled row by an earlier item.
            final boolean isSelected = position == selectedPosition;
            locationViewHolder.bind(listItem, isSelected);
            // Handle selection
            holder.itemView.setOnClickListener(v -> toggleSelection(position, v));

            // Handle expansion
            locationViewHolder.expandIcon.setOnClickListener(v -> toggleExpansion(position, v));
        }
    }

    /**
     * Tapping the selected row clears the selection, and tapping another row moves it. Example:
     * with row 2 selected, tapping row 5 sets selectedPosition to 5 and rebinds rows 2 and 5, so
     * row 2 collapses and row 5 expands. Tapping row 5 again sets -1 and rebinds row 5 alone.
     */
    private void toggleSelection(int position, View v) {
        if (selectedPosition == position) {
            selectedPosition = -1;
            notifyItemChanged(position);
        } else {
            int previousSelection = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousSelection);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Runs the same steps as toggleSelection, so the expand icon and the row surface have one
     * shared effect.
     */
    private void toggleExpansion(int position, View v) {
        if (selectedPosition == position) {
            selectedPosition = -1;
            notifyItemChanged(position);
        } else {
            int previousSelection = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousSelection);
            notifyItemChanged(selectedPosition);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // 0 = section header, 1 = location entry
        if (((LocationListItem) this.items.get(position)).isHeader()) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    /**
     * Swaps the list and rebinds every row. selectedPosition is kept, so the row at that index in
     * the new list shows as expanded.
     */
    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Header row that shows the item's section title.
     */
    static class DistanceViewHolder extends RecyclerView.ViewHolder {
        TextView nearestText;

        public DistanceViewHolder(View item) {
            super(item);
            this.nearestText = item.findViewById(R.id.text_nearest);
        }

        public void bindNearest(LocationListItem listItem) {
            this.nearestText.setText(listItem.getSectionTitle());
        }
    }


    /**
     * Location row. The context is used to start the dial and map activities.
     */
    static class LocationViewHolder extends RecyclerView.ViewHolder {
        Context context;
        ImageView icon;
        TextView typeText;
        TextView addressText;
        TextView hoursText;
        TextView phoneText;
        ImageButton phoneButton;
        ImageButton mapButton;
        ImageView expandIcon;
        ConstraintLayout hoursView;
        ConstraintLayout phoneView;
        ConstraintLayout mapView;

        public LocationViewHolder(View item, Context context) {
            super(item);
            this.context = context;
            this.icon = item.findViewById(R.id.image_service);
            this.typeText = item.findViewById(R.id.text_type_of_service);
            this.addressText = item.findViewById(R.id.text_service_address);
            this.hoursText = item.findViewById(R.id.text_working_hours);
            this.phoneText = item.findViewById(R.id.text_phone);
            this.phoneButton = item.findViewById(R.id.image_phone_right);
            this.mapButton = item.findViewById(R.id.image_map_right);
            this.expandIcon = item.findViewById(R.id.image_expand);
            this.hoursView = item.findViewById(R.id.hours_view);
            this.phoneView = item.findViewById(R.id.phone_view);
            this.mapView = item.findViewById(R.id.map_view);
        }

        /**
         * A listener that does nothing. Setting it makes the hours row consume its own taps, so
         * they do not reach the row surface.
         */
        private static void ignoreClick(View view) {
            // Do nothing
        }

        /**
         * ACTION_DIAL opens the dialer with the number filled in and does not place the call.
         */
        private void dialPhone(String phone, View view) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + phone));
            context.startActivity(dialIntent);
        }

        /**
         * Builds a maps URL with the entry's coordinates as the destination. For example, latitude
         * 45.5 and longitude 16.25 give daddr=45.5,16.25. ACTION_VIEW leaves the choice of app to
         * the system.
         */
        private void openMap(Poi poi, View view) {
            Intent exchangeIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="
                            + poi.getLocation().getLatitude() + "," +
                            poi.getLocation().getLongitude()));
            context.startActivity(exchangeIntent);
        }

        public void bind(LocationListItem listItem, boolean isSelected) {
            // typeText receives the address and addressText receives the distance text.
            this.typeText.setText(listItem.getAddress());
            this.addressText.setText(listItem.getDistanceText());

            // An entry that is both an ATM and a bank gets the ATM icon, because that check comes
            // first.
            if(listItem.isAtm()) this.icon.setImageResource(R.drawable.ic_atm_new);
            else if(listItem.isBank()) this.icon.setImageResource(R.drawable.ic_list_bank);

            // A selected bank shows the hours, phone and map rows, while a selected ATM shows only
            // the map row. The expand icon is turned 180 degrees while the row is selected. An
            // unselected row hides all three rows.
            if (isSelected) {
                if (listItem.isBank()) {
                    hoursView.setVisibility(View.VISIBLE);
                    phoneView.setVisibility(View.VISIBLE);
                    mapView.setVisibility(View.VISIBLE);
                } else if (listItem.isAtm()) {
                    hoursView.setVisibility(View.GONE);
                    phoneView.setVisibility(View.GONE);
                    mapView.setVisibility(View.VISIBLE);
                }
                expandIcon.setRotation(180f);

            } else {
                hoursView.setVisibility(View.GONE);
                phoneView.setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                expandIcon.setRotation(0f);
            }


            Poi poi = listItem.getEntry();
            final String phone = poi.getPhone();
            // Working hours come from the entry's work property.
            final String workingHours = poi.getProperty("work");
            // Hours and phone are written when non-blank and cleared otherwise.
            if(workingHours != null && !workingHours.trim().isEmpty()){
                hoursText.setText(workingHours);
            } else {
                hoursText.setText("");
            }

            // Listeners are removed when there is no phone, so a recycled row cannot dial the
            // number of the item it showed before.
            if(phone != null && !phone.trim().isEmpty()) {
                phoneText.setText(phone);
                View.OnClickListener phoneClickListener = view -> dialPhone(phone, view);
                phoneView.setOnClickListener(phoneClickListener);
                phoneButton.setOnClickListener(phoneClickListener);
            } else {
                phoneText.setText("");
                phoneView.setOnClickListener(null);
                phoneButton.setOnClickListener(null);
            }

            // The map listener is set for every entry, whether or not it is selected.
            View.OnClickListener mapClickListener = view -> openMap(poi, view);
            mapView.setOnClickListener(mapClickListener);
            mapButton.setOnClickListener(mapClickListener);

            // Prevent toggling expansion on item surface if tapping this view
            hoursView.setOnClickListener(LocationViewHolder::ignoreClick);
        }
    }
}
