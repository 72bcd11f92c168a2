/*
 * Shows the user's standing orders in a list, filtered by a status picked in a dialog and then by
 * recipient name typed in a text field. onCreateView picks the starting status from the session's
 * "standOrderStatus" benefit list and calls reloadRecurrings, which empties the list and hands
 * request parameters to the view model. The list is refilled in onResult(RecurringListResponse),
 * which keeps a snapshot in items that the text watcher rebuilds the adapter from. Edit, create
 * and delete flows set editPending or react to results so the list is fetched again when the user
 * returns.
 */
package hr.telleza.android.payment.recurring.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.StringSpinnerAdapter;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.recurring.ActivityEditRecurring;
import hr.telleza.android.payment.recurring.RecurringsFragment;
import hr.telleza.android.payment.recurring.viewmodel.RecurringPaymentViewModel;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RecurringListResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FiltersSorterFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Fragment listing standing orders, filtered by status and by recipient name.
 */
public class RecurringPaymentsFragment extends Fragment implements StandingOrderFragment.ErrorHandler, StandingOrderFragment.ResultHandler, AdapterView.OnItemClickListener, FiltersSorterFragment.ErrorHandler, FiltersSorterFragment.ResultHandler, View.OnClickListener {

    /**
     * One list row per standing order. The expanded flag lives on the item rather than on the row
     * view, so every bind re-applies it. The position must equal the item's index in the adapter,
     * because toggleDetails looks the item up by it.
     */
    public class RecurringItem extends AbstractViewBinder {

        /**
         * Caches the row's child views; bind installs fresh click listeners on each call, so a
         * recycled row acts on the item it currently shows.
         */
        private class ItemViewHolder implements AbstractViewBinder.ViewBinder {

            private TextView nameView;
            private TextView amountView;
            private TextView payeeView;
            private ImageButton optionsButton;
            private LinearLayout detailsLayout;
            private LinearLayout accountLayout;
            private Button editButton;
            private Button deleteButton;

            @Override
            public void attach(AbstractViewBinder abstractViewBinder) {
                bind((RecurringItem) abstractViewBinder);
            }

            @Override
            public void bindViews(View view) {
                this.nameView = view.findViewById(R.id.text_item_recurring_name);
                this.amountView = view.findViewById(R.id.text_item_recurring_amount);
                this.payeeView = view.findViewById(R.id.text_item_recurring_payee);
                this.optionsButton = view.findViewById(R.id.button_template_options);
                this.detailsLayout = view.findViewById(R.id.include_parent_layout);
                this.accountLayout = view.findViewById(R.id.layout_item_account);
                // The edit button is hidden as soon as the row's views are bound, so the edit
                // listener set in bind is not reached from this button while it stays hidden.
                Button button = view.findViewById(R.id.imgEdit);
                this.editButton = button;
                button.setVisibility(View.GONE);
                this.deleteButton = view.findViewById(R.id.imgDelete);
            }

            public void bind(final RecurringItem recurringItem) {
                this.nameView.setText(recurringItem.getRecurring().getTitle());
                // The amount value is narrowed to a long and formatted by AppUtils.formatCents,
                // then a space and the currency code are appended.
                this.amountView.setText(AppUtils.formatCents(recurringItem.getRecurring().getDetails().getAmount().getValue().longValue()) + " " + recurringItem.getRecurring().getDetails().getAmount().getCurrency());
                this.payeeView.setText(AppUtils.getProductNameOrAlias("recipientName", recurringItem.getRecurring().getDetails().getRecipient()));
                // Because expand and collapse are animated, every rebind replays the animation,
                // including the rebinds caused by notifyDataSetChanged.
                if (!recurringItem.isExpanded()) {
                    RecurringItem.collapse(RecurringItem.this, this.optionsButton, this.detailsLayout);
                } else {
                    RecurringItem.expand(RecurringItem.this, this.optionsButton, this.detailsLayout);
                }
                this.accountLayout.setOnClickListener(view -> toggleDetails(recurringItem, view));
                this.deleteButton.setOnClickListener(view -> confirmDelete(recurringItem, view));
                this.editButton.setOnClickListener(view -> openEdit(recurringItem, view));
            }

            /**
             * Reads selectedRecurringId, so confirmDelete must store the id before the dialog can
             * reach this method.
             */
            private void openOptions(View view) {
                RecurringPaymentsFragment.getViewModel(RecurringPaymentsFragment.this).showReferenceDialog(RecurringPaymentsFragment.getSelectedRecurringId(RecurringPaymentsFragment.this), RecurringPaymentsFragment.this.getChildFragmentManager());
            }

