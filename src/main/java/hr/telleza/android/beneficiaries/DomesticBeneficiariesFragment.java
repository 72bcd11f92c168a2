/*
 * Shows the user's domestic beneficiaries as an expandable, filterable list in which each row
 * offers pay, edit and delete actions. Each reload clears the filter box and requests the list
 * through BeneficiaryScreens.showTypeScreen; reloads come from onResume, from beneficiary results
 * and from outside callers. onResult then turns the returned Beneficiary4 records into
 * BeneficiaryListItem rows. allBeneficiaries keeps every row while the adapter holds the subset
 * matching the filter, and each row's position has to equal its adapter index for expand and
 * collapse to hit the right row. New and edit open BeneficiaryFormFragment after storing a
 * beneficiary in RecurringSession; delete stores the id and confirms through a dialog.
 */
package hr.telleza.android.beneficiaries;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BeneficiaryList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.FilteredSortedFragment;

import java.util.ArrayList;
import java.util.List;

public class DomesticBeneficiariesFragment extends Fragment
        implements FilteredSortedFragment.ErrorHandler, FilteredSortedFragment.ResultHandler, BeneficiaryFragment.ErrorHandler, BeneficiaryFragment.ResultHandler, View.OnClickListener {

    private View rootView;
    private NonScrollListViewActivity beneficiaryList;
    private TypedListAdapter adapter;
    EditText filterInput;
    private TextView newBeneficiaryButton;
    /**
     * Raw Beneficiary4 records from the latest result.
     */
    ArrayList beneficiaryRecords = new ArrayList();
    /**
     * Id chosen by confirmDelete and read when the dialog's confirm button is pressed; only the
     * latest choice is kept.
     */
    String deleteBeneficiaryId;
    /**
     * Every row of the latest result, unfiltered; both filters rebuild the adapter from this list.
     */
    ArrayList allBeneficiaries = new ArrayList();

    /**
     * Option group found in the session by onCreateView; together with benefTypeIndex, the index
     * of its selected option, it feeds buildTypeParams.
     */
    private BenefListType benefTypeGroup;
    private int benefTypeIndex;

    /**
     * Static, so shared by every instance; set from the host intent's "keyword" extra in onCreate
     * and put back into the filter box after each result.
     */
    public static String filterKeyword;

    public DomesticBeneficiariesFragment() {
    }

    private void setupViews(View view) {
        filterInput = view.findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterInput);
        newBeneficiaryButton = view.findViewById(R.id.button_new_beneficiary);
        newBeneficiaryButton.setOnClickListener(this);
        beneficiaryList = view.findViewById(R.id.list_beneficiaries);
        adapter = new TypedListAdapter(getActivity());
        // The adapter is attached once here; filtering later only swaps its contents.
        beneficiaryList.setAdapter(adapter);
    }

    /**
     * Builds the request parameters: typeId every time, plus benefListTypes when an option exists
     * at benefTypeIndex. Example: with two options and index 1, the second option's value is sent;
     * with no group found, only typeId is sent.
     */
    private ArrayList buildTypeParams(int type) {
        ArrayList params = new ArrayList();
        params.add(new KeyValuePair("typeId", Integer.toString(type)));

        if (benefTypeGroup != null) {
            if (benefTypeGroup.getOptions() != null && benefTypeGroup.getOptions().size() > benefTypeIndex) {
                String benefTypeValue = ((ValueLabel) benefTypeGroup.getOptions().get(benefTypeIndex)).getValue();
                params.add(new KeyValuePair("benefListTypes", benefTypeValue));
            }
        }

        return params;
    }

    @Override
    public boolean handleBeneficiariesError(Storage.ClientException e) {
        // Empties the shown list on a load error so stale rows do not stay on screen.
        adapter.clear();
        adapter.notifyDataSetChanged();
        return Boolean.FALSE;
    }

    @Override
    public boolean onBeneficiaryError(Storage.ClientException e) {
        return Boolean.FALSE;
    }

    @Override
    public void onBeneficiaryResult(StatusResponse4 response) {
        // A successful beneficiary operation result reloads the list.
        reloadBeneficiaries();
    }

    void reloadBeneficiaries() {
        // Clearing the box fires the text watcher, which refills the adapter from the old
        // allBeneficiaries before the new request; onResult later restores filterKeyword. The list
        // is requested with typeId 3.
        filterInput.setText("");
        BeneficiaryScreens.showTypeScreen(buildTypeParams(3), this.getChildFragmentManager());
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back from the form or payment screen reloads the list
        // and drops any text typed into the filter.
        reloadBeneficiaries();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Filters case-insensitively by substring over allBeneficiaries and renumbers positions
        // 0..n-1 in shown order. Example: typing "an" keeps both "Ana" and "Ivan", at positions 0
        // and 1.
        filterInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                adapter.clear();
                int pos = 0;
                for (int inner = 0; inner < allBeneficiaries.size(); inner++) {
                    BeneficiaryListItem benf = (BeneficiaryListItem) allBeneficiaries.get(inner);
                    if (((BeneficiaryListItem) allBeneficiaries.get(inner)).getName().toLowerCase().contains(String.valueOf(s).toLowerCase())) {
                        // The new position must equal the adapter index, since toggleDetails looks
                        // the item up in the adapter by it.
                        benf.setPosition(pos);
                        adapter.addItem(benf);
                        pos++;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
                // Clearing here too leaves the adapter empty before onTextChanged refills it.
                adapter.clear();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Setting the adapter again makes the list redraw with the new subset.
                beneficiaryList.setAdapter(adapter);
            }
        });
    }

    /**
     * Order matters here. Items are built into the adapter first, visibility is decided on the
     * unfiltered count, everything is copied into allBeneficiaries, and only then is the adapter
     * refilled with the filtered subset. layout_no_items is hidden when there are items and shown
     * when there are none.
     */
    @Override
    public void onResult(BeneficiaryList result) {
        allBeneficiaries.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        beneficiaryRecords.clear();
        beneficiaryRecords = result.getBeneficiaries();
        // pos counts every record, so each row's position here is its index in the unfiltered
        // list.
        int pos = 0;
        for (Object recordObj : beneficiaryRecords) {
            Beneficiary4 record = (Beneficiary4) recordObj;

            DomesticBeneficiariesFragment.BeneficiaryListItem item = new DomesticBeneficiariesFragment.BeneficiaryListItem();
            item.setBeneficiary(record);
            // Name, bank code and account number pass through keepAllowedChars before display and
            // filtering.
            item.setName(AppUtils.keepAllowedChars(record.getName()));
            item.setBankCode(AppUtils.keepAllowedChars(record.getCode()));
            item.setAccountNumber(AppUtils.keepAllowedChars(record.getBankAccount().getNumber()));
            item.setPosition(pos);
            adapter.addItem(item);
            pos++;
        }

        if (adapter.isEmpty()) {
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
            beneficiaryList.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.GONE);
            beneficiaryList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        // Copies the freshly built rows out of the adapter so the keyword can be applied against
        // the full set.
        for (int i = 0; i < adapter.getCount(); i++) {
            allBeneficiaries.add(adapter.getItem(i));
        }
        adapter.clear();

        for (int i = 0; i < allBeneficiaries.size(); i++) {
            // Prefix match against filterKeyword, unlike the watcher's substring match: keyword
            // "an" keeps "Ana" but not "Ivan". Positions are not renumbered here.
            if (((BeneficiaryListItem) allBeneficiaries.get(i)).getName().toLowerCase().startsWith(filterKeyword)) {
                adapter.addItem((BeneficiaryListItem) allBeneficiaries.get(i));
            }
        }

        beneficiaryList.setAdapter(adapter);
        rootView.findViewById(R.id.button_new_beneficiary).setVisibility(View.VISIBLE);
        // setText fires the text watcher, which filters again by substring and renumbers
        // positions, so that subset is what is finally shown.
        filterInput.setText(filterKeyword);
        // Puts the cursor after the restored keyword.
        filterInput.setSelection(filterKeyword.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A missing extra makes toLowerCase throw. The catch turns that, or any other failure
            // here, into an empty keyword, which every name starts with.
            filterKeyword = getActivity().getIntent().getStringExtra("keyword").toLowerCase();
        } catch (Exception e) {
            filterKeyword = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_domestic_benf, container, false);
        setupViews(rootView);

        // Takes the first session entry whose type is "benefListTypes" and selects the option
        // whose value equals its selected value; if none matches, the index stays 0.
        for (BenefListType item : (List<BenefListType>) RecurringSession.getInstance().getBenefListTypes()) {
            if (item.getType().equals("benefListTypes")) {
                this.benefTypeGroup = item;
                this.benefTypeIndex = 0;
                List<ValueLabel> list = this.benefTypeGroup.getOptions();
                for (int i = 0; i < list.size(); i++) {
                    if (((ValueLabel) list.get(i)).getValue().equals(this.benefTypeGroup.getSelectedValue())) {
                        this.benefTypeIndex = i;
                        break;
                    }
                }
                break;
            }
        }

        // With at least two options, the first two are relabeled with the private and public
        // strings.
        if (hasMultipleTypes()) {
            if (benefTypeGroup != null && benefTypeGroup.getOptions().size() >= 2) {
                ((ValueLabel) benefTypeGroup.getOptions().get(0)).setLabel(getString(R.string.private_text));
                ((ValueLabel) benefTypeGroup.getOptions().get(1)).setLabel(getString(R.string.public_text));
            }

            if (benefTypeIndex >= benefTypeGroup.getOptions().size()) {
                benefTypeIndex = 0;
            }
        }

        return rootView;
    }

    private boolean hasMultipleTypes() {
        // True only when a group was found, it has options, benefTypeIndex is inside them and
        // there are at least two.
        return this.benefTypeGroup != null &&
                this.benefTypeGroup.getOptions() != null &&
                this.benefTypeGroup.getOptions().size() > benefTypeIndex &&
                this.benefTypeGroup.getOptions().size() >= 2;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_new_beneficiary) {
            openNewBeneficiary();
        }
    }

    private void openNewBeneficiary() {
        // An empty Beneficiary4 in the session makes the form start from a blank beneficiary;
        // beneficiaryType 0 is the type BeneficiaryTypesFragment's refresh maps to this fragment.
        // The back-stack entry lets back return here.
        RecurringSession.getInstance().setSelectedBeneficiary(new Beneficiary4());
        Fragment newFragment = new BeneficiaryFormFragment();

        FragmentManager fragmentManager = this.requireActivity().getSupportFragmentManager();
        int fragmentContainerId = ((ActivityHome) requireActivity()).getFragmentContainerId();

        Bundle bundle = new Bundle();
        bundle.putInt("beneficiaryType", 0);
        newFragment.setArguments(bundle);

        fragmentManager.beginTransaction().replace(fragmentContainerId, newFragment).addToBackStack(null).commit();
    }

    /**
     * Per-row binder: bindViews looks up the row's views once, and attach binds a
     * BeneficiaryListItem to them. Its dialog click handler only dismisses.
     */
    private class BeneficiaryItemHolder implements AbstractViewBinder.ViewBinder, DialogInterface.OnClickListener {
        private TextView nameView;
        private TextView bankCodeView;
        private TextView accountView;

        Button payButton;
        Button editButton;
        Button deleteButton;

        ImageButton expandButton;

        LinearLayout detailsLayout;

        LinearLayout itemLayout;

        @Override
        public void attach(AbstractViewBinder viewBinder) {
            // Any binder other than a BeneficiaryListItem makes this cast throw.
            bindBeneficiary((DomesticBeneficiariesFragment.BeneficiaryListItem) viewBinder);
        }

        @Override
        public void bindViews(View view) {
            nameView = view.findViewById(R.id.text_item_beneficiary_name);
            bankCodeView = view.findViewById(R.id.text_item_beneficiary_bank_code);
            accountView = view.findViewById(R.id.text_item_beneficiary_account_number);

            payButton = view.findViewById(R.id.imgPay);
            editButton = view.findViewById(R.id.imgEdit);
            deleteButton = view.findViewById(R.id.imgDelete);

            itemLayout = view.findViewById(R.id.layout_item_account);

            expandButton = view.findViewById(R.id.btn_expand);
            detailsLayout = view.findViewById(R.id.include_parent_layout);
        }

        public void bindBeneficiary(final DomesticBeneficiariesFragment.BeneficiaryListItem item) {
            nameView.setText(AppUtils.keepAllowedChars(item.getName()));
            bankCodeView.setText(AppUtils.keepAllowedChars(item.getBankCode()));
            accountView.setText(AppUtils.keepAllowedChars(item.getAccountNumber()));

            // The expand or collapse animation runs on each bind according to the item's flag, so
            // after notifyDataSetChanged every row animates to its stored state.
            if (!item.isExpanded()) {
                collapseItem(DomesticBeneficiariesFragment.this, expandButton, detailsLayout);
            } else {
                expandItem(DomesticBeneficiariesFragment.this, expandButton, detailsLayout);
            }

            // Listeners are set on each bind so they act on the item currently bound to this row.
            itemLayout.setOnClickListener(v -> toggleDetails(item, v));
            deleteButton.setOnClickListener(v -> confirmDelete(item, v));
            payButton.setOnClickListener(v -> openPaymentScreen(item, v));
            editButton.setOnClickListener(v -> openEditBeneficiary(item, v));
        }

        /**
         * Flips the flag on the adapter item at the item's stored position, then notifies so the
         * bind runs again. This is correct only while that position equals the item's adapter
         * index. The flag decides, not the details' visibility, which stays VISIBLE during the
         * 300 ms collapse.
         */
        private void toggleDetails(DomesticBeneficiariesFragment.BeneficiaryListItem item, View v) {
            if (!((DomesticBeneficiariesFragment.BeneficiaryListItem) adapter.getItem(DomesticBeneficiariesFragment.BeneficiaryListItem.getPosition(item))).isExpanded()) {
                ((DomesticBeneficiariesFragment.BeneficiaryListItem) adapter.getItem(DomesticBeneficiariesFragment.BeneficiaryListItem.getPosition(item))).setExpanded(true);
            } else {
                ((DomesticBeneficiariesFragment.BeneficiaryListItem) adapter.getItem(DomesticBeneficiariesFragment.BeneficiaryListItem.getPosition(item))).setExpanded(false);
            }

            adapter.notifyDataSetChanged();
        }

        private void confirmDelete(DomesticBeneficiariesFragment.BeneficiaryListItem item, View v) {
            // The id is kept on the fragment because deleteBeneficiary reads it later, when the
            // dialog is confirmed.
            DomesticBeneficiariesFragment.this.deleteBeneficiaryId = item.getBeneficiary().getId();
            showDeleteConfirmation(DomesticBeneficiariesFragment.this, DomesticBeneficiariesFragment.this.getActivity(), DomesticBeneficiariesFragment.this.getResources().getString(R.string.info), DomesticBeneficiariesFragment.this.getResources().getString(R.string.beneficiary_delete_question));
        }

        private void openPaymentScreen(DomesticBeneficiariesFragment.BeneficiaryListItem item, View v) {
            Fragment benefFragment = ClassMapper.getInstance().createFragment(DomesticPaymentFragment.class, DomesticBeneficiariesFragment.this.getArguments());

            // setArguments replaces the arguments the mapper passed in, so the payment fragment
            // receives only fromBeneficiary=true.
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromBeneficiary", true);
            benefFragment.setArguments(bundle);

            // The chosen beneficiary is put into the session before the transaction is committed.
            RecurringSession.getInstance().setSelectedBeneficiary(item.getBeneficiary());

            // Replaces container_menu through the manager this fragment belongs to, tagged with
            // the class name and not added to the back stack.
            DomesticBeneficiariesFragment.this.getFragmentManager().beginTransaction().replace(R.id.container_menu, benefFragment, benefFragment.getClass().getCanonicalName()).commit();
        }

        private void openEditBeneficiary(DomesticBeneficiariesFragment.BeneficiaryListItem item, View v) {
            // Same flow as openNewBeneficiary, but the row's existing beneficiary goes into the
            // session instead of an empty one.
            RecurringSession.getInstance().setSelectedBeneficiary(item.getBeneficiary());
            Fragment newFragment = new BeneficiaryFormFragment();

            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            int fragmentContainerId = ((ActivityHome) requireActivity()).getFragmentContainerId();

            Bundle bundle = new Bundle();
            bundle.putInt("beneficiaryType", 0);
            newFragment.setArguments(bundle);

            fragmentManager.beginTransaction().replace(fragmentContainerId, newFragment).addToBackStack(null).commit();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    private void expandLayout(final ImageButton btn, final LinearLayout layout) {
        // Rotates the arrow to 180 degrees and, over the same 300 ms, slides the details back to
        // translation 0 while fading them in; visibility is set first so the motion can be seen.
        btn.animate().rotation(180).setDuration(300L).start();
        layout.setVisibility(View.VISIBLE);
        layout.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                }).start();
    }

    private void collapseLayout(final ImageButton btn, final LinearLayout layout) {
        // Rotates the arrow back and slides the details up by their own height while fading out;
        // GONE is set only when the animation ends. Example: a 120 px tall layout moves to -120,
        // while a layout of height 0 only fades.
        btn.animate().rotation(0).setDuration(300L).start();
        layout.animate()
                .translationY((float) (-layout.getHeight()))
                .alpha(0.0f)
                .setDuration(300L)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        layout.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * Adapter row model for one beneficiary: display strings, the expanded flag, and position, the
     * row's adapter index used by toggleDetails.
     */
    public class BeneficiaryListItem extends AbstractViewBinder {
        private Beneficiary4 beneficiary;
        private String name;
        private String bankCode;
        private String accountNumber;
        private boolean expanded = false;
        private int position;
        private Context context;

        public BeneficiaryListItem() {
        }

        @Override
        public View createView(Context context, View convertView, ViewGroup parent) {
            // Keeps the context passed in by the adapter before view creation is delegated.
            this.context = context;
            return super.createView(context, convertView, parent);
        }

        static int getPosition(DomesticBeneficiariesFragment.BeneficiaryListItem item) {
            return item.position;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_beneficiary_new;
        }

        @Override
        protected DomesticBeneficiariesFragment.BeneficiaryItemHolder createBinder() {
            return new DomesticBeneficiariesFragment.BeneficiaryItemHolder();
        }

        public String getAccountNumber() {
            return this.accountNumber;
        }

        public Beneficiary4 getBeneficiary() {
            return this.beneficiary;
        }

        public String getBankCode() {
            return this.bankCode;
        }

        public String getName() {
            return this.name;
        }

        protected boolean isExpanded() {
            return this.expanded;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setBeneficiary(Beneficiary4 beneficiary) {
            this.beneficiary = beneficiary;
        }
    }

    /**
     * Builds the confirmation dialog: confirm starts the delete for deleteBeneficiaryId, and
     * cancel only dismisses.
     */
    private void showConfirmationDialog(Activity context, String title, String desc) {
        final Dialog dialog = new Dialog(context, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView titleView = dialog.findViewById(R.id.text_title);
        TextView descriptionView = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

        titleView.setText(title);
        descriptionView.setText(desc);

        confirmButton.setOnClickListener(v -> deleteBeneficiary(dialog, v));
        cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    private void deleteBeneficiary(Dialog dialog, View v) {
        // Starts the delete flow through BeneficiaryScreens in this fragment's child manager,
        // using the id stored by confirmDelete, then closes the dialog.
        BeneficiaryScreens.showKeywordScreen(this.deleteBeneficiaryId, this.getChildFragmentManager());
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Static forwarders that take the fragment instance; the row binder uses the expand, collapse
     * and confirmation ones.
     */
    static TypedListAdapter getAdapter(DomesticBeneficiariesFragment k) {
        return k.adapter;
    }

    static NonScrollListViewActivity getBeneficiaryList(DomesticBeneficiariesFragment k) {
        return k.beneficiaryList;
    }

    static void collapseItem(DomesticBeneficiariesFragment k, ImageButton btn, LinearLayout layout) {
        k.collapseLayout(btn, layout);
    }

    static void expandItem(DomesticBeneficiariesFragment k, ImageButton btn, LinearLayout layout) {
        k.expandLayout(btn, layout);
    }

    static void showDeleteConfirmation(DomesticBeneficiariesFragment k, Activity context, String title, String desc) {
        k.showConfirmationDialog(context, title, desc);
    }
}
