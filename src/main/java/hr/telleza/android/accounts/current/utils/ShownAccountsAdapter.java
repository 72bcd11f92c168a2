/*
 * Lists hidden accounts inside the dialog opened by ListDialogs.showHiddenAccounts, one row per
 * account with its name and a show icon. Tapping the icon sends a DataTask request that sets that
 * account's visibility to SHOWN, with this adapter handling both the reply and errors. On success
 * the cached session summary is edited in place, and a confirmation leads either to the dashboard
 * or to a fragment supplied by the caller. Both the reply handler and the error handler close the
 * most recently opened list dialog through ListDialogs.dismissDialog.
 */
package hr.telleza.android.accounts.current.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.DataTask;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.FragmentCECDashboard;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AccountVisibilityFragment;

import java.util.ArrayList;
import java.util.List;

public class ShownAccountsAdapter extends RecyclerView.Adapter implements AccountVisibilityFragment.ErrorHandler, AccountVisibilityFragment.ResultHandler {
    private List accountItems = new ArrayList();
    /**
     * Set in every onCreateViewHolder to the inflated row's context and used for alert strings, so
     * it stays null until at least one row has been created.
     */
    private Context context;
    /**
     * Id from the last show tap; handleResult matches accounts against it.
     */
    private String selectedAccountId;
    /**
     * Chooses where the confirmation leads: a new dashboard fragment when true, otherwise
     * fallbackFragment.
     */
    private boolean openedFromDashboard;
    /**
     * The same instance is put back into container_menu on each confirmation that is not from the
     * dashboard.
     */
    private Fragment fallbackFragment;

    FragmentActivity activity;

    public ShownAccountsAdapter(FragmentActivity activity, boolean openedFromDashboard, Fragment fallbackFragment) {
        this.activity = activity;
        this.openedFromDashboard = openedFromDashboard;
        this.fallbackFragment = fallbackFragment;
    }

    /**
     * Stores the id first, because the reply passed to handleResult carries only a status code.
     */
    private void onShowClick(int position, View view) {
        selectedAccountId = ((Account) this.accountItems.get(position)).getAccountId();
        DataTask dataTask = DataTask.createTask(this, this);
        dataTask.setAccountVisibility(selectedAccountId, "SHOWN");
        dataTask.execute(this.activity.getSupportFragmentManager());
    }

    /**
     * Runs when the user closes the confirmation for a non-kids account: it saves the edited
     * summary to the session and replaces container_menu. returnToFragment, used for kids
     * accounts, has the same body, so both account lists end up in the same place.
     */
    private void returnToDashboard(AccountsSummary summary, DialogInterface dialog) {
        RecurringSession.getInstance().setAccountInfo(summary);

        if (openedFromDashboard) {
            Fragment dashboardFragment = ClassMapper.getInstance().createFragment(FragmentCECDashboard.class, null);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, dashboardFragment, dashboardFragment.getClass().getCanonicalName()).commit();
        } else {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fallbackFragment, fallbackFragment.getClass().getCanonicalName()).commit();
        }
    }

    private void returnToFragment(AccountsSummary summary, DialogInterface dialog) {
        RecurringSession.getInstance().setAccountInfo(summary);

        if (openedFromDashboard) {
            Fragment dashboardFragment = ClassMapper.getInstance().createFragment(FragmentCECDashboard.class, null);
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, dashboardFragment, dashboardFragment.getClass().getCanonicalName()).commit();
        } else {
            activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fallbackFragment, fallbackFragment.getClass().getCanonicalName()).commit();
        }
    }

    @Override
    public void handleResult(StatusResponse4 result) {
        // "1" means the visibility change was accepted
        if (result.getCode().equals("1")) {
            AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
            // Searches two lists, non-kids first and then kids. The only difference between them
            // is which callback the confirmation receives.
            ArrayList<Account> accounts = (ArrayList<Account>) summary.getNonKidsAccounts();
            ArrayList<Account> kids = (ArrayList<Account>) summary.getKidsAccounts();

            for (Account account : accounts) {
                if (account.getAccountId().equals(selectedAccountId)) {
                    for (KeyValuePair2 property : (ArrayList<KeyValuePair2>) account.getAdditionalProperties()) {
                        if (property.getKey().equals("visibility")) {
                            property.setValue("SHOWN");
                            // One confirmation is shown for each matching visibility entry. With
                            // no match no dialog is shown, though the list dialog still closes
                            // below.
                            AppConstants.showConfirmationActivity(
                                    activity,
                                    this.context.getString(R.string.common_alert_info_title),
                                    this.context.getString(R.string.account_shown),
                                    (dialog) -> this.returnToDashboard(summary, dialog)
                            );
                        }
                    }

                }
            }
            for (Account account : kids) {
                if (account.getAccountId().equals(selectedAccountId)) {
                    for (KeyValuePair2 property : (ArrayList<KeyValuePair2>) account.getAdditionalProperties()) {
                        if (property.getKey().equals("visibility")) {
                            property.setValue("SHOWN");
                            AppConstants.showConfirmationActivity(
                                    activity,
                                    this.context.getString(R.string.common_alert_info_title),
                                    this.context.getString(R.string.account_shown),
                                    (dialog) -> this.returnToFragment(summary, dialog)
                            );
                        }
                    }

                }
            }
        } else {
            // Any code other than "1" gets the not-possible message, still under the info title.
            AppConstants.showConfirmationActivity(
                    activity,
                    this.context.getString(R.string.common_alert_info_title),
                    this.context.getString(R.string.account_hide_show_not_possible),
                    null
            );
        }

        // Runs after every branch, closing the list dialog whether or not an account was changed.
        ListDialogs.dismissDialog();
    }

    /**
     * Each row shows only the name that getProductNameOrAlias returns for key productType. The tap
     * captures position, and the account is read from accountItems only when the icon is tapped.
     */
    public void bindItem(ShownAccountViewHolder holder, int position) {
        String productName = AppUtils.getProductNameOrAlias("productType", ((Account) this.accountItems.get(position)).getAdditionalProperties());
        holder.accountName.setText(productName);
        holder.showIcon.setOnClickListener(view -> this.onShowClick(position, view));
    }

    @Override
    public int getItemCount() {
        return this.accountItems.size();
    }

    @Override
    public ShownAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row context is kept for later string lookups. Inflating with attachToRoot false
        // leaves it to RecyclerView to attach the row.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_hidden, parent, false);
        this.context = root.getContext();
        return new ShownAccountViewHolder(root);
    }

    /**
     * Keeps the given list, not a copy; showHiddenAccounts calls this after attaching the adapter.
     */
    public void setItems(List items) {
        this.accountItems = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean handleAccountVisibilityError(ClientException error) {
        // Closes the list dialog first, then shows the not-possible message under the error title.
        ListDialogs.dismissDialog();
        AppConstants.showConfirmationActivity(
                activity,
                this.context.getString(R.string.common_alert_error_title),
                this.context.getString(R.string.account_hide_show_not_possible),
                null
        );
        return true;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter; its views are
     * looked up once per inflated row.
     */
    public class ShownAccountViewHolder extends RecyclerView.ViewHolder {
        FontTextView accountName;
        ImageView showIcon;

        public ShownAccountViewHolder(View itemView) {
            super(itemView);
            this.accountName = itemView.findViewById(R.id.account_name);
            this.showIcon = itemView.findViewById(R.id.show_image);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindItem((ShownAccountViewHolder) holder, position);
    }
}
