/*
 * RecyclerView adapter that inflates card rows and binds each AddAccountItem's title, description
 * and image. Images load through Picasso. SVG URLs use a lazily built Picasso with an SVG
 * downloader, other URLs the shared instance, and items with no URL their drawable resource. Taps
 * on a row's action button go to the optional OnCardActionListener with the adapter position.
 */
package hr.telleza.android.jimba;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.squareup.picasso.Picasso;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.svg.SvgPicassoDownloader;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflator;
    /**
     * Held by reference, not copied. Every element must be an AddAccountItem, because bindCard
     * casts it.
     */
    private List items;
    private OnCardActionListener listener;
    /**
     * Null until the first SVG item is bound, then reused for all later SVG loads.
     */
    private Picasso svgPicasso;

    public CardAdapter(final Context context, final List items) {
        inflator = LayoutInflater.from(context);
        this.items = items;
    }

    public void bindCard(final CardViewHolder holder, final int position) {

        AddAccountItem item = (AddAccountItem) items.get(position);
        // An empty or whitespace-only URL skips network loading and shows the item's drawable
        // resource instead.
        if (!Strings.isEmptyOrWhitespace(item.getImageUrl())) {
            // Case-sensitive suffix test on the whole URL. "card.svg" uses the SVG downloader,
            // while "card.SVG" or "card.svg?v=2" take the plain branch. The SVG Picasso instance
            // is built on the first SVG bind and reused afterwards.
            if (item.getImageUrl().endsWith("svg")) {
                if (svgPicasso == null) {
                    Picasso.Builder picassoBuilder = new Picasso.Builder(inflator.getContext());
                    picassoBuilder.downloader(new SvgPicassoDownloader(inflator.getContext()));
                    svgPicasso = picassoBuilder.build();
                }
                // The resource id serves only as the error image here; unlike the other two
                // branches, no placeholder is set.
                svgPicasso.load(Uri.parse(item.getImageUrl())).error(item.getImageResId()).into(holder.image);
            } else {
                Picasso.with(inflator.getContext())
                        .load(item.getImageUrl())
                        .placeholder(item.getImageResId())
                        .error(item.getImageResId())
                        .into(holder.image);
            }
        } else {
            // Loads the resource id directly, so the image, placeholder and error all show the
            // same drawable.
            Picasso.with(inflator.getContext())
                    .load(item.getImageResId())
                    .placeholder(item.getImageResId())
                    .error(item.getImageResId())
                    .into(holder.image);
        }

        holder.title.setText(item.getTitle());
        holder.description.setText(item.getDescription());

    }

    @Override
    public CardViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflator.inflate(R.layout.card_view_layout, parent, false);
        CardViewHolder holder = new CardViewHolder(view);

        return holder;

    }

    public void setListener(final OnCardActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindCard((CardViewHolder) holder, position);
    }

    public interface OnCardActionListener {

        void onCardAction(final View view, final int position);

    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView description;
        ImageView image;
        ImageButton actionButton;

        CardViewHolder(final View itemView) {

            super(itemView);
            image = itemView.findViewById(R.id.cardImage);
            title = itemView.findViewById(R.id.cardTitle);
            description = itemView.findViewById(R.id.cardDescription);

            actionButton = itemView.findViewById(R.id.cardAction);
            // Only the action button reports clicks through this holder; taps elsewhere on the row
            // are not passed on.
            actionButton.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {

            if (listener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION when the position cannot
                // be determined, so a listener may receive -1.
                listener.onCardAction(v, getAdapterPosition());
            }

        }

    }

}
