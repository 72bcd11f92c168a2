/*
 * Shows the user's beneficiaries as a list that can be filtered by name, with expandable rows
 * offering pay, edit and delete actions. onCreate reads a lowercased keyword from the host
 * activity's intent, and onCreateView picks the "benefListTypes" entry from RecurringSession. Each
 * onResume calls refreshSearch, which clears the filter and passes request parameters to
 * BeneficiaryScreens.showTypeScreen. onResult turns each Beneficiary4 in a BeneficiaryList into a
 * BeneficiaryItem row and keeps every row in allItems, which the filter's TextWatcher later
 * searches. The selected beneficiary travels to the pay and edit screens through the
 * RecurringSession singleton, and a delete waits for a confirmation dialog before handing
 * pendingDeleteId to BeneficiaryScreens.showKeywordScreen.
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
import hr.telleza.android.payment.foreign.PaymentFragment;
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

public class ForeignBeneficiaryFragment extends Fragment implements FilteredSortedFragment.ErrorHandler, FilteredSortedFragment.ResultHandler,
        BeneficiaryFragment.ErrorHandler, BeneficiaryFragment.ResultHandler, View.OnClickListener{

    private TextView newBeneficiaryButton;
    private TypedListAdapter adapter;
    private View rootView;
    /**
     * Index into benefTypeList's options of the option matching its selected value, or 0 when none
     * matches.
     */
    private int selectedTypeIndex;
    private BenefListType benefTypeList;
    private NonScrollListViewActivity beneficiaryList;
    EditText filterEdit;
    /**
     * Static, so every instance of this fragment shares the last keyword read in onCreate; it is
     * never null because onCreate falls back to "".
     */
    public static String keyword;
    /**
     * Every row built by the last onResult, kept so that the text filter can rebuild the adapter
     * from the full set.
     */
    ArrayList allItems = new ArrayList();
    ArrayList loadedItems = new ArrayList();
    /**
     * Set by a row's delete button and read later by confirmDelete, because the dialog callback
     * runs after the click has returned.
     */
    String pendingDeleteId;

    /**
     * Row model for the adapter, inflated from item_beneficiary_new, holding display strings
     * already passed through keepAllowedChars and the Beneficiary4 they came from.
     */
    public class BeneficiaryItem extends AbstractViewBinder {

        private String name;
        private String bankCode;
        private String accountNumber;
        /**
         * Must equal this row's current index in the adapter, since toggleExpand looks the row up
         * with adapter.getItem(position); onResult and the text filter both assign it.
         */
        private int position;

        /**
         * Rows start collapsed, and the flag outlives rebinding, so an expanded row stays expanded
         * when the list is redrawn.
         */
        private boolean expanded = false;

        @Override
        protected int getLayoutId() {
            return R.layout.item_beneficiary_new;
        }

        @Override
        protected BeneficiaryItemHolder createBinder() {
            return new BeneficiaryItemHolder();
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getBankCode() { return bankCode; }

        public String getName() {
            return name;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        protected boolean isExpanded() {
            return expanded;
        }

        public Beneficiary4 getBeneficiary() {
            return beneficiary;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setPosition(int position){
            this.position  = position;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setBeneficiary(Beneficiary4 beneficiary4) {
            beneficiary = beneficiary4;
        }

        /**
         * Holds the views of one row; as a DialogInterface.OnClickListener it only dismisses the
         * dialog it is given.
         */
        private class BeneficiaryItemHolder implements ViewBinder, DialogInterface.OnClickListener {

            private TextView nameView;
            private TextView bankCodeView;
            private TextView accountView;

            Button payButton;
            Button deleteButton;
            Button editButton;

            LinearLayout accountLayout;

            LinearLayout detailsLayout;
            ImageButton expandButton;

            @Override
            public void attach(AbstractViewBinder view) {
                bind((BeneficiaryItem) view);
            }

            @Override
            public void bindViews(View view) {
                nameView = view.findViewById(R.id.text_item_beneficiary_name);
                bankCodeView = view.findViewById(R.id.text_item_beneficiary_bank_code);
                accountView = view.findViewById(R.id.text_item_beneficiary_account_number);
                payButton = view.findViewById(R.id.imgPay);
                editButton = view.findViewById(R.id.imgEdit);
                deleteButton = view.findViewById(R.id.imgDelete);
                accountLayout = view.findViewById(R.id.layout_item_account);
                expandButton = view.findViewById(R.id.btn_expand);
                detailsLayout = view.findViewById(R.id.include_parent_layout);
            }

            /**
             * Names are run through keepAllowedChars again even though onResult already did so.
             * The expand state is applied with the 300 ms animation on every bind. Listeners are
             * set again on each bind so that they capture the item now shown.
             */
            public void bind(BeneficiaryItem beneficiaryItem) {
                nameView.setText(AppUtils.keepAllowedChars(beneficiaryItem.getName()));
                bankCodeView.setText(AppUtils.keepAllowedChars(beneficiaryItem.getBankCode()));
                accountView.setText(AppUtils.keepAllowedChars(beneficiaryItem.getAccountNumber()));

                if (!beneficiaryItem.isExpanded()) {
                    collapseLayout(expandButton, detailsLayout);
                } else {
                    expandLayout(expandButton, detailsLayout);
                }
                accountLayout.setOnClickListener(v -> toggleExpand(beneficiaryItem, v));
                deleteButton.setOnClickListener(v -> onDeleteClick(beneficiaryItem, v));
                payButton.setOnClickListener(v -> onPayClick(beneficiaryItem, v));
                editButton.setOnClickListener(v -> onEditClick(beneficiaryItem, v));
            }

            private void toggleExpand(BeneficiaryItem beneficiaryItem, View v){
                // Decides from the item's flag, not the view's visibility, which still reports
                // VISIBLE during the 300 ms collapse.
                if (!((BeneficiaryItem) adapter.getItem(beneficiaryItem.position)).isExpanded()){
                    ((BeneficiaryItem) adapter.getItem(beneficiaryItem.position)).setExpanded(true);
                }else{
                    ((BeneficiaryItem) adapter.getItem(beneficiaryItem.position)).setExpanded(false);
                }
                // Redraws the rows, so bind runs again and animates the panel to match the new
                // flag.
                adapter.notifyDataSetChanged();
            }

            private void onDeleteClick(BeneficiaryItem beneficiaryItem, View view){
                // A second delete click before confirming overwrites this id, so only the latest
                // row is deleted.
                pendingDeleteId = beneficiaryItem.getBeneficiary().getId();
                showConfirmDialog(getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.beneficiary_delete_question));

            }

            private void onPayClick(BeneficiaryItem beneficiaryItem, View view){
                // The arguments passed to createFragment are then replaced by a bundle holding
                // only fromBeneficiary=true.
                Fragment fragment = ClassMapper.getInstance().createFragment(PaymentFragment.class, getArguments());
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromBeneficiary", true);
                fragment.setArguments(bundle);
                // The payment screen gets the beneficiary from the session singleton, not from the
                // bundle.
                RecurringSession.getInstance().setSelectedBeneficiary(beneficiaryItem.getBeneficiary());
                // Replaces container_menu without addToBackStack, unlike the edit and
                // new-beneficiary screens.
                getFragmentManager().beginTransaction().replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                        .commit();
            }

            /**
             * Same as openNewBeneficiary except that the session holds the existing beneficiary
             * instead of a blank one, so the form opens filled in.
             */
            private void onEditClick(BeneficiaryItem beneficiaryItem, View view){
                RecurringSession.getInstance().setSelectedBeneficiary(beneficiaryItem.getBeneficiary());

                Fragment fragment = new BeneficiaryFormFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                // The cast throws ClassCastException if the host activity is not an ActivityHome.
                int fragmentContainerId = ((ActivityHome) requireActivity()).getContainerId();
                Bundle arguments = new Bundle();
                arguments.putInt("beneficiaryType", 1);
                fragment.setArguments(arguments);

                fragmentManager.beginTransaction()
                        .replace(fragmentContainerId, fragment).addToBackStack(null).commit();
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        @Override
        public View createView(Context context, View view, ViewGroup parent) {
            this.context = context;
            return super.createView(context, view, parent);
        }

        private Context context;
        private Beneficiary4 beneficiary;
    }

    // Type id 4 selects the beneficiary list this screen shows
    private ArrayList buildRequestParams(int typeId) {
        ArrayList params = new ArrayList();
        params.add(new KeyValuePair("typeId", Integer.toString(typeId)));


        // Adds the list-type value only when the types are loaded and the index is in range. With
        // typeId 4 and options [A, B] at index 1, params become typeId=4, benefListTypes=B's
        // value; with no types loaded, only typeId=4 is sent.
        if (benefTypeList != null && benefTypeList.getOptions() != null && benefTypeList.getOptions().size() > selectedTypeIndex) {
            String val = ((ValueLabel) benefTypeList.getOptions().get(selectedTypeIndex)).getValue();
            params.add(new KeyValuePair("benefListTypes", val));
        }

        return params;
    }

    /**
     * Turns the arrow back to 0°, slides the panel up by its own current height while fading it
     * out, and sets it GONE only when the 300 ms animation ends, so it disappears after the
     * motion.
     */
    private void collapseLayout(ImageButton button, LinearLayout linearLayout) {
        // Set the button's rotation to 0
        button.animate().rotation(0).setDuration(300).start();

        // Slide the layout up and fade it out
        linearLayout.animate()
                .translationY(-linearLayout.getHeight())
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        linearLayout.setVisibility(View.GONE); // Hide the layout once collapsed
                    }
                })
                .start();  // Start the animation
    }
    /**
     * Undoes collapseLayout: turns the arrow to 180° and brings translation and alpha back to 0
     * and 1.
     */
    private void expandLayout(ImageButton button, LinearLayout linearLayout) {
        // Set the button's rotation to 180 degrees
        button.animate().rotation(180).setDuration(300).start();

        // Made visible before the animation starts so that the slide-in can be seen.
        linearLayout.setVisibility(View.VISIBLE);

        // The animator of a view keeps the last listener set on it, so setting this empty listener
        // replaces the collapse listener; without it, the end of an expand would set the panel
        // GONE again.
        linearLayout.animate()
                .translationY(0)
                .alpha(1f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                })
                .start();
    }


    /**
     * True only with at least two options and an index in range, which makes the get(0) and get(1)
     * relabeling in onCreateView safe from IndexOutOfBounds.
     */
    private boolean hasMultipleBenefTypes() {
        return benefTypeList != null && benefTypeList.getOptions() != null
                && benefTypeList.getOptions().size() > selectedTypeIndex
                && benefTypeList.getOptions().size() >= 2;
    }

    /**
     * The adapter is created here, so onResult, the filter and the row clicks all need
     * onCreateView to have run first.
     */
    private void bindViews(View view) {
        filterEdit = view.findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterEdit);
        newBeneficiaryButton = view.findViewById(R.id.button_new_beneficiary);
        newBeneficiaryButton.setOnClickListener(this);

        beneficiaryList = view.findViewById(R.id.list_beneficiaries);
        adapter = new TypedListAdapter(getActivity());
        beneficiaryList.setAdapter(adapter);
    }

    /**
     * Does not delete by itself; it hands the stored id to the keyword screen in this fragment's
     * child FragmentManager and closes the dialog.
     */
    private void confirmDelete(final Dialog dialog, View v) {
        BeneficiaryScreens.showKeywordScreen(pendingDeleteId, getChildFragmentManager());

        dialog.dismiss();
    }

    /**
     * Cancel only closes the dialog; pendingDeleteId keeps its value until the next delete click.
     */
    private static void dismissDialog(final Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Puts a blank Beneficiary4 in the session so the form starts empty; the back stack entry lets
     * Back return to this list.
     */
    private void openNewBeneficiary(){
        RecurringSession.getInstance().setSelectedBeneficiary(new Beneficiary4());

        Fragment fragment = new BeneficiaryFormFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        int fragmentContainerId = ((ActivityHome) requireActivity()).getContainerId();
        Bundle arguments = new Bundle();
        arguments.putInt("beneficiaryType", 1);
        fragment.setArguments(arguments);

        fragmentManager.beginTransaction()
                .replace(fragmentContainerId, fragment).addToBackStack(null).commit();
    }

    /**
     * Used only to confirm a delete. Views are looked up on the dialog after setContentView, and
     * confirm leads to confirmDelete while cancel just dismisses.
     */
    private void showConfirmDialog(final Activity activity, String title, String desc) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        dialog.show();

        TextView titleTextView = dialog.findViewById(R.id.text_title);
        TextView descTextView = dialog.findViewById(R.id.text_desc);
        TextView confirm = dialog.findViewById(R.id.btn_confirm);
        TextView cancel = dialog.findViewById(R.id.btn_cancel);

        titleTextView.setText(title);
        descTextView.setText(desc);

        confirm.setOnClickListener(v -> confirmDelete(dialog, v));
        cancel.setOnClickListener(v -> dismissDialog(dialog, v));
    }

    /**
     * Fills the list with the loaded beneficiaries
     */
    @Override
    public void onResult(BeneficiaryList list){

        allItems.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        loadedItems.clear();
        // The response's list replaces the previous one rather than being copied into the cleared
        // list.
        loadedItems = list.getBeneficiaries();

        // Rows are numbered in response order, 0, 1, 2…, matching their adapter indexes at this
        // point.
        int pos = 0;
        for (Object entry : loadedItems) {
            Beneficiary4 item = (Beneficiary4) entry;
            BeneficiaryItem wrapper = new BeneficiaryItem();
            wrapper.setBeneficiary(item);
            wrapper.setName(AppUtils.keepAllowedChars(item.getName()));
            // getBankAccount() must be non-null for every beneficiary, or this throws
            // NullPointerException.
            wrapper.setBankCode(AppUtils.keepAllowedChars(item.getBankAccount().getBankCode()));
            wrapper.setAccountNumber(AppUtils.keepAllowedChars(item.getBankAccount().getAccountNumber()));
            wrapper.setPosition(pos);

            adapter.addItem(wrapper);
            pos += 1;
        }

        // When empty, the no-items layout is shown; it is hidden only when rows exist.
        if(adapter.isEmpty()){
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
            beneficiaryList.setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.GONE);
            beneficiaryList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }


        // Copies every row into allItems before the keyword filter below removes some, so later
        // text filtering can search the full set.
        for(int i =0; i < adapter.getCount(); i++){
            allItems.add(adapter.getItem(i));
        }

        // Keeps only names that start with the lowercased keyword. With keyword "an", "Ana" and
        // "Anton" stay while "Ivana" goes; the kept rows keep their earlier position values.
        adapter.clear();
        for(int i = 0; i < allItems.size(); i++){
            String name = ((BeneficiaryItem) allItems.get(i)).getName().toLowerCase();
            if(name.startsWith(keyword)){
                adapter.addItem((BeneficiaryItem) allItems.get(i));
            }
        }

        beneficiaryList.setAdapter(adapter);

        rootView.findViewById(R.id.button_new_beneficiary).setVisibility(View.VISIBLE);
        // setText fires the TextWatcher, which rebuilds the adapter from allItems with a contains
        // match and renumbers positions, so the rows shown afterwards are the ones matching that
        // filter.
        filterEdit.setText(keyword);
        // Puts the cursor at the end of the keyword; keyword is never null, so length() is safe.
        filterEdit.setSelection(keyword.length());
    }

    @Override
    public void onBeneficiaryResult(StatusResponse4 response) {
        // Any status response from a beneficiary operation reloads the whole list.
        refreshSearch();
    }

    @Override
    public boolean handleBeneficiariesError(Storage.ClientException cause) {
        // Empties the list but leaves the no-items layout and list visibility as they were.
        adapter.clear();
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onBeneficiaryError(Storage.ClientException e) {
        return false;
    }

    void refreshSearch() {
        // Clearing the filter fires the TextWatcher, and since every name contains "" all rows
        // from allItems reappear before the new request.
        filterEdit.setText("");

        // The parameters ask for type 4, plus the selected list type when one is known.
        ArrayList params = buildRequestParams(4);
        BeneficiaryScreens.showTypeScreen(params, getChildFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Only the new-beneficiary button registers this fragment as its click listener.
        switch (v.getId()) {
            case R.id.button_new_beneficiary:
                openNewBeneficiary();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // If the intent has no "keyword" extra, getStringExtra returns null and toLowerCase
            // throws; the catch then sets the keyword to "".
            keyword = getActivity().getIntent().getStringExtra("keyword").toLowerCase();
        }catch (Exception e){
            keyword = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_foreign_benf, container, false);

        bindViews(rootView);

        // Takes the first type whose key is "benefListTypes" and picks the option whose value
        // equals its selected value. For options [A, B] with B selected, selectedTypeIndex becomes
        // 1; with no match it stays 0.
        for (BenefListType t : (List<BenefListType>) RecurringSession.getInstance().getBenefListTypes()) {

            if (t.getKey().equals("benefListTypes")) {
                benefTypeList = t;
                selectedTypeIndex = 0;
                List<ValueLabel> list = benefTypeList.getOptions();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getValue().equals(benefTypeList.getSelectedValue())) {
                        selectedTypeIndex = i;
                        break;
                    }
                }
                break;
            }
        }

        // With two or more options, the first two get localized labels in place of the labels
        // received.
        if (hasMultipleBenefTypes()) {
            ((ValueLabel) benefTypeList.getOptions().get(0)).setLabel(getString(R.string.private_text));
            ((ValueLabel) benefTypeList.getOptions().get(1)).setLabel(getString(R.string.public_text));
        }
        return rootView;
    }

    @Override
    public void onResume(){
        // Runs before super.onResume, so every return to this screen clears the filter and reloads
        // the list.
        refreshSearch();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Clearing here and again in onTextChanged means the adapter never holds old rows
                // while the new ones are added.
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
                // Matches case-insensitively anywhere in the name and renumbers positions to the
                // new adapter indexes so toggleExpand finds the right row. For names [Ana, Marko,
                // Ivana] and text "ana", Ana gets position 0 and Ivana position 1.
                adapter.clear();
                int count = 0;
                for (int i = 0; i < allItems.size(); i++) {
                    BeneficiaryItem itemToAdd = (BeneficiaryItem) allItems.get(i);
                    if (((BeneficiaryItem) allItems.get(i)).getName().toLowerCase().contains(String.valueOf(text).toLowerCase())) {
                        itemToAdd.setPosition(count);
                        adapter.addItem(itemToAdd);
                        count += 1;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the adapter again makes the list redraw with the filtered rows.
                beneficiaryList.setAdapter(adapter);
            }
        });
    }
}
