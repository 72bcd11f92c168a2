package hr.telleza.android.widget.generic_bottom_sheet;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with a title, a message and a list of options (UserSettingsFragment's profile
 * picture choices). The sheet does not dismiss itself on a tap: each option's action decides.
 */
public class OptionsBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /** The actions cannot be saved in the arguments; a recreated sheet without them closes. */
    private List<BottomSheetOption> options = new ArrayList<>();

    public static OptionsBottomSheet newInstance(String title, String message, List<BottomSheetOption> options) {
        OptionsBottomSheet sheet = new OptionsBottomSheet();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        sheet.setArguments(args);
        sheet.options = options != null ? options : new ArrayList<>();
        return sheet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (options.isEmpty()) {
            dismissAllowingStateLoss();
        }
        int pad = dp(16);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        TextView title = new TextView(requireContext());
        title.setText(args.getString(ARG_TITLE));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        TextView message = new TextView(requireContext());
        message.setText(args.getString(ARG_MESSAGE));
        message.setPadding(0, dp(8), 0, dp(8));
        root.addView(message);

        for (BottomSheetOption option : options) {
            TextView row = new TextView(requireContext());
            row.setText(option.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight(dp(48));
            row.setCompoundDrawablesWithIntrinsicBounds(option.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(pad);
            row.setOnClickListener(option.getAction());
            root.addView(row);
        }
        return root;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
