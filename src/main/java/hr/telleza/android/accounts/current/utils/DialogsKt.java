package hr.telleza.android.accounts.current.utils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import hr.telleza.android.adapters.StringListAdapter;

/** Picker dialogs: a list of texts, a tap hands the position and text to the listener. */
public final class DialogsKt {

    private DialogsKt() {
    }

    /** The mode tells the caller which picker answered; the list is shown by {@link ListDialogs}. */
    public static void showPickerDialog(FragmentActivity activity, String title, int mode, ArrayList<String> items,
                                        StringListAdapter.OnItemClickListener listener) {
        ListDialogs.showSpinnerList(activity, title, mode, items, listener);
    }
}
