package hr.telleza.android.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account4;

import java.util.ArrayList;

/**
 * Adapter koji prikazuje listu elemenata s ikonom koja ovisi o vrsti obaveze te
 * obavještava listener o odabranom elementu.
 */
public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.ImageViewHolder> {

	private Context context;
	private Account4 selectedItem;
	/**
	 * Must hold at least 11 resource ids. Indexes 0 to 9 are category icons, and index 10 is the
	 * icon for rows without a category.
	 */
	private ArrayList<Integer> icons;
	private ArrayList<Account4> items;

	OnItemSelectedListener listener;

	/**
	 * Konstruira {@code ImageTextAdapter} instancu.
	 */
	public ImageTextAdapter(Context ctx, ArrayList<Integer> icons, ArrayList<Account4> items,
							OnItemSelectedListener listener) {
		this.context = ctx;
		this.icons = icons;
		this.items = items;
		this.listener = listener;
	}

	/**
	 * The listener is called without a null check, so one must be given.
	 */
	private void handleItemClick(final ImageViewHolder holder, View v) {
		int pos = holder.getAdapterPosition();
		selectedItem = items.get(pos);
		listener.onItemSelected(pos, items.get(pos));
	}

	/**
	 * Metoda za definiranje tipa ikone koja se prikazuje na svakoj stavki u listi.
	 * @param holder ikona i tekstualni sadržaj stavke u prikazanoj listi
	 * @param position pozicija stavke u {@code RecyclerView}-u
	 */
	public void bindItem(final ImageViewHolder holder, final int position) {
		if (items.get(position).getCategory() != null) {
			// Divider visibility is set both ways here because rows are recycled.
			if (position == items.size() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			String icon = items.get(position).getCategory();
			// Category names map to fixed icon indexes that do not follow case order; for example,
			// amenzi uses 9 and contributii_individuale uses 4. An unknown category changes
			// neither the icon, its visibility nor the label gravity.
			switch (icon) {
				case "impozit_cladiri":
					holder.icon.setImageResource(icons.get(0));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "impozit_terenuri":
					holder.icon.setImageResource(icons.get(1));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "cedarea_bunurilor":
					holder.icon.setImageResource(icons.get(2));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "amenzi":
					holder.icon.setImageResource(icons.get(9));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "mijloace_transport":
					holder.icon.setImageResource(icons.get(3));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "taxe_inmatriculare":
					holder.icon.setImageResource(icons.get(8));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "activitati_individuale":
					holder.icon.setImageResource(icons.get(5));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "taxe_pasapoarte":
					holder.icon.setImageResource(icons.get(6));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "permise_auto":
					holder.icon.setImageResource(icons.get(7));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				case "contributii_individuale":
					holder.icon.setImageResource(icons.get(4));
					holder.icon.setVisibility(View.VISIBLE);
					holder.label.setGravity(Gravity.START);
					break;
				default:
					break;
			}
		} else {
			// For rows without a category, rows after the first show the icon at index 10 with
			// a start-aligned label and a visible divider. The first row hides the icon and centres its label.
			if (position > 0) {
				holder.icon.setImageResource(icons.get(10));
				holder.icon.setVisibility(View.VISIBLE);
				holder.label.setGravity(Gravity.START);
				holder.divider.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.label.setGravity(Gravity.CENTER);

				// The divider is hidden here only when that first row is also the last one.
				if (position == items.size() - 1) {
					holder.divider.setVisibility(View.GONE);
				}
			}
		}

		// The label is set for every row, whatever its category.
		holder.label.setText(items.get(position).getName());
		holder.parent.setOnClickListener(v -> handleItemClick(holder, v));
	}

	@Override
	public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_image_text, parent, false);
		return new ImageViewHolder(view);
	}

	/**
	 * Predstavlja objekt koji sadži definiciju elemenata koji se prikazuju u listi.
	 */
	public class ImageViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout parent;
		ImageView icon;
		TextView label;
		View divider;

		/**
		 * Konstruka {@code ImageViewHolder} instancu.
		 */
		public ImageViewHolder(View itemView) {
			super(itemView);
			parent = itemView.findViewById(R.id.spinner_parent);
			icon = itemView.findViewById(R.id.image_spinner);
			label = itemView.findViewById(R.id.text_spinner);
			divider = itemView.findViewById(R.id.bottom_border);
		}
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ImageViewHolder holder, int position) {
		bindItem(holder, position);
	}

	/**
	 * Sučelje za obradu odabira elementa liste.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int position, Account4 item);
	}
}
