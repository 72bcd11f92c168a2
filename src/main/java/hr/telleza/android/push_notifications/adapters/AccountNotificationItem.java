/*
 * Holds one account row's name, number, amount, currency, index and checked flag, and binds them
 * to the item_account_notifications layout through the inner binder that createBinder returns.
 * bindViews has to run before bind, because bind writes into the views it looks up. A tap on the
 * row passes the item to the OnAccountClickListener. The item never changes its own checked flag
 * on a tap, so the listener decides the new state through setChecked.
 */
package hr.telleza.android.push_notifications.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.push_notifications.AccountNotificationsFragment;

public class AccountNotificationItem extends AbstractViewBinder {

    final String name;
    final String number;
    final String amount;
    final String currency;
    final OnAccountClickListener listener;
    /**
     * This is the only display value that can change after construction; bind copies it into the
     * checkbox each time the row is shown.
     */
    boolean checked;
    /**
     * bind compares this with the static AccountNotificationsFragment.selectedIndex.
     */
    public final int index;

    public AccountNotificationItem(
            String name,
            String number,
            String amount,
            String currency,
            OnAccountClickListener listener, int index, boolean checked
    ) {

        this.name = name;
        this.number = number;
        this.amount = amount;
        this.currency = currency;
        this.listener = listener;
        this.index = index;
        this.checked = checked;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_account_notifications;
    }

    @Override
    protected AccountBinder createBinder() {
        return new AccountBinder();
    }

    public String getNumber() {
        return number;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public interface OnAccountClickListener {
        void onAccountClick(AccountNotificationItem account);
    }

    /**
     * This is a non-static inner class, so listener inside it is the field of the item that
     * created this binder.
     */
    private class AccountBinder implements ViewBinder{

        View root;
        TextView nameView;
        TextView numberView;
        TextView currencyView;
        CheckBox stateView;

        @Override
        public void attach(AbstractViewBinder item) {
            bind(( AccountNotificationItem) item);
        }

        @Override
        public void bindViews(View view) {
            root = view.findViewById(R.id.mainLinear);
            nameView = view.findViewById(R.id.text_account_name);
            numberView = view.findViewById(R.id.text_account_number);
            currencyView = view.findViewById(R.id.text_account_amount_currency);
            stateView = view.findViewById(R.id.state_indicator);

        }

        public void bind(AccountNotificationItem item) {
            nameView.setText(item.name);
            numberView.setText(item.number);
            // For example, amount "120.50" and currency "EUR" display as "(120.50 EUR)".
            String displayableCurrency = "(" + item.amount + " " + item.currency + ")";
            currencyView.setText(displayableCurrency);
            // When the fragment holds a selection (not -1) and this row has a different index, the
            // box is first cleared; the next line then sets it from item.checked.
            if (AccountNotificationsFragment.selectedIndex != -1 && item.index != AccountNotificationsFragment.selectedIndex) {
                stateView.setChecked(false);
            }
            stateView.setChecked(item.checked);
            // A new lambda is set on every bind, so a recycled view always reports the item it
            // currently shows.
            root.setOnClickListener(v -> onItemClicked(item, v));
        }

        private void onItemClicked(AccountNotificationItem item, View view) {
            // This only forwards the item and does not toggle checked here.
            listener.onAccountClick(item);
        }
    }
}
