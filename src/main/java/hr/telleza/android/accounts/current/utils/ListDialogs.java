/*
 * Opens list pickers in a plain Dialog. Each show method builds a new dialog whose window is
 * transparent, has no title, spans the full width, wraps its content height and keeps the soft
 * keyboard hidden, then fills its RecyclerView through an adapter. The latest dialog and its list
 * are kept in static fields, so only one is reachable at a time, and dismissDialog closes
 * whichever was opened last. All members are static, and none of them creates an instance.
 */
package hr.telleza.android.accounts.current.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.SelectableListAdapter;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.sfh.utilities.SpinnerAdapter;
import hr.telleza.android.utils.AppUtils;

import java.util.ArrayList;

public abstract class ListDialogs extends BaseJimbaActivity {
    /**
     * Overwritten by every show method, together with dialog; a dialog opened earlier can no
     * longer be reached through this class.
     */
    private static RecyclerView recyclerView;
    private static Dialog dialog;

    /**
     * Closes the dialog from the latest show call. If called before any show method, it throws
     * NullPointerException, because dialog is still null.
     */
    public static void dismissDialog() {

        dialog.dismiss();
    }

    /**
     * Shows the caller's ShownAccountsAdapter in custom_alert_dialog_current. The adapter receives
     * its items only after it is attached, and its setItems notifies the list to draw them.
     */
    public static void showHiddenAccounts(FragmentActivity activity, ArrayList arrayList, ShownAccountsAdapter adapter) {
        dialog = new Dialog(activity);
        // The secure window setting is applied before create and show, so it is already in place
        // when the window first appears.
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The title is removed before setContentView, because a Window requires features to be
        // requested before its content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog_current);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = dialog.findViewById(R.id.recyclerHiddenList);
        recyclerView.setAdapter(adapter);
        adapter.setItems(arrayList);
    }

    /**
     * Wraps items in a StringListAdapter built from the header, the row layout and the click
     * listener, shown as a vertical linear list in spinner_dynamic_layout.
     */
    public static void showSpinnerList(FragmentActivity context, String header, int layoutId, ArrayList items, StringListAdapter.OnItemClickListener onItemClickListener) {
        dialog = new Dialog(context);
        dialog.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_dynamic_layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = dialog.findViewById(R.id.recyclerList);
        StringListAdapter adapter = new StringListAdapter(context, header, layoutId, onItemClickListener);
        adapter.setItems(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same steps as showSpinnerList, but with a SelectableListAdapter in spinner_layout and the
     * secure window setting applied first.
     */
    public static void showAdapterList(int layoutId, FragmentActivity context, ArrayList items, SelectableListAdapter.OnItemClickListener onItemClickListener) {
        dialog = new Dialog(context);
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = dialog.findViewById(R.id.recyclerList);
        SelectableListAdapter adapter = new SelectableListAdapter(context, layoutId, onItemClickListener);
        adapter.setItems(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows items through a SpinnerAdapter with the given row layout in spinner_layout; no click
     * listener is passed in.
     */
    public static void showSimpleList(int layoutId, FragmentActivity context, ArrayList items) {
        dialog = new Dialog(context);
        dialog.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.spinner_layout);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        recyclerView = dialog.findViewById(R.id.recyclerList);
        SpinnerAdapter adapter = new SpinnerAdapter(context, layoutId);
        adapter.setItems(items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

}
