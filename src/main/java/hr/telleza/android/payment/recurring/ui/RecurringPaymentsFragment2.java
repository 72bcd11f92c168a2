/*
 * Shows the user's standing orders for one status at a time and lets them filter, expand, delete
 * or add orders. onCreateView binds the views, finds the "standOrderStatus" options in the
 * RecurringSession and picks the stored selection, then loadPayments hands the request parameters
 * to the view model. When a RecurringListResponse reaches onResult, rows are built for "active"
 * (tab 0) or "blocked" (tab 1) orders and also copied into filteredItems, which the name filter
 * rebuilds the adapter from. selectedStatusIndex and listTab always move together. The refresh
 * flag and the activity results reload the list after edits, and a StatusResponse4 result reloads
 * it after a delete.
 */
package hr.telleza.android.payment.recurring.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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

public class RecurringPaymentsFragment2 extends Fragment implements StandingOrderFragment.ErrorHandler, StandingOrderFragment.ResultHandler, AdapterView.OnItemClickListener, FiltersSorterFragment.ErrorHandler, FiltersSorterFragment.ResultHandler, View.OnClickListener {
    /**
     * Holds the raw order list from the latest list response, before any status filtering.
     */
    private ArrayList payments;
    private TypedListAdapter adapter;
    private ListView listView;
    private EditText filterInput;
    private FontTextView statusText;
    /**
     * Picker labels from a string array, read with the same index as statusType's options, so the
     * two must be in the same order.
     */
    private ArrayList statusNames;
    private int selectedStatusIndex;
    private BenefListType statusType;
    private View rootView;
    private FontTextView addPaymentButton;
    /**
     * Chooses the status that onResult keeps: 0 keeps "active" orders, 1 keeps "blocked" orders,
     * and any other value adds no rows.
     */
    private int listTab = 0;
    /**
     * Copy of every row shown after the last list result; the text filter rebuilds the adapter
     * from this copy, because beforeTextChanged has already emptied the adapter.
     */
    private final ArrayList filteredItems = new ArrayList();
    private RecurringPaymentViewModel recurringPaymentsiewModel;
    /**
     * Set before another activity is launched, so that onResume reloads the list once on return.
     */
    private boolean refresh;
    /**
     * Id of the order whose delete confirmation is open; showSelectDialog writes it and
     * deleteSelected reads it, so the last dialog opened wins.
     */
    private String selectedId;

    /**
     * statusType must already be set by onCreateView; the request always sends typeId "3" plus the
     * value of the option at selectedStatusIndex.
     */
    private ArrayList makeRequestsParams() {
        ValueLabel status = (ValueLabel) statusType.getOptions().get(selectedStatusIndex);
        ArrayList params = new ArrayList<>();
        params.add(new KeyValuePair("typeId",Integer.toString(3)));
        params.add(new KeyValuePair("standOrderStatus", status.getValue()));
        return params;
    }