            /**
             * The new expanded value is true when the details are currently GONE. The item is
             * fetched from the adapter by its stored position, and notifyDataSetChanged then
             * rebinds the rows so bind runs the matching animation.
             */
            private void toggleDetails(RecurringItem recurringItem, View view) {
                ((RecurringItem) RecurringPaymentsFragment.getAdapter(RecurringPaymentsFragment.this).getItem(recurringItem.getPosition())).setExpanded(this.detailsLayout.getVisibility() == View.GONE);
                RecurringPaymentsFragment.getAdapter(RecurringPaymentsFragment.this).notifyDataSetChanged();
            }

            private void confirmDelete(RecurringItem recurringItem, View view) {
                // The id is stored first because the dialog listener only receives a view and
                // reads the id back through openOptions.
                RecurringPaymentsFragment.setSelectedRecurringId(RecurringPaymentsFragment.this, recurringItem.getRecurring().getId());
                AppUtils.showConfirmDialog(RecurringPaymentsFragment.this.requireContext(), RecurringPaymentsFragment.this.getResources().getString(R.string.info), RecurringPaymentsFragment.this.getResources().getString(R.string.recurring_confirm_delete_title), null, null, view1 -> openOptions(view1), null, null);
            }

            /**
             * Stores the row in the session singleton for the editor. Request code 4 makes
             * onActivityResult reload on RESULT_OK, and editPending also makes onResume reload.
             */
            private void openEdit(RecurringItem recurringItem, View view) {
                RecurringSession.getInstance().setSelectedStandingOrder(recurringItem);
                Intent intent = new Intent(RecurringPaymentsFragment.this.getActivity(), ActivityEditRecurring.class);
                intent.putExtra("recurringType", 4);
                RecurringPaymentsFragment.setEditPending(RecurringPaymentsFragment.this, true);
                RecurringsFragment.initialized = true;
                RecurringPaymentsFragment.this.startActivityForResult(intent, 4);
            }
        }

        private Context context;
        private boolean expanded = false;
        private int position;
        private StandingOrder recurring;

        public RecurringItem(Context context) {
            this.context = context;
        }

        /**
         * Static helpers that let the nested view holder run the private row animations on a given
         * item.
         */
        static void collapse(RecurringItem recurringItem, ImageButton imageButton, LinearLayout linearLayout) {
            recurringItem.collapseRow(imageButton, linearLayout);
        }

        static void expand(RecurringItem recurringItem, ImageButton imageButton, LinearLayout linearLayout) {
            recurringItem.expandRow(imageButton, linearLayout);
        }

