package hr.telleza.android.accounts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.accounts.current.utils.ShownAccountsAdapter;
import hr.telleza.android.accounts.deposit.DepositListFragment;
import hr.telleza.android.accounts.loans.ListAccountLoanFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ClassMapper;

/**
 * One row of a dashboard account group (DashboardGroupDto entries): either one account, with its
 * type name, balance text and currency, or the single summary row standing for the group's hidden
 * accounts. A tap on an account row opens its screen (current accounts the overview, group 3 the
 * deposit list, group 4 the loan list); a tap on the summary row lists the hidden accounts so that
 * one can be shown again.
 */
public class AccountGroupItem {

    private final Activity activity;
    private final long typeId;
    private final String type;
    private final String id;
    private final String amount;
    private final String currency;
    private final Account account;
    private final boolean visible;
    private final ArrayList hiddenAccounts;

    public AccountGroupItem(Activity activity, Long typeId, String type, String id, String amount,
                            String currency, Account account, boolean visible) {
        this.activity = activity;
        this.typeId = typeId != null ? typeId : 0L;
        this.type = type;
        this.id = id;
        this.amount = amount;
        this.currency = currency;
        this.account = account;
        this.visible = visible;
        this.hiddenAccounts = null;
    }

    /** The summary row for the group's hidden accounts. */
    public AccountGroupItem(Activity activity, ArrayList hiddenAccounts) {
        this.activity = activity;
        this.typeId = 0L;
        this.type = null;
        this.id = null;
        this.amount = null;
        this.currency = null;
        this.account = null;
        this.visible = false;
        this.hiddenAccounts = hiddenAccounts;
    }

    public boolean isHidden() {
        return hiddenAccounts != null;
    }

    public Account getAccount() {
        return account;
    }

    public long getTypeId() {
        return typeId;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public ArrayList getHiddenAccounts() {
        return hiddenAccounts;
    }

    /** Fills the inflated row (item_dashboard or item_dashboard_hidden_accs) and sets its tap. */
    public void setView(View view) {
        TextView nameView = view.findViewById(R.id.account_name);
        TextView amountView = view.findViewById(R.id.amount);
        if (isHidden()) {
            if (nameView != null) {
                nameView.setText(activity.getString(R.string.account_hidden) + " (" + hiddenAccounts.size() + ")");
            }
            view.setOnClickListener(v -> showHiddenAccounts());
            return;
        }
        if (nameView != null) {
            String name = id;
            nameView.setText(type != null && !type.isEmpty() ? type + " " + name : name);
        }
        if (amountView != null) {
            amountView.setText(visible ? amount : "");
        }
        view.setOnClickListener(v -> openAccount());
    }

    private void showHiddenAccounts() {
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity host = (FragmentActivity) activity;
        ListDialogs.showHiddenAccounts(host, hiddenAccounts, new ShownAccountsAdapter(host, true, null));
    }

    private void openAccount() {
        if (account == null) {
            return;
        }
        if (typeId >= 3 && typeId <= 6 && activity instanceof FragmentActivity) {
            // Deposits, loans, credit lines and treasury bonds open their own list screens.
            androidx.fragment.app.Fragment target = typeId == 3 ? new DepositListFragment() : typeId == 4 ? new ListAccountLoanFragment()
                    : typeId == 5 ? new hr.telleza.android.accounts.credit_line.CreditLineFragment() : new hr.telleza.android.accounts.treasury.TreasuryAccountsFragment();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_up, R.anim.slide_down)
                    .replace(R.id.container_menu, target).addToBackStack(target.getClass().getSimpleName()).commit();
            return;
        }
        // The overview finds the account by its id followed by its first balance's currency.
        Intent intent = new Intent(activity, ClassMapper.getInstance().resolve(ActivityAccountCurrentOverviewNew.class));
        intent.putExtra("accountId", account.getAccountId() + currency);
        intent.putExtra("fromDashboard", true);
        activity.startActivityForResult(intent, 1);
    }
}