    /**
     * Clearing the filter text comes first, so any rows the text watcher adds back from the old
     * snapshot are removed by the adapter.clear() that follows; the list stays hidden until
     * onResult has rows to show.
     */
    private void loadPayments() {
        filterInput.setText("");
        adapter.clear();
        filteredItems.clear();
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.GONE);
        recurringPaymentsiewModel.showSelectionDialog(makeRequestsParams(), getChildFragmentManager());
    }

    /**
     * Binds the views and the adapter; it must run before any code that touches listView, adapter,
     * filterInput or statusText.
     */
    private void setupUI(View view) {
        statusText = view.findViewById(R.id.paymentStatusTV);
        statusNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.recurring_payments_status)));
        addPaymentButton = view.findViewById(R.id.button_new_recurring_payment);
        addPaymentButton.setOnClickListener(this);
        listView = view.findViewById(R.id.list_recurrings);
        adapter = new TypedListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        filterInput = view.findViewById(R.id.edt_filter);
    }

    /**
     * The tapped view is ignored; the picker is only dismissed.
     */
    private static void dismissPicker(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * One position drives both the request and the local filter: for example, picking position 1
     * sends option 1's value and sets listTab to 1, so onResult keeps only "blocked" orders.
     */
    private void onStatusPicked(Dialog dialog, int position, String item) {
        selectedStatusIndex = position;
        listTab = position;
        loadPayments();
        statusText.setText(item);
        dialog.dismiss();
    }

    /**
     * Opens a full-screen dialog with a transparent background over a status list; tapping the
     * outer frame closes it, and tapping a row goes to onStatusPicked.
     */
    private void createPicker(View view) {
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.spinner_layout);
        // requireNonNull makes a missing dialog window fail here with a NullPointerException
        // instead of at a later call.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView recyclerList = dialog.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = dialog.findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(view2 -> {
            RecurringPaymentsFragment2.dismissPicker(dialog, view2);
        });
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(getActivity(), statusNames, (position, item) -> {
            this.onStatusPicked(dialog, position, item);
        });
        recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerList.setAdapter(adapter);
        dialog.setCancelable(true);
        dialog.show();
        // Keep the picker content above the navigation bar
        int px = CashWithdrawalFragment.getNavigationBarHeight(requireActivity());
        LinearLayout mainContainer = dialog.findViewById(R.id.mainView);
        // The cast requires the mainView container's layout params to be MarginLayoutParams, or it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
        params.bottomMargin = px;
        mainContainer.setLayoutParams(params);
    }

    /**
     * Passed as the close callback for the deletion notice; closing it needs no further action.
     */
    private static void onDeletedDialogClosed(DialogInterface dialog) {
    }

    /**
     * Passed as the close callback for the error notice; closing it needs no further action.
     */
    private static void onErrorDialogClosed(DialogInterface dialog) {
    }

    /**
     * Clearing the selected recurring payment means the edit activity starts with no existing
     * order; request code 15 routes its result to the forwarding branch of onActivityResult.
     */
    private void navigateToRecurring() {
        Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
        RecurringSession.getInstance().setSelectedRecurring(null);
        intent.putExtra("recurringType", 3);
        refresh = true;
        startActivityForResult(intent, 15);
    }

    @Override
    public boolean onStandingOrdersError(Storage.ClientException clientException) {
        ConnectivityManager connectivityManager = (ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (AppUtils.isConnected(connectivityManager)) {
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info), clientException.getMessage(), RecurringPaymentsFragment2::onErrorDialogClosed);
        }
        return false;
    }

    @Override
    public boolean handleError(Storage.ClientException clientException) {
        return false;
    }

    @Override
    public void onResult(RecurringListResponse result) {
        int count = 0;
        int i2=0;
        payments = result.getStandingOrders();
        filteredItems.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();

        // Show only the orders matching the selected status tab
        if (listTab == 0) {

            count = 0;
            for (StandingOrder item : (ArrayList<StandingOrder>) result.getStandingOrders()) {
                // A RecurringItem is created for every order, but only orders whose status matches
                // the tab are added to the adapter.
                RecurringItem payment = new RecurringItem(requireActivity().getBaseContext());
                if (item.getStatus().equals("active")) {
                    payment.setPayment(item);
                    payment.setPosition(count);
                    adapter.addItem(payment);
                    count++;
                }
            }
        }
        if (listTab == 1) {
            for (StandingOrder item : (ArrayList<StandingOrder>) result.getStandingOrders()) {
                RecurringItem payment = new RecurringItem(requireActivity().getBaseContext());
                if (item.getStatus().equals("blocked")) {
                    payment.setPayment(item);
                    payment.setPosition(count);
                    adapter.addItem(payment);
                    count++;
                }

            }
        }

        // An empty result hides the list entirely rather than showing an empty list.
        if (adapter.isEmpty()) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        // Copies the rows now in the adapter into filteredItems, so the name filter starts from
        // exactly this status's rows.
        while (i2 < adapter.getCount()) {
            filteredItems.add((RecurringItem) adapter.getItem(i2));
            i2++;
        }
        rootView.findViewById(R.id.button_new_recurring_payment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(StatusResponse4 result) {
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info), getString(R.string.recurring_payment_deleted), RecurringPaymentsFragment2::onDeletedDialogClosed);
        loadPayments();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 4 || resultCode != -1) {
            if (requestCode == 15) {
                if (data != null && data.hasExtra("item")) {
                    requireActivity().setResult(resultCode, data);
                }
                return;
            }
            return;
        }
        loadPayments();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.button_new_recurring_payment) {
            return;
        }
        refresh = true;
        RecurringsFragment.initialized = false;
        navigateToRecurring();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recurringPaymentsiewModel = new ViewModelProvider(this).get(RecurringPaymentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_domestic_recurring, container, false);
        setupUI(rootView);
        refresh = false;
        statusText.setText((CharSequence) statusNames.get(0));
        statusText.setOnClickListener(e -> {
            this.createPicker(e);
        });

        // Preselect the status that matches the stored standOrderStatus value
        Iterator iterator = RecurringSession.getInstance().getBenefList().iterator();
        while (iterator.hasNext()) {
            BenefListType benefListType = (BenefListType) iterator.next();
            String type = benefListType.getType();

            // The first entry typed "standOrderStatus" wins; if no option matches its selected
            // value, index 0 stays in use.
            if (type.equals("standOrderStatus")) {
                this.statusType = benefListType;
                this.selectedStatusIndex = 0;
                List values = benefListType.getOptions();

                for (int i = 0; i < values.size(); i++) {
                    ValueLabel value = (ValueLabel) values.get(i);
                    if (value.getValue().equals(this.statusType.getSelectedValue())) {
                        this.selectedStatusIndex = i;
                        break;
                    }
                }
                // The tab is taken straight from the option index, so the options must be ordered
                // with active first and blocked second for onResult to filter correctly.
                this.listTab = this.selectedStatusIndex;
                statusText.setText((CharSequence) statusNames.get(this.selectedStatusIndex));
                break;
            }
        }


        // Loads only after statusType has been set, because makeRequestsParams reads it.
        loadPayments();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecurringItem payment = (RecurringItem) adapter.getItem(position);
        RecurringSession.getInstance().setSelectedRecurring(payment);
        Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
        intent.putExtra("recurringType", 3);
        refresh = true;

        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refresh) {
            refresh = false;
            loadPayments();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                listView.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Empties the adapter before each change, so onTextChanged can rebuild it from
                // scratch.
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps each snapshot row whose lower-cased display name contains the lower-cased
                // query, and renumbers positions to match the new adapter indexes. For example,
                // with names "Ana" and "Marko", the query "ma" keeps only Marko, at position 0; an
                // empty query keeps every row.
                int filteredPosition = 0;
                int j = 0;

                while (true) {
                    if (j >= filteredItems.size()) {
                        return;
                    }

                    RecurringItem item = (RecurringItem) filteredItems.get(j);
                    String recipientName = ((RecurringItem) filteredItems.get(j)).getPayment().getCounterparty().getRecipientName();
                    String displayName = AppUtils.getProductNameOrAlias("recipientName", recipientName).toLowerCase();
                    String query = filterInput.getText().toString().toLowerCase();
                    if (displayName.contains(query)) {
                        // setPosition changes the shared RecurringItem in filteredItems, so
                        // positions always follow the most recent filter.
                        item.setPosition(filteredPosition);
                        adapter.addItem((RecurringItem) filteredItems.get(j));
                        filteredPosition++;
                    }
                    ++j;
                }
            }

        });
    }


    /**
     * Row model for one standing order. As an inner class it uses the fragment's adapter, view
     * model and selectedId; position is its adapter index, and optionsExpanded keeps the options
     * open or closed across rebinds.
     */
    public class RecurringItem extends AbstractViewBinder {
        private int position;
        private boolean optionsExpanded=false;
        private StandingOrder payment;
        private Context context;

        public RecurringItem(Context context) {
            this.context = context;
        }

        /**
         * Slides the options up by their own height while fading them out over 300 ms, then hides
         * them when the animation ends. The end listener stays on the view's animator until it is
         * replaced, which is why expandOptions sets its own.
         */
        private void collapseOptions(ImageButton expandButton, LinearLayout optionsContainer) {
            expandButton.animate().rotation(0f).setDuration(300).start();
            optionsContainer.animate().translationY((float) (-optionsContainer.getHeight())).alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    optionsContainer.setVisibility(View.GONE);
                }
            }).start();

        }

        /**
         * The container is made visible before the slide-in, so the animation can be seen; the
         * no-op listener replaces the one from collapseOptions, so the container is not hidden
         * after expanding.
         */
        private void expandOptions(ImageButton optionsButton, LinearLayout optionsContainer) {
            optionsButton.animate().rotation(180f).setDuration(300).start();
            optionsContainer.setVisibility(View.VISIBLE);
            optionsContainer.animate().translationY(0f).alpha(1f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            }).start();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recurring_with_options;
        }

        @Override
        protected AbstractViewBinder.ViewBinder createBinder() {
            RecurringListHolder binder = new RecurringListHolder();
            return binder;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        /**
         * bindViews caches the row's views, and attach fills them; click listeners are set again
         * on each attach, so they always use the item that is currently bound.
         */
        private class RecurringListHolder implements AbstractViewBinder.ViewBinder {
            private TextView nameText;
            private TextView amountText;
            private TextView payeeText;
            private ImageButton optionsButton;
            private LinearLayout accountLayout;
            private LinearLayout optionsLayout;
            private Button deleteButton;
            private Button editButton;

            public void displayPayment(RecurringItem item) {
                nameText.setText(item.getPayment().getName());
                // The amount is formatted from its cent value and followed by the currency with a
                // space.
                amountText.setText(AppUtils.formatCents(item.getPayment().getCounterparty().getAmountInfo().getAmount().longValue()) + " " + item.getPayment().getCounterparty().getAmountInfo().getCurrency());
                payeeText.setText(AppUtils.getProductNameOrAlias("recipientName", item.getPayment().getCounterparty().getRecipientName()));

                // The stored state is applied, with its animation, on every bind, even when that
                // state has not changed.
                if (!item.isOptionsExpanded()) {
                    collapseOptions(optionsButton, optionsLayout);
                } else {
                    expandOptions(optionsButton, optionsLayout);
                }

                accountLayout.setOnClickListener(v -> toggleVisibility(item, v));
                deleteButton.setOnClickListener(v -> showSelectDialog(item, v));
                editButton.setOnClickListener(v -> navigateToEdit(item, v));
            }

            /**
             * A hidden options panel (GONE) turns into expanded = true, and any other visibility
             * into false. The item is looked up by its position in the adapter, and
             * notifyDataSetChanged then rebinds the rows, which runs the matching animation.
             */
            private void toggleVisibility(RecurringItem item, View view) {
                ((RecurringItem) adapter.getItem(item.getPosition())).setOptionsExpanded(optionsLayout.getVisibility() == View.GONE);
                adapter.notifyDataSetChanged();
            }

            /**
             * Request code 4 makes onActivityResult reload the list when the editor returns
             * RESULT_OK.
             */
            private void navigateToEdit(RecurringItem item, View view) {
                RecurringSession.getInstance().setSelectedRecurring(item);
                Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
                intent.putExtra("recurringType", 3);
                refresh = true;
                RecurringsFragment.initialized = true;
                startActivityForResult(intent, 4);
            }

            @Override
            public void attach(AbstractViewBinder item) {
                displayPayment((RecurringItem) item);
            }

            @Override
            public void bindViews(View view) {
                nameText = view.findViewById(R.id.text_item_recurring_name);
                amountText = view.findViewById(R.id.text_item_recurring_amount);
                payeeText = view.findViewById(R.id.text_item_recurring_payee);
                optionsButton = view.findViewById(R.id.button_template_options);
                optionsLayout = view.findViewById(R.id.include_parent_layout);
                accountLayout = view.findViewById(R.id.layout_item_account);
                editButton = view.findViewById(R.id.imgEdit);
                // The edit button is hidden each time a row's views are bound.
                editButton.setVisibility(View.GONE);
                deleteButton = view.findViewById(R.id.imgDelete);

            }

            /**
             * Deletes the order recorded in selectedId, not one captured from the row, so it acts
             * on the order whose dialog was opened last.
             */
            private void deleteSelected(View view) {

                recurringPaymentsiewModel.showReferenceDialog(selectedId, getChildFragmentManager());
            }

            /**
             * Records the order's id before showing the confirmation, with deleteSelected passed
             * to the dialog as its click listener.
             */
            private void showSelectDialog(RecurringItem item, View it) {
                selectedId = item.getPayment().getId();
                View.OnClickListener listener = this::deleteSelected;
                AppUtils.showConfirmDialog(requireContext(), getResources().getString(R.string.info), getResources().getString(R.string.recurring_confirm_delete_title), null, null, listener, null, null);
            }
        }

        public int getPosition() {
            return position;
        }
        public boolean isOptionsExpanded() {
            return optionsExpanded;
        }
        public StandingOrder getPayment() {
            return payment;
        }
        /**
         * Written by onResult and by the name filter so that it always equals the row's current
         * adapter index.
         */
        public void setPosition(int position) {
            this.position = position;
        }
        public void setOptionsExpanded(boolean optionsExpanded) {
            this.optionsExpanded = optionsExpanded;
        }

        public void setPayment(StandingOrder payment) {
            this.payment = payment;
        }
    }
}
