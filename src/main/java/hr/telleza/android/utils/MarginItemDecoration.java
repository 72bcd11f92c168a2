package hr.telleza.android.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Margins around each list item; the special top margin goes to the items the placement names. */
public class MarginItemDecoration extends RecyclerView.ItemDecoration {

    public enum Placement { FIRST_ONLY, ALL }

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final int specialTop;
    private final Placement placement;

    public MarginItemDecoration(int left, int top, int right, int bottom, int specialTop, Placement placement) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.specialTop = specialTop;
        this.placement = placement;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        boolean special = placement == Placement.ALL || position == 0;
        outRect.set(left, special ? specialTop : top, right, bottom);
    }
}