        /**
         * Rotates the arrow back to 0 and slides the details up by their own height while fading
         * them out over 300 ms. The layout is set to GONE only when the animation ends, so it
         * keeps its space until then. A layout with no height yet gets no translation.
         */
        private void collapseRow(ImageButton imageButton, final LinearLayout linearLayout) {
            imageButton.animate().rotation(0.0f).setDuration(300L).start();
            linearLayout.animate().translationY(-linearLayout.getHeight()).alpha(0.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    linearLayout.setVisibility(View.GONE);
                }
            }).start();
        }

        /**
         * The layout is made visible before animating so the slide-in can be seen. A new listener
         * is set because a view's property animator keeps its last listener, and without this one
         * the collapse listener would hide the layout again when the expand finishes.
         */
        private void expandRow(ImageButton imageButton, LinearLayout linearLayout) {
            imageButton.animate().rotation(180.0f).setDuration(300L).start();
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.animate().translationY(0.0f).alpha(1.0f).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                }
            }).start();
        }

        @Override
        protected ItemViewHolder createBinder() {
            return new ItemViewHolder();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recurring_with_options;
        }

        public int getPosition() {
            return this.position;
        }

        public StandingOrder getRecurring() {
            return this.recurring;
        }

        /**
         * Every row reports itself enabled, so row taps reach onItemClick.
         */
        @Override
        public boolean isEnabled() {
            return true;
        }

        public boolean isExpanded() {
            return this.expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setPosition(int i) {
            this.position = i;
        }

        public void setRecurring(StandingOrder standingOrder) {
            this.recurring = standingOrder;
        }
    }

    /**
     * statusIndex selects the option whose value is sent as "standOrderStatus", while statusFilter
     * selects the local filter in onResult: 0 keeps "active" orders, 1 keeps "blocked" ones, and
     * any other value adds nothing. Both are always set from the same position.
     */
    private int statusIndex;
    private TypedListAdapter adapter;
    /**
     * Full list of standing orders from the last response, before status filtering.
     */
    private ArrayList allRecurrings;
    private FontTextView statusText;
    /**
     * Labels shown in the status picker; a picked position also indexes the benefit-list options,
     * so the two lists are expected to be in the same order.
     */
    private ArrayList statusLabels;
    private FontTextView newPaymentButton;
    private ListView recurringList;
    private EditText filterField;
    private int statusFilter = 0;
    private RecurringPaymentViewModel viewModel;
    private String selectedRecurringId;
    /**
     * Snapshot of the rows from the last load. The text filter rebuilds the adapter from it alone,
     * so it must be refilled each time the adapter is loaded.
     */
    private final ArrayList items = new ArrayList();
    private BenefListType standOrderStatus;
    /**
     * Set when leaving for an editor screen; onResume consumes it and reloads once.
     */
    private boolean editPending;
    private View rootView;


    /**
     * Builds the request parameters: typeId "4" plus the value of the status option at
     * statusIndex. It requires standOrderStatus to have been found in onCreateView.
     */
    private ArrayList buildStatusParams() {
        String value = ((ValueLabel) this.standOrderStatus.getOptions().get(this.statusIndex)).getValue();
        ArrayList list = new ArrayList();
        list.add(new KeyValuePair("typeId", Integer.toString(4)));
        list.add(new KeyValuePair("standOrderStatus", value));
        return list;
    }

    /**
     * The filter text is cleared first because the text watcher rebuilds the adapter from items.
     * Clearing the adapter and items afterwards leaves the list empty and hidden until onResult
     * refills it.
     */
    private void reloadRecurrings() {
        this.filterField.setText("");
        this.adapter.clear();
        this.items.clear();
        this.adapter.notifyDataSetChanged();
        this.recurringList.setVisibility(View.GONE);
        this.viewModel.showSelectionDialog(buildStatusParams(), getChildFragmentManager());
    }

    /**
     * Creates the adapter and attaches it to the list; the filter's text watcher is added later,
     * in onViewCreated.
     */
    private void bindViews(View view) {
        this.statusText = view.findViewById(R.id.paymentStatusTV);
        this.statusLabels = new ArrayList(Arrays.asList(getResources().getStringArray(R.array.recurring_payments_status)));
        FontTextView fontTextView = view.findViewById(R.id.button_new_recurring_payment);
        this.newPaymentButton = fontTextView;
        fontTextView.setOnClickListener(this);
        ListView listView = view.findViewById(R.id.list_recurrings);
        this.recurringList = listView;
        TypedListAdapter typedListAdapter = new TypedListAdapter(getActivity());
        this.adapter = typedListAdapter;
        listView.setAdapter(typedListAdapter);
        this.recurringList.setOnItemClickListener(this);
        this.filterField = view.findViewById(R.id.edt_filter);
    }

    /**
     * Tapping the frame around the list closes the picker without changing the status.
     */
    private static void onDialogFrameClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The position sets both the request index and the local filter before reloading, so the next
     * response is filtered by the new status.
     */
    private void onStatusSelected(Dialog dialog, int position, String label) {
        this.statusIndex = position;
        this.statusFilter = position;
        reloadRecurrings();
        this.statusText.setText(label);
        dialog.dismiss();
    }

    /**
     * Opens a full-screen dialog with a transparent background that lists statusLabels.
     * requireNonNull throws if the dialog has no window.
     */
    private void showStatusPicker(final View view) {
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(-1, -1);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerList);
        FrameLayout frameLayout = dialog.findViewById(R.id.mainFrame);
        frameLayout.setOnClickListener(view2 -> onDialogFrameClick(dialog, view2));
        StringSpinnerAdapter stringSpinnerAdapter = new StringSpinnerAdapter(getActivity(), this.statusLabels, (position, label) -> onStatusSelected(dialog, position, label));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(stringSpinnerAdapter);
        dialog.setCancelable(true);
        dialog.show();
        // Applied after show, giving the list a bottom margin equal to the navigation bar height
        // so its last rows are not drawn under the bar.
        int navigationBarHeight = CashWithdrawalFragment.getNavigationBarHeight(requireActivity());
        LinearLayout linearLayout = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams();
        marginLayoutParams.bottomMargin = navigationBarHeight;
        linearLayout.setLayoutParams(marginLayoutParams);
    }

    /**
     * Nothing happens when the confirmation dialog closes.
     */
    private static void onDeletedDialogDismissed(DialogInterface dialogInterface) {
    }

    private static void onErrorDialogDismissed(DialogInterface dialogInterface) {
    }

    /**
     * Clears the selected order in the session, unlike openEdit and onItemClick, which store one.
     * Request code 15 is the one onActivityResult forwards to the host activity.
     */
    private void startNewRecurring() {
        Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
        RecurringSession.getInstance().setSelectedStandingOrder(null);
        intent.putExtra("recurringType", 4);
        this.editPending = true;
        startActivityForResult(intent, 15);
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        return false;
    }

    /**
     * The server's message is shown only while a connection is reported; both paths return false.
     */
    @Override
    public boolean onStandingOrdersError(Storage.ClientException exception) {
        ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppUtils.isConnected(connectivityManager)) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), exception.getMessage(), dialogInterface -> onErrorDialogDismissed(dialogInterface));
            return false;
        }
        return false;
    }

    /**
     * Rebuilds the list from the response, keeping one status. Each added row gets the next
     * adapter index, for example orders [active A, blocked B, active C] with statusFilter 0 give A
     * position 0 and C position 1. With statusFilter 1, B gets position 0. A status of null would
     * throw in equals.
     */
    @Override
    public void onResult(RecurringListResponse recurringListResponse) {
        int i;
        this.allRecurrings = recurringListResponse.getStandingOrders();
        this.items.clear();
        this.adapter.clear();
        this.adapter.notifyDataSetChanged();
        if (this.statusFilter == 0) {
            int i2 = 0;
            for (StandingOrder standingOrder : (ArrayList<StandingOrder>) recurringListResponse.getStandingOrders()) {
                RecurringItem recurringItem = new RecurringItem(requireActivity().getBaseContext());
                if (standingOrder.getStatus().equals("active")) {
                    recurringItem.setRecurring(standingOrder);
                    recurringItem.setPosition(i2);
                    this.adapter.addItem(recurringItem);
                    i2++;
                }
            }
            // The counter is carried on, but it is nonzero only when statusFilter is 0, in which
            // case the blocked loop does not run, so each status starts at 0.
            i = i2;
        } else {
            i = 0;
        }
        if (this.statusFilter == 1) {
            for (StandingOrder standingOrder : (ArrayList<StandingOrder>) recurringListResponse.getStandingOrders()) {
                RecurringItem recurringItem = new RecurringItem(requireActivity().getBaseContext());
                if (standingOrder.getStatus().equals("blocked")) {
                    recurringItem.setRecurring(standingOrder);
                    recurringItem.setPosition(i);
                    this.adapter.addItem(recurringItem);
                    i++;
                }
            }
        }
        if (this.adapter.isEmpty()) {
            this.recurringList.setVisibility(View.GONE);
        } else {
            this.recurringList.setVisibility(View.VISIBLE);
            this.adapter.notifyDataSetChanged();
        }
        // Copies the rows now in the adapter into items so the name filter has a full set to
        // filter from.
        for (int index = 0; index < this.adapter.getCount(); index++) {
            this.items.add((RecurringItem) this.adapter.getItem(index));
        }
        // The new-payment button is shown only once a list response has arrived.
        this.rootView.findViewById(R.id.button_new_recurring_payment).setVisibility(View.VISIBLE);
    }

    /**
     * Called after a deletion; it reports success and fetches the list again.
     */
    @Override
    public void onResult(StatusResponse4 statusResponse4) {
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), getString(R.string.recurring_payment_deleted), dialogInterface -> onDeletedDialogDismissed(dialogInterface));
        reloadRecurrings();
    }

    /**
     * This runs before onResume, and openEdit also set editPending, so an OK result from the
     * editor reloads here and again in onResume. For request 15, a result carrying an "item" extra
     * is passed on as the host activity's own result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            reloadRecurrings();
        }
        if (requestCode == 15 && intent != null && intent.hasExtra("item")) {
            requireActivity().setResult(resultCode, intent);
        }
    }

    /**
     * Marks an edit as pending and clears RecurringsFragment.initialized before opening the editor
     * empty.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_new_recurring_payment) {
            this.editPending = true;
            RecurringsFragment.initialized = false;
            startNewRecurring();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The view model is scoped to this fragment.
        this.viewModel = (RecurringPaymentViewModel) new ViewModelProvider(this).get(RecurringPaymentViewModel.class);
    }

    /**
     * statusIndex is the index of the first "standOrderStatus" option whose value equals the
     * list's selected value, or 0 if none matches. For example, options [a, b, c] with b selected
     * give 1, so the blocked filter is used. statusFilter copies it, so option order must match
     * the filter numbering. editPending is reset so the first onResume does not load a second
     * time.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_foreign_recurring, viewGroup, false);
        bindViews(this.rootView);
        this.editPending = false;
        this.statusText.setText((CharSequence) this.statusLabels.get(0));
        this.statusText.setOnClickListener(view -> showStatusPicker(view));
        Iterator<BenefListType> it = RecurringSession.getInstance().getBenefitLists().iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BenefListType next = it.next();
            if (next.getKey().equals("standOrderStatus")) {
                this.standOrderStatus = next;
                this.statusIndex = 0;
                List<ValueLabel> values = next.getOptions();
                int i = 0;
                while (true) {
                    if (i >= values.size()) {
                        break;
                    } else if (values.get(i).getValue().equals(this.standOrderStatus.getSelectedValue())) {
                        this.statusIndex = i;
                        break;
                    } else {
                        i++;
                    }
                }
                break;
            }
        }
        this.statusFilter = this.statusIndex;
        this.statusText.setText((CharSequence) this.statusLabels.get(this.statusIndex));
        reloadRecurrings();
        return this.rootView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Opens the editor without asking for a result; editPending makes onResume reload when the
        // user returns.
        RecurringItem recurringItem = (RecurringItem) this.adapter.getItem(i);
        RecurringSession.getInstance().setSelectedStandingOrder(recurringItem);
        Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
        intent.putExtra("recurringType", 4);
        this.editPending = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading so that one return from an editor causes exactly
        // one reload.
        if (this.editPending) {
            this.editPending = false;
            reloadRecurrings();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The watcher clears the adapter before each change, re-adds matching items during it, and
        // re-sets the adapter on the list afterwards so the list redraws with the new rows.
        // Clearing the field in reloadRecurrings also runs this cycle.
        this.filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                RecurringPaymentsFragment.getListView(RecurringPaymentsFragment.this).setAdapter(RecurringPaymentsFragment.getAdapter(RecurringPaymentsFragment.this));
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                RecurringPaymentsFragment.getAdapter(RecurringPaymentsFragment.this).clear();
            }

            // Re-adds the items whose recipient name contains the filter text.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Matching ignores case and renumbers positions so toggleDetails still finds each
                // item. For example, recipients Ana, Ivan and Marko with filter "an" give Ana
                // position 0 and Ivan position 1. An empty filter matches every item.
                int i4 = 0;
                for (int i5 = 0; i5 < RecurringPaymentsFragment.getItems(RecurringPaymentsFragment.this).size(); i5++) {
                    RecurringItem recurringItem = (RecurringItem) RecurringPaymentsFragment.getItems(RecurringPaymentsFragment.this).get(i5);
                    if (AppUtils.getProductNameOrAlias("recipientName", ((RecurringItem) RecurringPaymentsFragment.getItems(RecurringPaymentsFragment.this).get(i5)).getRecurring().getDetails().getRecipient()).toLowerCase().contains(RecurringPaymentsFragment.getFilterField(RecurringPaymentsFragment.this).getText().toString().toLowerCase())) {
                        recurringItem.setPosition(i4);
                        RecurringPaymentsFragment.getAdapter(RecurringPaymentsFragment.this).addItem((RecurringItem) RecurringPaymentsFragment.getItems(RecurringPaymentsFragment.this).get(i5));
                        i4++;
                    }
                }
            }
        });
    }

    /**
     * Static accessors through which the nested row and watcher classes read and write this
     * fragment's private state.
     */
    static ArrayList getItems(RecurringPaymentsFragment recurringPaymentsFragment) {
        return recurringPaymentsFragment.items;
    }

    static TypedListAdapter getAdapter(RecurringPaymentsFragment recurringPaymentsFragment) {
        return recurringPaymentsFragment.adapter;
    }

    static EditText getFilterField(RecurringPaymentsFragment recurringPaymentsFragment) {
        return recurringPaymentsFragment.filterField;
    }

    static ListView getListView(RecurringPaymentsFragment recurringPaymentsFragment) {
        return recurringPaymentsFragment.recurringList;
    }

    static RecurringPaymentViewModel getViewModel(RecurringPaymentsFragment recurringPaymentsFragment) {
        return recurringPaymentsFragment.viewModel;
    }

    static String getSelectedRecurringId(RecurringPaymentsFragment recurringPaymentsFragment) {
        return recurringPaymentsFragment.selectedRecurringId;
    }

    static void setSelectedRecurringId(RecurringPaymentsFragment recurringPaymentsFragment, String recurringId) {
        recurringPaymentsFragment.selectedRecurringId = recurringId;
    }

    static void setEditPending(RecurringPaymentsFragment recurringPaymentsFragment, boolean editPending) {
        recurringPaymentsFragment.editPending = editPending;
    }
}
