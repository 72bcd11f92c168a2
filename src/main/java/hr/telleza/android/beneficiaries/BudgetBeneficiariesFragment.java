/*
 * Shows the user's budget beneficiaries as expandable rows with pay, edit and delete actions,
 * filtered by a keyword and by live text in the filter field. resetFilter passes the type
 * parameters to BeneficiaryScreens.showTypeScreen on the child fragment manager, and onResult
 * turns each received Beneficiary4 into a BeneficiaryItem in the TypedListAdapter. allItems keeps
 * the full list so that each filter pass can rebuild the adapter from it. Delete stores the id in
 * beneficiaryIdToDelete, shows a confirmation dialog and passes the id to
 * BeneficiaryScreens.showKeywordScreen; onBeneficiaryResult then reloads the list. Pay, edit and
 * new put the chosen beneficiary into RecurringSession before switching fragments.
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
import hr.telleza.android.payment.budget.BudgetPaymentFragment;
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

public class BudgetBeneficiariesFragment extends Fragment implements FilteredSortedFragment.ErrorHandler,
        FilteredSortedFragment.ResultHandler,
        BeneficiaryFragment.ErrorHandler,
        BeneficiaryFragment.ResultHandler,
        View.OnClickListener
{

    /**
     * Every item from the last onResult, before any filtering; the keyword filter and the text
     * watcher rebuild the adapter from this list.
     */
    ArrayList<BeneficiaryItem> allItems = new ArrayList<>();
    /**
     * The raw beneficiaries from the last onResult, in the same order as allItems.
     */
    ArrayList<Beneficiary4> beneficiaries = new ArrayList<>();
    /**
     * Set by a row's delete button and read when the confirmation dialog's confirm button is
     * pressed, so the row must set it before the dialog opens.
     */
    String beneficiaryIdToDelete;
    EditText filterField;
    /**
     * Static, so every instance of this fragment shares it; onCreate stores it in lower case, or
     * as an empty string when the intent has no keyword.
     */
    public static String searchKeyword;
    private View rootView;
    private NonScrollListViewActivity beneficiaryList;
    private TypedListAdapter adapter;
    /**
     * Index in benefListType's options of the option whose value matches its selected value; 0 if
     * none matches.
     */
    private int selectedTypeIndex;
    private TextView newBeneficiaryButton;

    /**
     * The list type whose key is "benefListTypes", taken from RecurringSession in onCreateView;
     * stays null if there is none.
     */
    private BenefListType benefListType;

    /**
     * typeId is always added; benefListTypes is added only when an option exists at
     * selectedTypeIndex. With options of values v0 and v1 and index 1, buildTypeParams(8) gives
     * typeId=8 and benefListTypes=v1.
     */
    private ArrayList<KeyValuePair> buildTypeParams(int typeId) {
        ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
        params.add(new KeyValuePair("typeId", Integer.toString(typeId)));
        if (benefListType != null && benefListType.getOptions() != null && benefListType.getOptions().size() > selectedTypeIndex) {
            String listTypeValue = benefListType.getOptions().get(selectedTypeIndex).getValue();
            params.add(new KeyValuePair("benefListTypes", listTypeValue));
        }
        return params;
    }
    /**
     * One list row: the beneficiary plus cleaned display strings, its expanded flag and its index
     * in the adapter.
     */
    public class BeneficiaryItem extends AbstractViewBinder {

        private Context context;
        private Beneficiary4 beneficiary;
        private String accountNumber;
        private String bankCode;
        private String name;
        /**
         * Must equal this item's index in the adapter, because onToggleExpand looks the item up
         * with adapter.getItem(position).
         */
        private int position;

        /**
         * Reads the position of the item it is given, not of this item.
         */
        private int getPosition(BeneficiaryItem x) {
            return x.position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
        /**
         * Survives rebinding, so bind can restore a row as expanded or collapsed after
         * notifyDataSetChanged.
         */
        private boolean expanded = false;

        @Override
        public View createView(Context context, View initialView, ViewGroup container) {
            // Keeps the context passed by the adapter before the superclass builds the view.
            this.context = context;
            return super.createView(context, initialView, container);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_beneficiary_new;
        }

        @Override
        protected BeneficiaryViewHolder createBinder() {
            return new BeneficiaryViewHolder();
        }


        public Beneficiary4 getBeneficiary() {
            return beneficiary;
        }

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getBankCode() {
            return bankCode;
        }

        public String getName() {
            return name;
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

        protected boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setBeneficiary(Beneficiary4 benef) {
            this.beneficiary = benef;
        }

        /**
         * Holds one row's views; bindViews finds them once and bind fills them and sets the click
         * handlers for the item it is given.
         */
        private class BeneficiaryViewHolder implements ViewBinder, DialogInterface.OnClickListener {
            private TextView nameView;
            private TextView bankCodeView;
            private TextView accountNumberView;

            ImageButton expandButton;
            LinearLayout detailsLayout;
            LinearLayout accountLayout;
            Button payButton;
            Button editButton;
            Button deleteButton;

            /**
             * The confirmation dialog opens only after the id is stored, because its confirm
             * handler reads beneficiaryIdToDelete.
             */
            private void onDeleteClick(BeneficiaryItem a, View v) {
                beneficiaryIdToDelete = a.getBeneficiary().getId();
                showConfirmation(getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.beneficiary_delete_question));
            }


            /**
             * Decides from the item's expanded flag, not from the row's visibility, which still
             * reads VISIBLE during the 300 ms collapse animation. Rebinding through
             * notifyDataSetChanged runs the animation.
             */
            private void onToggleExpand(BeneficiaryItem beneficiary, View v) {

                if (!((BeneficiaryItem) adapter.getItem(getPosition(beneficiary))).isExpanded()) {
                    ((BeneficiaryItem) adapter.getItem(getPosition(beneficiary))).setExpanded(true);
                } else {
                    ((BeneficiaryItem) adapter.getItem(getPosition(beneficiary))).setExpanded(false);
                }
                adapter.notifyDataSetChanged();
            }

            private void onPayClick(BeneficiaryItem a, View v) {
                // ClassMapper builds the payment fragment from this fragment's arguments.
                Fragment fragment = ClassMapper.getInstance().createFragment(BudgetPaymentFragment.class, BudgetBeneficiariesFragment.this.getArguments());
                Bundle args = new Bundle();
                args.putBoolean("fromBeneficiary", true);
                // setArguments replaces the fragment's arguments with a bundle that holds only
                // fromBeneficiary=true.
                fragment.setArguments(args);
                // The chosen beneficiary goes through the RecurringSession singleton, not through
                // the arguments bundle.
                RecurringSession.getInstance().setCurrentBeneficiary(a.getBeneficiary());
                getFragmentManager().beginTransaction()
                        .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();
            }

            /**
             * Opens the same form as openNewBeneficiary, but with this row's beneficiary in
             * RecurringSession; the back stack entry lets Back return here.
             */
            private void onEditClick(BeneficiaryItem a, View v) {
                RecurringSession.getInstance().setCurrentBeneficiary(a.getBeneficiary());

                Fragment fragment = new BeneficiaryFormFragment();
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                int containerId = ((ActivityHome) requireActivity()).getContainerId();

                Bundle args = new Bundle();
                args.putInt("beneficiaryType", 2);
                fragment.setArguments(args);

                fragmentManager.beginTransaction()
                        .replace(containerId, fragment)
                        .addToBackStack(null)
                        .commit();
            }
            @Override
            public void attach(AbstractViewBinder binder) {
                bind((BeneficiaryItem) binder);
            }

            @Override
            public void bindViews(View view) {
                nameView = view.findViewById(R.id.text_item_beneficiary_name);
                bankCodeView = view.findViewById(R.id.text_item_beneficiary_bank_code);
                accountNumberView = view.findViewById(R.id.text_item_beneficiary_account_number);
                payButton = view.findViewById(R.id.imgPay);
                editButton = view.findViewById(R.id.imgEdit);
                deleteButton = view.findViewById(R.id.imgDelete);
                accountLayout = view.findViewById(R.id.layout_item_account);
                expandButton = view.findViewById(R.id.btn_expand);
                detailsLayout = view.findViewById(R.id.include_parent_layout);


            }


            /**
             * Runs on each bind, so each notifyDataSetChanged replays the expand or collapse
             * animation of every visible row to match its flag.
             */
            public void bind(final BeneficiaryItem a) {

                // The strings were already passed through keepAllowedChars in onResult, and pass
                // through it again here.
                nameView.setText(AppUtils.keepAllowedChars(a.getName()));
                bankCodeView.setText(AppUtils.keepAllowedChars(a.getBankCode()));
                accountNumberView.setText(AppUtils.keepAllowedChars(a.getAccountNumber()));

                // A collapsed row slides up and fades, then its details become GONE; an expanded
                // row is made VISIBLE and slides back.
                if (!a.isExpanded()) collapseLayoutAnimated(expandButton, detailsLayout);
                else
                    expandLayoutAnimated(expandButton, detailsLayout);

                // The listeners capture the item bound now, so a recycled row view always acts on
                // its current beneficiary.
                accountLayout.setOnClickListener(lv -> BudgetBeneficiariesFragment.BeneficiaryItem.BeneficiaryViewHolder.this.onToggleExpand(a, lv));
                deleteButton.setOnClickListener(lv -> BudgetBeneficiariesFragment.BeneficiaryItem.BeneficiaryViewHolder.this.onDeleteClick(a, lv));
                payButton.setOnClickListener(lv -> BudgetBeneficiariesFragment.BeneficiaryItem.BeneficiaryViewHolder.this.onPayClick(a, lv));
                editButton.setOnClickListener(lv -> BudgetBeneficiariesFragment.BeneficiaryItem.BeneficiaryViewHolder.this.onEditClick(a, lv));

            }

            /**
             * Dismisses the dialog that reports the click, whichever button was pressed.
             */
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

    }

    /**
     * True only when at least two options exist and selectedTypeIndex is a valid index among them.
     */
    private boolean hasMultipleTypes() {
        return benefListType != null && benefListType.getOptions() != null && benefListType.getOptions().size() > selectedTypeIndex &&
                benefListType.getOptions().size() >= 2;
    }

    /**
     * Each call creates a new adapter and attaches it, so the adapter is replaced every time the
     * view is built.
     */
    private void bindViews(View v) {
        filterField = v.findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterField);
        newBeneficiaryButton = v.findViewById(R.id.button_new_beneficiary);
        newBeneficiaryButton.setOnClickListener(this);
        beneficiaryList = v.findViewById(R.id.list_beneficiaries);
        adapter = new TypedListAdapter(getActivity());
        beneficiaryList.setAdapter(adapter);
    }
    /**
     * Passes the stored id to showKeywordScreen on the child fragment manager, then closes the
     * dialog.
     */
    private void onDeleteConfirmed(Dialog dialog, View v)
    {
       BeneficiaryScreens.showKeywordScreen(beneficiaryIdToDelete,getChildFragmentManager());
        dialog.dismiss();
    }
    /**
     * Cancel only closes the dialog; beneficiaryIdToDelete keeps its value until the next delete
     * click.
     */
    private static void dismissDialog(Dialog a, View v)
    {
        a.dismiss();
    }
    /**
     * Starts the form with a new, empty Beneficiary4 in RecurringSession.
     */
    private void openNewBeneficiary()


    {
       RecurringSession.getInstance().setCurrentBeneficiary(new Beneficiary4());

        Fragment fragment = new BeneficiaryFormFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        int containerId = ((ActivityHome) requireActivity()).getContainerId();

        Bundle args = new Bundle();
        args.putInt("beneficiaryType", 2);
        fragment.setArguments(args);

        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Only the delete flow uses it: confirm calls onDeleteConfirmed and cancel closes the dialog.
     */
    private void showConfirmation(Activity activity, String title, String message) {
        final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
        dialog.setContentView(R.layout.dialog_confirmation_mcash);
        // The views are looked up after setContentView, which is the point from which the dialog's
        // findViewById finds them.
        dialog.show();
        TextView dialogTitleView = dialog.findViewById(R.id.text_title);
        TextView dialogMessageView = dialog.findViewById(R.id.text_desc);
        TextView confirmButton = dialog.findViewById(R.id.btn_confirm);
        TextView cancelButton = dialog.findViewById(R.id.btn_cancel);
        dialogTitleView.setText(title);
        dialogMessageView.setText(message);
        confirmButton.setOnClickListener( v -> onDeleteConfirmed(dialog,v));
        cancelButton.setOnClickListener( v -> dismissDialog(dialog,v));
    }
    /**
     * Rebuilds the list in four steps: wrap each beneficiary, choose between the list and the
     * empty layout, copy every item into allItems, then filter by searchKeyword.
     */
    @Override
    public void onResult(BeneficiaryList a) {

        // allItems is cleared too, or the items from earlier results would come back in each
        // filter pass.
        allItems.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();

        BeneficiaryItem beneficiaryItem;
        beneficiaries.clear();
        // clear() empties the previous list object before the field points at the new one.
        beneficiaries = a.getBeneficiaries();
        int i = 0;
        for (Beneficiary4 b : beneficiaries) {
            beneficiaryItem = new BeneficiaryItem();

            beneficiaryItem.setBeneficiary(b);
            beneficiaryItem.setName(AppUtils.keepAllowedChars(b.getName()));
            beneficiaryItem.setBankCode(AppUtils.keepAllowedChars(b.getBankCode()));
            beneficiaryItem.setAccountNumber(AppUtils.keepAllowedChars(b.getAccount().getAccountNumber()));

            // The index given here counts every beneficiary, before the keyword filter.
            beneficiaryItem.setPosition(i);
            adapter.addItem(beneficiaryItem);
            i++;
        }
        // An empty result hides the list and shows the no-items layout; otherwise the reverse.
        if (adapter.isEmpty()) {
            beneficiaryList.setVisibility(View.GONE);
            (rootView.findViewById(R.id.layout_no_items)).setVisibility(View.VISIBLE);

        }
        else {
            (rootView.findViewById(R.id.layout_no_items)).setVisibility(View.GONE);
            beneficiaryList.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }


        // The list or empty layout has already been chosen from the unfiltered count before this
        // copy and the keyword filter run.
        for (int j = 0; j < adapter.getCount(); j++) {

            BeneficiaryItem item = (BeneficiaryItem) adapter.getItem(j);

            allItems.add(item);


        }
        // show only the beneficiaries whose name starts with the keyword passed to the activity
        adapter.clear();
        for(int j =0;j<allItems.size();j++)
        {
            // Both sides are lower case, so the test ignores case; with keyword "iv", "Ivana"
            // stays and "Ana" goes. An empty keyword keeps every item.
            if(allItems.get(j).getName().toLowerCase().startsWith(searchKeyword))
                adapter.addItem(allItems.get(j));
        }

        // The adapter is set on the list again so that it shows the filtered contents.
        beneficiaryList.setAdapter(adapter);

        (rootView.findViewById(R.id.button_new_beneficiary)).setVisibility(View.VISIBLE);
        // setText also runs the watcher added in onViewCreated, which refills the adapter from
        // allItems by substring match and renumbers the positions.
        filterField.setText(searchKeyword);
        filterField.setSelection(searchKeyword.length());

    }

    /**
     * Called after a beneficiary operation returns; reloads the list with the filter cleared.
     */
    @Override
    public void onBeneficiaryResult(StatusResponse4 a) {
        resetFilter();
    }

    /**
     * An error while loading empties the visible list; allItems keeps the old items.
     */
    @Override
    public boolean handleBeneficiariesError(Storage.ClientException error) {
        adapter.clear();
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onBeneficiaryError(Storage.ClientException a) {

        return false;
    }



    /**
     * setText("") runs the text watcher first, which refills the adapter with every item still in
     * allItems, before the new request is made.
     */
    void resetFilter() {
        filterField.setText("");

        // Always uses typeId 8, plus the selected list type when one exists.
        BeneficiaryScreens.showTypeScreen(buildTypeParams(8),getChildFragmentManager());
    }

    /**
     * Only the new-beneficiary button registers this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_new_beneficiary:
                openNewBeneficiary();
                break;
        }
    }

    /**
     * Reads the keyword before any view exists, because onResult and the filter field depend on
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // getStringExtra returns null when the extra is absent; toLowerCase then throws, and
            // the catch stores an empty keyword.
            searchKeyword = getActivity().getIntent().getStringExtra("keyword").toLowerCase();
        }
        catch (Exception e)
        {
            searchKeyword ="";
        }




    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        rootView = inflater.inflate(R.layout.fragment_budget_benf, container, false);

        bindViews(rootView);


        // Stops at the first type with key "benefListTypes"; selectedTypeIndex starts at 0 and
        // moves to the option whose value equals the type's selected value. With options [A, B]
        // and B selected, the index is 1.
        for (BenefListType type : (java.util.List<BenefListType>)RecurringSession.getInstance().getListTypes()) {
            if (type.getKey().equals("benefListTypes")) {
                benefListType = type;
                selectedTypeIndex = 0;
                List<ValueLabel> values = type.getOptions();
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i).getValue().equals(benefListType.getSelectedValue())) {
                        selectedTypeIndex = i;
                        break;
                    }
                }
                break;
            }
        }
        // Overwrites the labels of the first two options with localized text; this needs at least
        // two options, which hasMultipleTypes checks.
        if (hasMultipleTypes()) {
            benefListType.getOptions().get(0).setLabel(getString(R.string.private_text));
            benefListType.getOptions().get(1).setLabel(getString(R.string.public_text));
        }

        return rootView;
    }

    /**
     * Each return to this screen clears the filter and loads the list again.
     */
    @Override
    public void onResume() {
        resetFilter();
        super.onResume();
    }



    @Override
    public void onViewCreated(View v,Bundle savedInstanceState)
    {
        super.onViewCreated(v,savedInstanceState);
        // Filters live as the user types, and also when setText is called from code.
        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                // Clearing before the change lets onTextChanged rebuild the adapter from scratch.
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the keyword filter in onResult, this one matches anywhere in the name,
                // ignoring case.
                adapter.clear();

                int i = 0;
                for (int j = 0; j < allItems.size(); j++) {
                    BeneficiaryItem item = allItems.get(j);
                    if (allItems.get(j).getName().toLowerCase().contains(String.valueOf(s).toLowerCase())) {
                        // Positions are renumbered to the filtered order. With Ana, Boris and
                        // Ivana and the text "an", Ana gets 0 and Ivana gets 1, so
                        // adapter.getItem(position) in onToggleExpand finds the same item.
                        item.setPosition(i);
                        adapter.addItem(item);
                        i++;
                    }


                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the adapter on the list again is how the rebuilt contents get shown
                // here; notifyDataSetChanged is not called.
                beneficiaryList.setAdapter(adapter);
            }
        });
    }

    /**
     * The button rotates back to 0 degrees while the details slide up by their own height and fade
     * out over 300 ms.
     */
    private void collapseLayoutAnimated(ImageButton expandButton, LinearLayout detailsLayout) {

        expandButton.animate()
                .rotation(0)
                .setDuration(300)
                .start();

        // getHeight is the laid-out height; before layout it is 0, so the slide covers no distance
        // and only the fade shows.
        detailsLayout.animate()
                .translationY(-detailsLayout.getHeight())
                .alpha(0.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // GONE is set only when the animation ends, so the row keeps its space
                        // until then.
                        detailsLayout.setVisibility(View.GONE);
                    }
                }).start();
    }

    /**
     * The details must be VISIBLE before the animation starts, or the slide and fade back in would
     * not show.
     */
    private void expandLayoutAnimated(ImageButton expandButton, LinearLayout detailsLayout) {

        expandButton.animate()
                .rotation(180)
                .setDuration(300)
                .start();

        // A view made GONE by collapse still has its old translation and alpha, and the animation
        // below resets them to 0 and 1.
        detailsLayout.setVisibility(View.VISIBLE);

        detailsLayout.animate()
                .translationY(0)
                .alpha(1.0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                    }
                }).start();
    }

}
