package hr.telleza.android.widget.generic_bottom_sheet;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of an {@link OptionsBottomSheet}: a label, an optional icon and the action run when the
 * row is tapped (it receives the row's view).
 */
public class BottomSheetOption {

    private final String title;
    private final Drawable icon;
    private final View.OnClickListener action;

    public BottomSheetOption(String title, Drawable icon, View.OnClickListener action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public View.OnClickListener getAction() {
        return action;
    }
}
