/*
 * Lists search results as tappable rows built from two caller-supplied lists. The screens list
 * gives each row's title and the row count, and visibleScreens gives the screen id that a tap
 * hands to the listener. Row p shows screens.get(p) and reports visibleScreens.get(p), so both
 * lists must stay the same length and order. The caller refills the ids through updateItems and
 * then notifies the adapter.
 */
package hr.telleza.android.search_inside_app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.widget.FontTextView;

import java.util.List;

public class ScreenListAdapter extends RecyclerView.Adapter {

    public interface OnScreenSelectedListener {
        void onScreenSelected(String screenId);
    }

    private final OnScreenSelectedListener listener;
    /**
     * Kept by reference as passed in, so when the caller refills this list, the change shows after
     * the next notify.
     */
    private final List<String> screens;
    /**
     * Rewritten in place by updateItems and read only on click.
     */
    private final List<String> visibleScreens;

    public static class ScreenViewHolder extends RecyclerView.ViewHolder {
        private FontTextView titleView;
        private LinearLayout layout;

        public ScreenViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.text_screen_name);
            layout = itemView.findViewById(R.id.seachInsideAppItemMainLayout);
        }
    }

    public ScreenListAdapter(OnScreenSelectedListener listener, List<String> screens, List<String> visibleScreens) {
        this.listener = listener;
        this.screens = screens;
        this.visibleScreens = visibleScreens;
    }

    private void onItemClicked(int position, View view) {
        String screenId = visibleScreens.get(position);
        listener.onScreenSelected(screenId);
    }

    @NonNull
    @Override
    public ScreenViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_inside_app_list_item, parent, false);
        return new ScreenViewHolder(view);
    }

    /**
     * Clears and refills the id list in place without notifying; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void updateItems(List<String> newScreens) {
        visibleScreens.clear();
        visibleScreens.addAll(newScreens);
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ScreenViewHolder vh = (ScreenViewHolder) holder;

        vh.titleView.setText(screens.get(position));
        // The click listener captures the position at bind time and reports that row's id.
        vh.layout.setOnClickListener(v -> onItemClicked(position, v));

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vh.layout.getLayoutParams();
        // The last row gets a zero bottom margin and every other row gets the large_margin
        // dimension in pixels, so no gap is left after the final item.
        if (position == screens.size() - 1) {
            params.bottomMargin = 0;
        } else {
            params.bottomMargin = vh.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.large_margin);
        }
    }
}
