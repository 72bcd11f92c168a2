/*
 * Shows vignette rows in a RecyclerView, where each row is one semicolon-separated string whose
 * fields 1 and 2 are dates and field 3 a title suffix. setRows copies the given set, rewrites both
 * dates in the app language and resets expansion. Binding fills each holder, restores its expanded
 * or collapsed state from expandedPositions and wires clicks that toggle that state with a fade
 * and an arrow rotation. The PDF button opens a VignettePdfFragment for the matching entry in
 * items, and the holder passes the returned URL to the SelectionListener or shows an info dialog,
 * depending on source.
 */
package hr.telleza.android.vignette;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.rca.InfoDialog;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ServiceResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VehicleInsurance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.VignettePdfFragment;
import hr.telleza.android.stub.Storage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class VignetteAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * Positions whose details are open, keyed by the adapter position captured at bind time;
     * cleared whenever setRows replaces the data.
     */
    private Set<Integer> expandedPositions = new HashSet<>();
    private String source;
    /**
     * Strings with at least four semicolon-separated fields; each element is cast to String on
     * use, so any other element type fails at bind.
     */
    private List rows = new ArrayList<>();
    /**
     * downloadPdf reads the entry at the holder's adapter position, so this list's order has to
     * match rows.
     */
    private ArrayList<? extends VehicleInsurance> items = new ArrayList<>();
    private SelectionListener selectionListener;

    public VignetteAdapter(Context context) {
        this.context = context;

    }

    /**
     * Tries the pattern of day, full month name, year, hour and minute in each listed locale in
     * turn and returns the first successful parse, so a month name in any of these languages is
     * accepted. Returns null when no locale parses. A new SimpleDateFormat is built per locale
     * because the month names come from the locale.
     */
    public static Date parseDate(String pDateString) {
        DateFormat formatter = null;
        List<Locale> formats = Arrays.asList(
                Locale.ENGLISH,
                new Locale("ro", "RO"),
                new Locale("hu", "HU"),
                Locale.FRENCH,
                Locale.ITALIAN,
                Locale.GERMAN
        );
        Date date = null;
        for (Locale e : formats) {
            formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm", e);
            try {
                date = formatter.parse(pDateString);
                // Stop at the first locale that parses; later locales are not tried.
                break;
            } catch (Exception ex) {

            }
        }
        return date;
    }

    private void onExpandClick(VignetteViewHolder holder, int pos, View view) {
        toggleExpanded(holder, pos);
    }

    private void onDetailsClick(VignetteViewHolder holder, int pos, View view) {

        toggleExpanded(holder, pos);
    }

    /**
     * Forwards a row tap to the expand button's own listener, so it toggles the same position as
     * tapping the arrow.
     */
    private static void onRowClick(VignetteViewHolder holder, View view) {

        holder.getExpandButton().callOnClick();
    }

    /**
     * Flips membership of pos in expandedPositions and animates the holder to match, keeping the
     * set as the state that bindVignette restores when the view is recycled.
     */
    private void toggleExpanded(VignetteViewHolder holder, int pos) {
        if (expandedPositions.contains(pos)) {
            expandedPositions.remove(pos);
            holder.collapseDetails(holder.getExpandButton(), holder.getParentLayout());
        } else {
            expandedPositions.add(pos);
            holder.expandDetails(holder.getExpandButton(), holder.getParentLayout());
        }

    }

    @Override
    public int getItemCount() {
        return rows.size();

    }

    /**
     * Binds the text, then resets any half-run animation so a recycled holder shows exactly the
     * state recorded in expandedPositions: details visible with the arrow at 180 degrees, or gone
     * with the arrow at 0.
     */
    public void bindVignette(VignetteAdapter.VignetteViewHolder vignetteViewHolder, int position) {
        vignetteViewHolder.bindItem((String) rows.get(position), selectionListener);

        boolean isExpanded = expandedPositions.contains(position);
        // The listener is cleared before cancelling so a collapse's end callback cannot fire on
        // cancel and hide a view that this position shows expanded.
        vignetteViewHolder.getParentLayout().animate().setListener(null).cancel();
        vignetteViewHolder.getExpandButton().animate().cancel();
        // A cancelled fade may have left alpha partway, so it is reset to keep an expanded row
        // fully opaque.
        vignetteViewHolder.getParentLayout().setAlpha(1f);
        vignetteViewHolder.getParentLayout().setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        vignetteViewHolder.getExpandButton().setRotation(isExpanded ? 180f : 0f);

        // Each listener captures this bind's position, which toggleExpanded uses as its key in
        // expandedPositions.
        vignetteViewHolder.getExpandButton().setOnClickListener((View v) -> onExpandClick(vignetteViewHolder, position, v));
        vignetteViewHolder.getExpandLayout().setOnClickListener((View v) -> onDetailsClick(vignetteViewHolder, position, v));
        // Tapping the account area goes through the expand button. After this, the item's bottom
        // margin is set to the small dimension for the last row and to the large one for every
        // other row.
        vignetteViewHolder.getAccountLayout().setOnClickListener(view -> onRowClick(vignetteViewHolder, view));
        (
                (ViewGroup.MarginLayoutParams) vignetteViewHolder.itemView.getLayoutParams()).bottomMargin = (vignetteViewHolder.getResources().getDimensionPixelSize(position == getItemCount() - 1 ? R.dimen.xsmall_margin
                        : R.dimen.large_margin));

    }


    /**
     * Inflates vignette_item without attaching it, because RecyclerView attaches the view itself,
     * and gives the holder the parent's Resources for string and dimension lookups.
     */
    public VignetteAdapter.VignetteViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.vignette_item, viewGroup, false);
        return new VignetteViewHolder(root, viewGroup.getResources());
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Read in onResult: only the value FragmentRcaList makes an empty URL show an info dialog
     * instead of reaching the listener.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Copies the set into a list, so row order is the set's iteration order, and clears expansion
     * because old positions no longer match. Fields 1 and 2 of each row are parsed by parseDate
     * and printed again with the same pattern in the stored app language. If either date fails to
     * parse, the row keeps its original text. A rewritten row keeps only fields 0 to 3.
     */
    public void setRows(Set rows) {
        this.rows = new ArrayList(rows);
        this.expandedPositions.clear();
        SessionPreferences languageStore = new SessionPreferences(context);

        String language = languageStore.getLanguage();
        Locale locale = Locale.forLanguageTag(language);
        DateFormat formatter = new SimpleDateFormat("dd MMMM yyyy HH:mm", locale);

        Date date2;
        for (int i = 0; i < this.rows.size(); i++) {

            String row = (String) this.rows.get(i);
            // Needs at least three fields here and four once both dates parse; shorter rows throw.
            // For example, a row of A, two parseable dates and D becomes A, both dates with the
            // app language's month names, and D.
            Date date = parseDate(row.split(";")[1]);
            date2 = parseDate(row.split(";")[2]);
            if (date != null && date2 != null) {
                String formattedDate = row.split(";")[0] + ";" + formatter.format(date) + ";" +
                        formatter.format(date2) + ";" + row.split(";")[3];
                this.rows.set(i, formattedDate);
            }
        }


        // Full refresh, since any position may have new text and a reset expansion state.
        notifyDataSetChanged();
    }

    /**
     * The cast holds because onCreateViewHolder creates only VignetteViewHolder instances.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVignette((VignetteViewHolder) holder, position);

    }


    public void setItems(ArrayList<? extends VehicleInsurance> items) {
        this.items = items;
    }

    /**
     * Receives the PDF URL that a holder obtains from VignettePdfFragment.
     */
    public interface SelectionListener {
        void onUrlSelected(String url);
    }

    /**
     * An inner class so it can read the adapter's context, items and source. It acts as both
     * result handler and error handler for the fragment it starts.
     */
    public class VignetteViewHolder extends RecyclerView.ViewHolder implements VignettePdfFragment.ErrorHandler, VignettePdfFragment.ResultHandler {
        private final FontTextView titleView, fromView, toView;
        private final Button pdfButton;
        private final LinearLayout accountLayout;
        private final LinearLayout parentLayout;
        private final ImageButton expandButton;
        private final LinearLayout expandLayout;
        private final Resources resources;
        /**
         * The listener saved at download time, used when the fragment's result arrives.
         */
        private SelectionListener selectionButtonListener;

        public VignetteViewHolder(View itemView, Resources resources) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.fromView = itemView.findViewById(R.id.from);
            this.toView = itemView.findViewById(R.id.to);
            this.pdfButton = itemView.findViewById(R.id.img_pdf_download);
            this.accountLayout = itemView.findViewById(R.id.layout_item_account);
            this.expandButton = itemView.findViewById(R.id.btn_expand);
            this.parentLayout = itemView.findViewById(R.id.include_parent_layout);
            this.expandLayout = itemView.findViewById(R.id.layoutExpand);
            this.resources = resources;
        }

        public ImageButton getExpandButton() {
            return this.expandButton;
        }

        public LinearLayout getExpandLayout() {
            return this.expandLayout;
        }

        public LinearLayout getParentLayout() {
            return this.parentLayout;
        }

        public LinearLayout getAccountLayout() {
            return this.accountLayout;
        }

        public Resources getResources() {
            return this.resources;
        }

        public void collapseDetails(ImageButton expandButton, LinearLayout parentLayout) {
            animateCollapse(expandButton, parentLayout);
        }

        public void expandDetails(ImageButton expandButton, LinearLayout parentLayout) {
            animateExpand(expandButton, parentLayout);
        }

        /**
         * Turns the arrow back to 0 and fades the details to transparent over 300 ms. The details
         * are hidden only when the fade ends, so the layout does not jump mid-animation.
         */
        private void animateCollapse(ImageButton expandButton, LinearLayout parentLayout) {
            expandButton.animate()
                    .rotation(0f)
                    .setDuration(300)
                    .start();

            parentLayout.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            parentLayout.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }

        /**
         * Makes the details visible at alpha 0, then fades them to 1 over 300 ms while turning the
         * arrow to 180. The null listener removes a collapse's end callback, so it cannot set the
         * view GONE after this expand starts.
         */
        private void animateExpand(ImageButton expandButton, LinearLayout parentLayout) {
            parentLayout.setTranslationY(0);
            parentLayout.setAlpha(0f);
            parentLayout.setVisibility(View.VISIBLE);

            expandButton.animate()
                    .rotation(180f)
                    .setDuration(300)
                    .start();

            parentLayout.animate()
                    .alpha(1f)
                    .setDuration(300)
                    .setListener(null)
                    .start();
        }

        /**
         * Nothing happens without a listener. Otherwise the listener is stored for onResult, and a
         * VignettePdfFragment gets the lower-cased national authority of the items entry at this
         * holder's adapter position plus the row's field 0, then shows as a dialog. The context
         * must be an AppCompatActivity to supply the fragment manager.
         */
        private void downloadPdf(SelectionListener selectionListener, String[] string, View view) {
            int position = getAdapterPosition();

            if (selectionListener != null) {
                this.selectionButtonListener = selectionListener;
                VignettePdfFragment requestFragment = new VignettePdfFragment();
                requestFragment.setParams(items.get(position).getNationalAuthority().toLowerCase(), string[0]);
                requestFragment.setResultHandler(this);
                requestFragment.setErrorHandler(this);
                requestFragment.showDialog(((AppCompatActivity) context).getSupportFragmentManager());
            }
        }

        /**
         * Shows the text under the info title; the OK callback is empty.
         */
        private void showInfo(String text) {
            InfoDialog dialog = new InfoDialog(context, new InfoDialog.DialogClickListener() {
                public void onDialogOkClick() {
                }
            });
            dialog.show(context.getString(R.string.info), text);
        }

        /**
         * With source FragmentRcaList, a null or empty URL shows the "available soon" message
         * instead. For any other source the URL, even null or empty, goes straight to the stored
         * listener.
         */
        @Override
        public void onResult(ServiceResponse result) {
            String url = result.getUrl();
            if ("FragmentRcaList".equals(source)) {
                if (url != null && !url.isEmpty()) {
                    selectionButtonListener.onUrlSelected(url);
                } else {
                    showInfo(context.getString(R.string.ocr_option_available_soon));
                }
            } else {
                selectionButtonListener.onUrlSelected(url);
            }
        }

        /**
         * Shows the exception message, or a fixed fallback when it is null, and returns true to
         * report the error as handled.
         */
        @Override
        public boolean handle(Storage.ClientException exception) {
            String message = exception.getMessage();
            if (message == null) {
                message = "Unknown error occurred";
            }
            showInfo(message);
            return true;
        }

        /**
         * Fields 1 and 2 fill the from and to labels after a leading space, and field 3 follows
         * the registration label in the title. For example, A;B;C;D shows " B", " C" and the label
         * followed by " D". The PDF click keeps the whole array for downloadPdf.
         */
        public void bindItem(String item, final SelectionListener listener) {
            String[] fields = item.split(";");
            String amount = fields[1];
            String vehicleBrand = fields[2];
            fromView.setText(" " + amount);
            toView.setText(" " + vehicleBrand);
            titleView.setText(resources.getString(R.string.vignette_registration_number) + " " + fields[3]);
            pdfButton.setOnClickListener(view -> downloadPdf(listener, fields, view));
        }
    }
}
