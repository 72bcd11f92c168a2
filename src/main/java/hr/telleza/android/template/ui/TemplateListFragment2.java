/*
 * Shows saved payment templates of one server type as a filterable list whose rows expand to pay,
 * edit or delete. On each resume the filter is cleared and the view model is launched with
 * templateTypeId() and the child fragment manager. The list arrives in onTemplatesResult, which
 * turns each server template into a local PaymentTemplate wrapped in a TemplateItem. The adapter
 * holds the rows on screen, while items keeps the full list from which the TextWatcher rebuilds
 * the adapter. Editing and paying hand the chosen template over through the RecurringSession
 * singleton, and deleting runs TemplateFragment2.
 */
package hr.telleza.android.template.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.template.ActivityEditTemplate;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.template.viewmodel.ClientViewModel;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TemplateList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TemplateFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment;

import java.util.ArrayList;

public class TemplateListFragment2 extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, TypeFragment.ResultHandler, TypeFragment.ErrorHandler, TemplateFragment2.ErrorHandler, TemplateFragment2.ResultHandler {

    /**
     * Rows currently on screen, possibly narrowed by the filter; each TemplateItem's position is
     * its index here.
     */
    private TypedListAdapter adapter;
    /**
     * Full list of TemplateItems from the last load. The filter only reads it, so clearing the
     * filter brings every row back.
     */
    private ArrayList items;
    private NonScrollListViewActivity listView;
    private EditText filterField;
    private View rootView;
    private TextView newTemplateButton;

    private ClientViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to this fragment, so the view model lives as long as the fragment rather than its
        // activity.
        viewModel = new ViewModelProvider(this).get(ClientViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_domestic, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Must run before onViewCreated and onResume, which use filterField, adapter and items.
     */
    private void initViews(View view) {
        newTemplateButton = view.findViewById(R.id.button_new_template);
        newTemplateButton.setOnClickListener(this);
        listView = view.findViewById(R.id.list_templates);
        adapter = new TypedListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        filterField = view.findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterField);

        items = new ArrayList();
    }

    @Override
    public void onResume() {
        // Runs on every resume, including the return from the editor started with request code 15,
        // so new or edited templates show up.
        reloadTemplates();
        super.onResume();
    }

    /**
     * Serves both new and existing templates. The template goes through the RecurringSession
     * singleton, and the intent carries only the editor layout from editorType().
     */
    private void startEditor(PaymentTemplate template) {
        RecurringSession.getInstance().setSelectedTemplate(template);
        Intent intent = new Intent(getActivity(), ActivityEditTemplate.class);
        intent.putExtra("templateType", editorType());
        startActivityForResult(intent, 15);
    }

    /** The server's template type this tab lists: 3 domestic (8 budget in TemplateListFragment). */
    protected long templateTypeId() {
        return 3L;
    }

    /** The ActivityEditTemplate layout for this tab's templates: 0 domestic, 2 budget. */
    protected int editorType() {
        return 0;
    }

    private void reloadTemplates() {
        // Clearing the text fires the TextWatcher, which refills the adapter from the previous
        // items with no filter before the new load is launched.
        filterField.setText("");

        viewModel.launch(templateTypeId(), getChildFragmentManager());
    }

    @Override
    public boolean onTemplateError(Storage.ClientException exception) {
        return false;
    }

    @Override
    public boolean onTemplatesError(Storage.ClientException exception) {
        return false;
    }

