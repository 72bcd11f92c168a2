package hr.telleza.android.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import hr.telleza.android.jimba.cecro.R;

/** Test helpers shared by the payment tests. */
public final class PaymentSessionAccess {

    private PaymentSessionAccess() {
    }

    /** Picks a line of the account picker dialog (ListDialogs.showSpinnerList) by its position. */
    public static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recyclerList);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        clickText(list.findViewHolderForAdapterPosition(position).itemView);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Clicks the first text of a row that takes clicks (the picker's rows listen on their text). */
    public static boolean clickText(View view) {
        if (view instanceof android.widget.TextView && view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i))) return true;
            }
        }
        return false;
    }
}
