package hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_list;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.MenuItem2;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CashRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter for displaying a list of {@link CashRequest} items.
 * <p>This adapter uses a {@link BaseRecyclerAdapter} base and knows
 * how to bind each item to a {@link ScheduleViewHolder}. It also provides
 * an optional popup menu with options (cancel/edit) for each item.</p>
 *
 * <p>Use {@link #setListener(OnScheduleItemListener)} to receive callbacks
 * for preferred actions (selection, cancel, edit).</p>
 */
@SuppressWarnings({"EmptyMethod", "unused"})
public class ScheduleListAdapter extends BaseRecyclerAdapter {
  // The adapter starts with an empty list, so rows appear only after items are supplied (the
  // fragment calls replaceItems).
  public ScheduleListAdapter(Context context) {
    super(context, new ArrayList<>());
  }

  // The currency code follows the formatted cents value after a single space.
  private void bindAmount(TextView amountTextView, Amount amount) {
    amountTextView.setText(AppUtils.formatCents(amount.getAmount()) + " " + amount.getCurrencyCode());
  }

  /**
   * Helper which binds the item click listener and routes the selected
   * item to the configured listener.
   */
  private void bindItemClick(View root, CashRequest item) {
    // The listener is looked up when the click happens, not at bind time, so a listener set after
    // binding still gets the selection. With no listener set, the click does nothing.
    root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (getListener() != null) {
          getListener().onItemSelected(item);
        }
      }
    });
  }

  private void bindOptionsButton(Button btn, CashRequest item) {
    btn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showOptionsPopup(item, btn);
      }
    });
  }

  /**
   * Highest level bind method which binds all UI elements for the
   * provided view holder to the relevant data.
   */
  private void bindViewHolder(final ScheduleViewHolder holder) {
    // The position comes from the holder rather than the onBindViewHolder argument. A null item
    // returns before any view is touched.
    int position = holder.getAdapterPosition();
    CashRequest item = (CashRequest) getItem(position);
    if (item == null) {
      return;
    }

    bindItemClick(holder.root, item);
    // A missing amount or date clears that text view.
    if (item.getCashAmount() != null) {
      bindAmount(holder.amountText, item.getCashAmount());
    } else {
      holder.amountText.setText("");
    }

    if (item.getScheduledDate() != null) {
      bindDate(holder.dateText, item.getScheduledDate());
    } else {
      holder.dateText.setText("");
    }

    // The button is rebound on every bind, so a recycled row's popup always targets its current
    // item.
    bindOptionsButton(holder.optionsButton, item);
  }

  /**
   * Creates and prepares a popup window with a list of available menu actions
   * for the selected {@link CashRequest} item.
   *
   * @param item the schedule item for which the menu is built
   * @return a prepared {@link PopupWindow} or null if no layout inflater is available
   */
  private PopupWindow createPopupWindow(final CashRequest item) {
    // Without an inflater service no popup is built, and showOptionsPopup then shows nothing.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (inflater == null) {
      return null;
    }
    View popupView = inflater.inflate(R.layout.title_bar_menu, null);
    // The width is 250 dp converted to pixels, e.g. 500 px at density 2.0; the height wraps the
    // list.
    int w = (int) (250 * context.getResources().getDisplayMetrics().density);
    final PopupWindow popupWindow = new PopupWindow(popupView, w, ViewGroup.LayoutParams.WRAP_CONTENT);

    // Both steps run before the caller shows the popup as a drop-down.
    configurePopup(popupWindow);
    setupPopupList(popupView, item, popupWindow);

    return popupWindow;
  }

  private void showOptionsPopup(CashRequest item, Button btn) {
    PopupWindow popupWindow = createPopupWindow(item);
    if (popupWindow != null) {
      popupWindow.showAsDropDown(btn);
      // The margin is set only after the popup has been shown.
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) popupWindow.getContentView()
          .getLayoutParams();
      layoutParams.rightMargin = context.getResources()
          .getDimensionPixelSize(R.dimen.login_logo_login_top_margin);
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Every row uses one layout, and its id doubles as the view type, which onCreateViewHolder
    // inflates directly.
    return R.layout.item_schedule_withdarawal_with_options;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItemView((ScheduleViewHolder) holder, position);
  }

  /**
   * Binds data to the provided view holder.
   *
   * @param holder the view holder to bind
   * @param position the position of the item
   */
  public void bindItemView(ScheduleViewHolder holder, int position) {
    try {
      bindViewHolder(holder);
    } catch (NullPointerException ignored) {
    }
  }

  @Override
  public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(viewType, parent, false);
    return new ScheduleViewHolder(view);
  }

  private void setupPopupList(View popupView, final CashRequest item, final PopupWindow popupWindow) {
    ListView list = popupView.findViewById(R.id.list_titlebar_menu);
    final TypedListAdapter adapter = new TypedListAdapter(context);

    addMenuItems(adapter);

    list.setAdapter(adapter);
    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The popup is dismissed before dispatching, so it is gone before the dialog or the
        // details screen opens.
        popupWindow.dismiss();

        int order = ((MenuItem2) adapter.getItem(position)).getOrder();
        handleAction(item, order);
      }
    });
  }

  /**
   * Adds available menu items into the provided popup adapter.
   * Menu contains options for editing and cancelling a schedule.
   */
  private void addMenuItems(TypedListAdapter adapter) {
    adapter.addItem(new MenuItem2(R.string.schedule_money__amendment, 0, 2));
    adapter.addItem(new MenuItem2(R.string.schedule_money__cancellation, 0, 1));
  }

  /**
   * Handles selected menu action for the schedule item.
   * Action=1 => cancellation, Action=2 => edit.
   *
   * @param item selected schedule item
   * @param action action code
   */
  private void handleAction(CashRequest item, int action) {
    // Only codes 1 and 2 act; any other order value is ignored.
    if (action == 1) {
      // cancellation
      showDeleteConfirmation(item);
    } else if (action == 2) {
      // edit
      if (getListener() != null) {
        // Editing goes straight to the listener, while cancelling first needs confirmation in a
        // dialog.
        getListener().onEditRequested(item);
      }
    }
  }

  /**
   * Configures popup window behavior: closes on outside touch and focusable.
   * @param popupWindow the popup to configure
   */
  private void configurePopup(PopupWindow popupWindow) {
    // Touches outside dismiss the popup; being focusable lets it take key events such as Back.
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
  }

  /**
   * Shows a confirmation dialog allowing the user to confirm or cancel
   * deletion/cancellation of the provided item.
   */
  private void showDeleteConfirmation(CashRequest item) {
    final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
    // The window setting is applied before the content is set and the dialog is shown.
    AppUtils.applySecureWindow(dialog.getWindow());
    dialog.setContentView(R.layout.dialog_confirmation_mcash);
    dialog.show();

    // The views are looked up after setContentView, so they come from the confirmation layout.
    TextView titleText = dialog.findViewById(R.id.text_title);
    TextView suggestionText = dialog.findViewById(R.id.text_desc);
    TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
    TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

    titleText.setText(R.string.info);
    suggestionText.setText(R.string.schedule_money_withdrawal_are_you_sure_delete);

    confirmButton.setOnClickListener(v -> onDeleteConfirmed(dialog, item, v));

    cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
  }

  private static void dismissDialog(Dialog dialog, View v) {
    dialog.dismiss();
  }

  /**
   * Called when user confirms schedule deletion. Notifies listener
   * about the cancel request.
   */
  private void onDeleteConfirmed(Dialog dialog, final CashRequest item, View v) {
    // The dialog closes before the listener runs, so a failing cancel request does not leave it
    // open.
    dialog.dismiss();

    if (getListener() != null) {
      getListener().onCancelRequested(item);
    }
  }

  /**
   * ViewHolder representing a single schedule row.
   * Holds references to views used by the adapter binding methods.
   */
  public class ScheduleViewHolder extends RecyclerView.ViewHolder {

    View root;
    TextView amountText;
    TextView dateText;
    Button optionsButton;
    /**
     * These ids must exist in the row layout; a missing one leaves its field null.
     */
    public ScheduleViewHolder(View view) {
      super(view);
      root = view;
      amountText = view.findViewById(R.id.tvAmount);
      dateText = view.findViewById(R.id.tvDate);
      optionsButton = view.findViewById(R.id.btnOptions);
    }
  }

  private void bindDate(TextView dateTextView, Calendar date) {
    dateTextView.setText(AppUtils.formatDateDashes(date));
  }

  public interface OnScheduleItemListener {
    void onItemSelected(CashRequest item);
    void onCancelRequested(CashRequest item);
    void onEditRequested(CashRequest item);
  }

  // Only one listener is held: setListener replaces any earlier one, and null turns all callbacks
  // off.
  private ScheduleListAdapter.OnScheduleItemListener listener;

  public void setListener(OnScheduleItemListener listener) {
    this.listener = listener;
  }

  private ScheduleListAdapter.OnScheduleItemListener getListener() {
    return listener;
  }
}