    @Override
    public void onResult(StatusResponse4 result) {
        // Any status result leads to a fresh load from the server.
        reloadTemplates();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_new_template) {
            // A blank PaymentTemplate opens the editor for a new template.
            startEditor(new PaymentTemplate());

        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached here, after initViews has created filterField, adapter and items, which the
        // callbacks use.
        filterField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Both this callback and onTextChanged clear the adapter first, so no stale rows
                // are left.
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.clear();
                // Matches are renumbered from 0 so each position equals the adapter index that
                // toggleDetails looks up. Example: for payees Ana, Marko and Ivana with filter
                // "an", Ana gets 0 and Ivana gets 1.
                int position = 0;
                for (int i = 0; i < items.size(); i++) {
                    // Case-insensitive substring test on the payee; an empty filter matches every
                    // item.
                    if ((((TemplateItem) items.get(i)).getPayee().toLowerCase().contains(filterField.getText().toString().toLowerCase()))) {
                        ((TemplateItem) items.get(i)).setPosition(position);
                        adapter.addItem((TemplateItem) items.get(i));
                        position++;

                    }
                }



            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the adapter again makes the list redraw with the rebuilt rows.
                listView.setAdapter(adapter);

            }
        });
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position is an adapter index, so this picks from the filtered rows, not from items.
        PaymentTemplate template = ((TemplateItem) adapter.getItem(position)).getTemplate();
        startEditor(template);
    }

    @Override
    public void onTemplatesResult(TemplateList result) {

        // Both lists are emptied first, so a reload replaces the rows instead of appending to
        // them.
        items.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();

        ArrayList<hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate> templatesList = (ArrayList<hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate>) result.getTemplates();
        int position = 0;
        for (hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate paymentTemplate : templatesList) {

            PaymentTemplate ft = new PaymentTemplate();

            // Copies server fields into the local model; the bank code slot receives the
            // destination account number.
            ft.setTemplateId(paymentTemplate.getTemplateId());
            ft.setName(paymentTemplate.getTemplateName());
            ft.setAccountNumber(paymentTemplate.getPayment().getSourceAccountNumber());
            ft.setBankCode(paymentTemplate.getPayment().getDestinationAccountNumber());
            ft.setAmount(paymentTemplate.getPayment().getSourceAmount().getAmount());
            ft.setCurrency(paymentTemplate.getPayment().getSourceAmount().getCurrency());
            // Sender, payee, reference, description, the two flags and the code are read by key
            // from the payment's additional properties.
            ft.setSenderName(AppUtils.getProductNameOrAlias("senderName", paymentTemplate.getPayment().getAdditionalProperties()));
            ft.setSenderAddress(AppUtils.getProductNameOrAlias("senderAddress", paymentTemplate.getPayment().getAdditionalProperties()));

            ft.setPayee(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientName", paymentTemplate.getPayment().getAdditionalProperties())));
            ft.setReference(AppUtils.getProductNameOrAlias("reference", paymentTemplate.getPayment().getAdditionalProperties()));
            ft.setDescription(AppUtils.getProductNameOrAlias("description", paymentTemplate.getPayment().getAdditionalProperties()));

            boolean urgent;
            // parseBoolean gives true only for "true" in any letter case; a missing or other value
            // gives false.
            urgent = Boolean.parseBoolean(AppUtils.getProductNameOrAlias("urgency", paymentTemplate.getPayment().getAdditionalProperties()));
            ft.setUrgent(urgent);

            boolean instant;
            instant = Boolean.parseBoolean(AppUtils.getProductNameOrAlias("instant", paymentTemplate.getPayment().getAdditionalProperties()));
            ft.setInstant(instant);
            ft.setCode(AppUtils.getProductNameOrAlias("code", paymentTemplate.getPayment().getAdditionalProperties()));

            // Besides the template, the item keeps display copies of name, currency, amount and
            // payee for binding and filtering.
            TemplateItem item = new TemplateItem();
            item.setTemplate(ft);
            item.setName(AppUtils.keepAllowedChars(paymentTemplate.getTemplateName()));
            item.setCurrency(ft.getCurrency());
            item.setAmount(ft.getAmount());
            item.setPayee(AppUtils.keepAllowedChars(ft.getPayee()));
            item.setPosition(position);
            adapter.addItem(item);
            position++;

        }

        // An empty result hides the list and shows the empty-state layout instead.
        if (adapter.isEmpty()) {
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        // items is filled from the adapter after loading, so it holds the complete unfiltered list
        // that the TextWatcher filters.
        int i = 0;
        while (i < adapter.getCount()) {
            items.add((TemplateItem) adapter.getItem(i));
            i++;
        }

        listView.setAdapter(adapter);



    }

    /**
     * Non-static inner class, so its code can use the fragment's adapter, resources and fragment
     * managers. The expanded flag lives on the item and not on the view, so it survives view
     * recycling.
     */
    public class TemplateItem extends AbstractViewBinder {
        private boolean expanded;
        private PaymentTemplate template;
        private String payee;
        private long amount;
        private String currency;
        private String name;
        /**
         * Index of this item in the adapter, kept current by the loader and the filter.
         */
        private int position;

        public TemplateItem() {
            expanded = false;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_template_with_options;
        }

        @Override
        public View createView(Context context, View convertView, ViewGroup parent) {
            return super.createView(context, convertView, parent);
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        protected AbstractViewBinder.ViewBinder createBinder() {
            return new ViewHolder();
        }

        public PaymentTemplate getTemplate() {
            return template;
        }

        public String getPayee() {
            return payee;
        }

        public long getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getName() {
            return name;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTemplate(PaymentTemplate template) {
            this.template = template;
        }

        public void setPayee(String payee) {
            this.payee = payee;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        /**
         * Confirm deletes the template with templateId and closes the dialog; cancel only closes
         * it.
         */
        private void showConfirmation(Activity activity, String title, String text, String templateId) {
            Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
            dialog.setContentView(R.layout.dialog_confirmation_mcash);
            dialog.show();
            TextView titleTV = dialog.findViewById(R.id.text_title);
            TextView textTV = dialog.findViewById(R.id.text_desc);
            TextView confirmTV = dialog.findViewById(R.id.btn_confirm);
            TextView cancelTV = dialog.findViewById(R.id.btn_cancel);
            titleTV.setText(title);
            textTV.setText(text);
            confirmTV.setOnClickListener(v -> deleteTemplate(templateId, dialog, v));

            cancelTV.setOnClickListener(v -> dismissDialog(dialog, v));
        }

        /**
         * Finds the row's views once in bindViews; bind then wires them to a given item, so a view
         * recycled for another item gets fresh listeners.
         */
        private class ViewHolder implements AbstractViewBinder.ViewBinder, DialogInterface.OnClickListener {

            private TextView nameView;
            private TextView amountView;
            private TextView payeeView;
            private Button editButton;
            private Button deleteButton;
            private Button payButton;
            private LinearLayout accountLayout;
            private ImageButton optionsButton;
            String templateId;
            private LinearLayout parentLayout;

            public ViewHolder() {
            }

            @Override
            public void attach(AbstractViewBinder viewBinder) {
                bind((TemplateItem)viewBinder);
            }

            @Override
            public void bindViews(View root) {
                nameView = root.findViewById(R.id.text_item_template_name);
                amountView = root.findViewById(R.id.text_item_template_amount);
                payeeView = root.findViewById(R.id.text_item_template_payee);
                payButton = root.findViewById(R.id.imgPay);
                editButton = root.findViewById(R.id.imgEdit);
                deleteButton = root.findViewById(R.id.imgDelete);
                accountLayout = root.findViewById(R.id.layout_item_account);
                optionsButton = root.findViewById(R.id.button_template_options);
                parentLayout = root.findViewById(R.id.include_parent_layout);
            }

            public void bind(TemplateItem item) {
                String amount = AppUtils.formatCents(item.getAmount());
                nameView.setText(AppUtils.keepAllowedChars(item.getName()));
                amountView.setText((CharSequence) (amount + " " + item.getCurrency()));
                payeeView.setText(AppUtils.keepAllowedChars(item.getPayee()));
                // The stored state is applied again on each bind because a recycled row may still
                // show another item's expansion.
                if (!item.isExpanded()) {
                    collapse(optionsButton, parentLayout);
                } else {
                    expand(optionsButton, parentLayout);
                }

                accountLayout.setOnClickListener(v -> toggleDetails(item, v));
                deleteButton.setOnClickListener(v -> confirmDelete(item, v));

                payButton.setOnClickListener(v -> openPayment(item, v));

                editButton.setOnClickListener(v -> {
                    openEditor(item, v);

                });

            }

            private void toggleDetails(TemplateItem item, View v)
            {
                // Looks the item up again by position and stores the new state there;
                // notifyDataSetChanged then rebinds, and bind runs the animation. Example: the
                // panel is GONE, so expanded becomes true and the row opens.
                TemplateItem listItem = (TemplateItem) adapter.getItem(item.position);
                boolean expanded = parentLayout.getVisibility() == View.GONE;
                listItem.setExpanded(expanded);
                adapter.notifyDataSetChanged();
            }

            private void confirmDelete(TemplateItem item, View v) {
                templateId = item.getTemplate().getTemplateId();
                // getResources and getActivity belong to the enclosing fragment; the stored
                // templateId is passed on to the dialog.
                showConfirmation(outerFragment().getActivity(), getResources().getString(R.string.info), getResources().getString(R.string.templates_delete_question), templateId);
            }

            private void openPayment(TemplateItem item, View v){
                Fragment fragment = ClassMapper.getInstance().createFragment(DomesticPaymentFragment.class, getArguments());

                // This new Bundle carries only fromTemplate=true; the template itself goes through
                // RecurringSession.
                Bundle args = new Bundle();
                args.putBoolean("fromTemplate", true);
                fragment.setArguments(args);

                PaymentTemplate template = item.getTemplate();

                RecurringSession.getInstance().setSelectedTemplate(template);

                // The payment screen replaces container_menu, and addToBackStack lets Back return
                // to this list.
                getParentFragmentManager().beginTransaction()
                        .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                        .addToBackStack(null)
                        .commit();
            }

            private void openEditor(TemplateItem item, View v){
                startEditor(item.getTemplate());
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Turns the arrow back to 0 degrees and slides the panel up by its own height while fading
         * it out over 300 ms. The panel is set GONE only when the animation ends, and
         * toggleDetails reads that state as collapsed.
         */
        private final void collapse(ImageButton imgBtn, LinearLayout includeView) {
            imgBtn.animate().rotation(0f).setDuration(300L).start();
            includeView.animate()
                    .translationY(-includeView.getHeight())
                    .alpha(0f)
                    .setDuration(300L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            includeView.setVisibility(View.GONE);
                        }
                    })
                    .start();
        }

        /**
         * Makes the panel VISIBLE before animating so the slide-down and fade-in can be seen; the
         * arrow turns to 180 degrees.
         */
        private final void expand(ImageButton imgBtn, LinearLayout includeView) {
            imgBtn.animate().rotation(180f).setDuration(300L).start();
            includeView.setVisibility(View.VISIBLE);
            includeView.animate()
                    .translationY(0f)
                    .alpha(1f)
                    .setDuration(300L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                        }
                    })
                    .start();
        }

        /**
         * Runs the delete through the fragment's child fragment manager and closes the dialog at
         * once, without waiting for the result.
         */
        private void deleteTemplate(String templateId, Dialog dialog, View v){
            TemplateFragment2 fragment = new TemplateFragment2();
            fragment.setTemplateId(templateId);
            fragment.execute(getChildFragmentManager());

            dialog.dismiss();
        }

        private static void dismissDialog(Dialog dialog, View v){
            dialog.dismiss();
        }

        /**
         * Returns the enclosing fragment so confirmDelete can reach its activity for the dialog.
         */
        final TemplateListFragment2 outerFragment() {
            return TemplateListFragment2.this;
        }
    }

}
