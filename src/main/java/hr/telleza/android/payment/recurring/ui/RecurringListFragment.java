/*
 * Lists the user's standing orders, lets them switch between active and blocked ones, filters them
 * by payee, and opens, creates or deletes them. Each load goes through reloadRecurrings, which
 * clears the list and asks the view model using a type-8 request and the chosen status value. The
 * answer arrives in onResult(RecurringListResponse), which keeps only orders matching statusMode,
 * numbers them and copies them into allItems. The search box rebuilds the adapter from allItems on
 * each edit. Opening an editor sets pendingRefresh, so onResume reloads when the user returns, and
 * each row keeps its own position and expanded state, which toggling and rebinding rely on.
 */
package hr.telleza.android.payment.recurring.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RecurringListResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StandingOrder;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StandingOrderFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FiltersSorterFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RecurringListFragment extends Fragment implements StandingOrderFragment.ErrorHandler, StandingOrderFragment.ResultHandler, AdapterView.OnItemClickListener, FiltersSorterFragment.ErrorHandler, FiltersSorterFragment.ResultHandler, View.OnClickListener{
    private EditText searchField;
    /**
     * Unfiltered copy of the last loaded, status-matched rows; the search watcher rebuilds the
     * adapter from it, so it must be refilled whenever the adapter is reloaded.
     */
    private final ArrayList<RecurringItem> allItems = new ArrayList();
    private View rootView;
    private TypedListAdapter adapter;
    private ListView recurringListView;
    private RecurringPaymentViewModel viewModel;
    private String selectedRecurringId;
    private ArrayList recurrings;
    /**
     * Status option list from the session whose type is "standOrderStatus"; it is found in
     * onCreateView and buildRequestParams needs it before any load.
     */
    private BenefListType statusFilter;
    /**
     * Index into both statusFilter's options and statusLabels, so the two lists must line up by
     * position.
     */
    private int statusIndex;
    private FontTextView statusText;
    private ArrayList statusLabels;
    // 0 shows active standing orders, 1 shows blocked ones
    private int statusMode = 0;
    private FontTextView newPaymentButton;
    /**
     * Set when an editor is opened; onResume consumes it to reload once the user comes back.
     */
    private boolean pendingRefresh;


    /**
     * Builds the list request: typeId is always "8", and standOrderStatus is the value of the
     * option at statusIndex, so index 1 sends the second option's value.
     */
    private ArrayList buildRequestParams() {
        String status = ((ValueLabel) statusFilter.getOptions().get(statusIndex)).getValue();
        ArrayList params = new ArrayList();
        params.add(new KeyValuePair("typeId", Integer.toString(8)));
        params.add(new KeyValuePair("standOrderStatus", status));
        return params;
    }
    /**
     * Clears the search text first, then empties the adapter and allItems and hides the list, so
     * nothing stale shows while the new request runs.
     */
    private void reloadRecurrings() {
        searchField.setText("");
        adapter.clear();
        allItems.clear();
        adapter.notifyDataSetChanged();
        recurringListView.setVisibility(View.GONE);
        viewModel.showSelectionDialog(buildRequestParams(), getChildFragmentManager());
    }



    private void initViews(View view) {

        statusText = view.findViewById(R.id.paymentStatusTV);
        // Labels shown in the status text and the picker; their order must match the status
        // options.
        statusLabels = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.recurring_payments_status)));

        newPaymentButton = view.findViewById(R.id.button_new_recurring_payment);
        newPaymentButton.setOnClickListener(this);
        recurringListView = view.findViewById(R.id.list_recurrings);
        adapter = new TypedListAdapter(getActivity());

        recurringListView.setAdapter(adapter);
        recurringListView.setOnItemClickListener(this);
        searchField = view.findViewById(R.id.edt_filter);

    }


    private static void dismissDialog(Dialog dialog, View v)
    {
        dialog.dismiss();
    }

    /**
     * Picker callback: the picked position becomes both the request index and the statusMode used
     * to filter the response, so only 0 (active) and 1 (blocked) lead to rows being shown. Unlike
     * reloadRecurrings, it leaves the current rows in place until onResult replaces them.
     */
    private void onStatusSelected(Dialog dialog, int position, String selectedValue) {
        statusIndex = position;
        statusMode = position;
        searchField.setText("");
        viewModel.showSelectionDialog(buildRequestParams(), getChildFragmentManager());

        statusText.setText(selectedValue);
        dialog.dismiss();
    }

    private void showStatusPicker(View view) {
        // Full-screen dialog with a transparent background; tapping mainFrame around the list
        // dismisses it.
        final Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(R.layout.spinner_layout);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(true);
        final RecyclerView itemPicker = dialog.findViewById(R.id.recyclerList);
        dialog.findViewById(R.id.mainFrame).setOnClickListener((v) -> dismissDialog(dialog, v));
        // Each tap passes the label's position and text to onStatusSelected, together with this
        // dialog so that it can close it.
        StringSpinnerAdapter adapter = new StringSpinnerAdapter(this.getActivity(), statusLabels, (listValue, selectedValue) -> onStatusSelected(dialog, listValue, selectedValue));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        itemPicker.setLayoutManager(layoutManager);
        itemPicker.setAdapter(adapter);
        dialog.setCancelable(true);
        //Show the dialog!
        dialog.show();
        // Once the dialog is shown, lifts mainView by giving it a bottom margin equal to the
        // navigation bar height.
        int navBarHeight = CashWithdrawalFragment.getNavigationBarHeight(this.requireActivity());
        LinearLayout mainView = dialog.findViewById(R.id.mainView);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
        marginLayoutParams.bottomMargin = navBarHeight;
        mainView.setLayoutParams(marginLayoutParams);
    }

    private static void onInfoDialogDismissed(DialogInterface dialog) {
    }

    private static void onErrorDialogDismissed(DialogInterface dialog) {
    }

    /**
     * Shows the error message only when a network connection is present, and returns false in
     * every case.
     */
    @Override
    public boolean onStandingOrdersError(Storage.ClientException clientException) {
        if (AppUtils.isConnected((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
            AppConstants.showConfirmationActivity(getActivity(),
                    getString(R.string.info), clientException.getMessage(), RecurringListFragment::onErrorDialogDismissed);
        }
        return false;
    }

    @Override
    public boolean handleError(Storage.ClientException listStandingOrdersException) {
        return false;
    }

    @Override
    public void onResult(RecurringListResponse response) {
        recurrings = response.getStandingOrders();
        // j counts the kept orders and becomes each row's position; for example, statuses
        // [blocked, active, active] with mode 0 give two rows with positions 0 and 1.
        int j = 0;
        allItems.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();

        // A statusMode other than 0 or 1 matches neither loop and leaves the list empty.
        if(statusMode==0){
            for (StandingOrder standingOrder : (ArrayList<StandingOrder>) response.getStandingOrders()) {
                // A row is built for every order, but it is added only when the status matches.
                RecurringItem recurringItem = new RecurringItem(requireActivity().getBaseContext());
                if (standingOrder.getStatus().equals("active")) {
                    recurringItem.setRecurring(standingOrder);
                    recurringItem.setPosition(j);
                    adapter.addItem(recurringItem);
                    j++;
                }
            }
        }
        if(statusMode==1){
            for (StandingOrder standingOrder : (ArrayList<StandingOrder>) response.getStandingOrders()) {
                RecurringItem recurringItem = new RecurringItem(requireActivity().getBaseContext());
                if (standingOrder.getStatus().equals("blocked")) {
                    recurringItem.setRecurring(standingOrder);
                    recurringItem.setPosition(j);
                    adapter.addItem(recurringItem);
                    j++;
                }
            }
        }

        // The list stays hidden when no order matched the chosen status.
        if(adapter.isEmpty()){
            recurringListView.setVisibility(View.GONE);

        }else{
            recurringListView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        // Copies the shown rows into allItems so that later searches filter from this result.
        int i = 0;

        while (i < adapter.getCount()) {
            allItems.add((RecurringItem) adapter.getItem(i));
            i++;
        }

        // The new-payment button is made visible after each completed load.
        rootView.findViewById(R.id.button_new_recurring_payment).setVisibility(View.VISIBLE);
    }


    /**
     * Reports that a standing order was deleted, then reloads so that it disappears from the list.
     */
    @Override
    public void onResult(StatusResponse4 statusResponse) {
        AppConstants.showConfirmationActivity(requireActivity(), getString(R.string.info),
                getString(R.string.recurring_payment_deleted), RecurringListFragment::onInfoDialogDismissed);
        reloadRecurrings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult( requestCode,  resultCode, intent);
        // Request 4 comes from openEditor, and a successful edit triggers a reload. Request 15
        // comes from openNewRecurringEditor, and a result carrying an "item" extra is passed on to
        // the hosting activity with its result code.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            reloadRecurrings();
        }if(requestCode == 15 && intent!=null && intent.hasExtra("item")){
            requireActivity().setResult(resultCode,intent);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_new_recurring_payment) {
            pendingRefresh = true;
            RecurringsFragment.initialized=false;
            openNewRecurringEditor();
        }
    }

    /**
     * Clears the session's item so the editor starts with no existing order, and asks for a result
     * under request 15.
     */
    private void openNewRecurringEditor() {
        Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
        RecurringSession.getInstance().setRecurringItem(null);
        intent.putExtra("recurringType", 8);
        pendingRefresh = true;
        startActivityForResult(intent, 15);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(RecurringPaymentViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_budget_recurring, container, false);
        initViews(rootView);

        pendingRefresh = false;
        // Default label shown before the saved status is looked up; it is overwritten below.
        statusText.setText((CharSequence) statusLabels.get(0));
        statusText.setOnClickListener((view)->showStatusPicker(view));

        List<BenefListType> benefLists = RecurringSession.getInstance().getBenefLists();

        // Takes the first list of type "standOrderStatus" and picks the option whose value equals
        // its selected value; if none matches, index 0 stays.
        for (BenefListType benefListType : benefLists) {
            if (benefListType.getType().equals("standOrderStatus")) {
                statusFilter = benefListType;
                int i = 0;
                statusIndex = 0;

                for (List<ValueLabel> filters = statusFilter.getOptions();i<filters.size();i++) {
                    if (filters.get(i).getValue().equals(statusFilter.getSelectedValue())) {
                        statusIndex = i;
                        break;
                    }
                }

                break;
            }
        }

        // Filtering starts with the same index that selects the request, then a load begins. This
        // runs before onViewCreated adds the search watcher, so this first clearing of the search
        // box triggers no filtering.
        statusMode = statusIndex;
        statusText.setText((CharSequence) statusLabels.get(statusIndex));
        reloadRecurrings();
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Hands the tapped row to the editor through RecurringSession rather than the intent. No
        // result is requested, so the refresh relies on pendingRefresh in onResume.
        RecurringItem item = (RecurringItem) adapter.getItem(i);
        RecurringSession.getInstance().setRecurringItem(item);

        Intent intent = new Intent(getActivity(), ActivityEditRecurring.class);
        intent.putExtra("recurringType", 8);
        pendingRefresh = true;
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each editor visit causes one reload here.
        if (pendingRefresh) {
            pendingRefresh = false;
            reloadRecurrings();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Filtering runs in three steps per edit: the adapter is cleared before the change,
        // matching rows from allItems are re-added during it, and the adapter is set on the list
        // again afterwards to redraw it.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                recurringListView.setAdapter(adapter);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int j = 0;
                int k = 0;
                while (j < allItems.size()) {
                    RecurringItem bookmark = (RecurringItem) allItems.get(j);
                    // Case-insensitive substring match on the payee's display name, with matched
                    // rows renumbered from 0; with names Rent, Gas and Parking and the query "r",
                    // Rent gets 0 and Parking gets 1. The renumbering keeps toggleOptions pointing
                    // at the right adapter row.
                    if (AppUtils.getProductNameOrAlias("recipientName", ((RecurringItem) allItems.get(j)).getRecurring().getDetails().getPayee()).toLowerCase().contains(searchField.getText().toString().toLowerCase())) {
                        bookmark.setPosition(k);
                        adapter.addItem((RecurringItem) allItems.get(j));
                        k++;
                    }
                    j++;
                }
            }
        });
    }

    /**
     * One list row: it wraps a StandingOrder together with its current adapter position and
     * whether its options panel is expanded, and it is inflated from item_recurring_with_options
     * and bound through RecurringItemHolder.
     */
    public class RecurringItem extends AbstractViewBinder {
        private Context context;
        private boolean optionsVisible;
        private int position;
        private StandingOrder recurring;

        /**
         * Caches the row's views and wires the tap, delete and edit actions to the row it last
         * bound.
         */
        private class RecurringItemHolder implements AbstractViewBinder.ViewBinder {
            private TextView amountText;
            private Button deleteButton;
            private Button editButton;
            private LinearLayout accountLayout;
            private TextView nameText;
            private TextView payeeText;
            private ImageButton optionsButton;
            private LinearLayout optionsLayout;

            private RecurringItemHolder() {
            }

            /**
             * Deletes using the id that askDeleteConfirmation stored on the fragment, not anything
             * from this view.
             */
            private void deleteRecurring(View view) {
                viewModel.showReferenceDialog(selectedRecurringId, getChildFragmentManager());
            }

            private void toggleOptions(RecurringItem recurringItem, View view) {
                ((RecurringItem) adapter.getItem(recurringItem.getPosition())).setOptionsVisible(optionsLayout.getVisibility() == View.GONE);
                adapter.notifyDataSetChanged();
            }

            private void askDeleteConfirmation(RecurringItem recurringItem, View view) {
                // Stored on the fragment so that the confirmation callback knows which order to
                // delete.
                RecurringListFragment.this.selectedRecurringId = recurringItem.getRecurring().getId();
                AppUtils.showConfirmDialog(RecurringListFragment.this.requireContext(), RecurringListFragment.this.getResources().getString(R.string.info),
                        RecurringListFragment.this.getResources().getString(R.string.recurring_confirm_delete_title), null, null, this::deleteRecurring, null, null);
            }

            /**
             * Opens the editor for this order under request 4, so a successful save reloads
             * through onActivityResult.
             */
            private void openEditor(RecurringItem recurringItem, View view) {
                RecurringSession.getInstance().setRecurringItem(recurringItem);

                Intent intent = new Intent(RecurringListFragment.this.getActivity(), ActivityEditRecurring.class);
                intent.putExtra("recurringType", 8);
                RecurringListFragment.this.pendingRefresh = true;
                RecurringsFragment.initialized = true;
                RecurringListFragment.this.startActivityForResult(intent, 4);
            }

            @Override
            public void attach(AbstractViewBinder abstractViewBinder) {
                bindRecurring((RecurringItem) abstractViewBinder);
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
                // The edit button starts hidden, but bindRecurring still sets its listener.
                editButton.setVisibility(View.GONE);
                deleteButton = view.findViewById(R.id.imgDelete);
            }

            public void bindRecurring(RecurringItem recurringItem) {
                nameText.setText(recurringItem.getRecurring().getName());
                amountText.setText(AppUtils.formatCents(recurringItem.getRecurring().getDetails().getAmount().getValue().longValue()) + " " + recurringItem.getRecurring().getDetails().getAmount().getCurrency());
                payeeText.setText(AppUtils.getProductNameOrAlias("recipientName", recurringItem.getRecurring().getDetails().getPayee()));
                // The collapsed or expanded state is reapplied, with animation, each time the row
                // is bound, because rows are rebound after every notifyDataSetChanged.
                if (!recurringItem.isOptionsVisible()) {
                    RecurringItem.this.collapseLayout(optionsButton, optionsLayout);
                } else {
                    RecurringItem.this.expandLayout(optionsButton, optionsLayout);
                }

                accountLayout.setOnClickListener(v -> toggleOptions(recurringItem, v));
                deleteButton.setOnClickListener(v -> askDeleteConfirmation(recurringItem, v));
                editButton.setOnClickListener(v -> openEditor(recurringItem, v));
            }
        }

        public RecurringItem(Context context) {
            optionsVisible = false;
            this.context = context;
        }

        /**
         * Rotates the arrow back and slides the panel up by its own height while fading it out
         * over 300 ms, then hides it when the animation ends.
         */
        private void collapseLayout(ImageButton button, LinearLayout layout) {
            button.animate().rotation(0.0F).setDuration(300L).start();
            layout.animate().translationY(-(float) layout.getHeight()).alpha(0.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    layout.setVisibility(View.GONE);
                }
            }).start();
        }

        /**
         * Makes the panel visible before animating so the slide-in can be seen. The new no-op
         * listener replaces the collapse listener on the panel's animator, which would otherwise
         * hide the panel at the end of this expansion.
         */
        private void expandLayout(ImageButton button, LinearLayout layout) {
            button.animate().rotation(180.0F).setDuration(300L).start();
            layout.setVisibility(View.VISIBLE);
            layout.animate().translationY(0.0F).alpha(1.0F).setDuration(300L).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                }
            }).start();
        }

        public int getPosition() {
            return position;
        }

        public StandingOrder getRecurring() {
            return recurring;
        }

        @Override
        protected RecurringItemHolder createBinder() {
            return new RecurringItemHolder();
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_recurring_with_options;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        public boolean isOptionsVisible() {
            return optionsVisible;
        }

        public void setPosition(int i) {
            position = i;
        }

        public void setOptionsVisible(boolean optionsVisible) {
            this.optionsVisible = optionsVisible;
        }

        public void setRecurring(StandingOrder recurring) {
            this.recurring = recurring;
        }



    }
}
