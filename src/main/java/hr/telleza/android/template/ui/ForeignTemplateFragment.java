/*
 * Shows foreign payment templates as a filterable list and routes each one to editing, paying or
 * deletion. On every resume it clears the filter and asks the view model to load templates.
 * onTemplatesResult turns the returned TemplateList into PaymentTemplate objects wrapped in
 * TemplateItem rows, fills the adapter and keeps the full set in templates so the payee filter can
 * rebuild the adapter from it. Each row's holder wires expand, pay, edit and delete actions, and
 * onResult reloads the list. The chosen template reaches the edit and payment screens through the
 * RecurringSession singleton.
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
import hr.telleza.android.payment.foreign.PaymentFragment;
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

public class ForeignTemplateFragment extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener,
        TypeFragment.ResultHandler, TypeFragment.ErrorHandler,
        TemplateFragment2.ErrorHandler, TemplateFragment2.ResultHandler {

    private TextView newTemplateButton;
    private NonScrollListViewActivity listView;
    /**
     * Holds only the rows currently shown, which after filtering can be a subset of templates.
     */
    private TypedListAdapter adapter;
    private EditText filterEdit;
    private View rootView;
    /**
     * Raw list of every loaded TemplateItem, unfiltered; the text watcher rebuilds the adapter
     * from it on each filter change.
     */
    private ArrayList templates;
    private ClientViewModel viewModel;

    /**
     * Called from onCreateView, so filterEdit, adapter and templates exist before onViewCreated
     * adds the watcher and before onResume calls reloadTemplates.
     */
    private void bindViews(View view) {
        newTemplateButton = view.findViewById(R.id.button_new_template);
        newTemplateButton.setOnClickListener(this);
        listView = view.findViewById(R.id.list_templates);
        adapter = new TypedListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        filterEdit = view.findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterEdit);
        templates = new ArrayList();
    }

    /**
     * Both error callbacks return false and change no UI.
     */
    @Override
    public boolean onTemplateError(Storage.ClientException exception) {
        return false;
    }

    @Override
    public boolean onTemplatesError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Any StatusResponse4 result triggers a full reload instead of a local change to the list.
     */
    @Override
    public void onResult(StatusResponse4 response) {
        reloadTemplates();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_new_template) {
            // A blank PaymentTemplate opens the editor with no existing template data.
            openEditTemplate(new PaymentTemplate());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes while the fragment lives.
        viewModel = new ViewModelProvider(this).get(ClientViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_foreign, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the adapter, which may hold only the filtered rows, so the item is read
        // from the adapter and not from templates.
        TemplateItem item = (TemplateItem) adapter.getItem(position);
        openEditTemplate(item.getTemplate());
    }

    @Override
    public void onResume() {
        // Runs on each resume, including return from the editor or payment screen, so changes made
        // there appear in the list.
        reloadTemplates();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // reloadTemplates calls setText(""), which fires this watcher, so it must be registered
        // before onResume runs.
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                adapter.clear();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                adapter.clear();
                // Re-add only the templates whose payee contains the filter text, renumbering their positions
                int k = 0;
                for (int j = 0; j < templates.size(); j++) {
                    // Case-insensitive substring match; an empty filter matches every payee.
                    // Example: filter "ab" with payees "Abc", "xyz", "cab" keeps "Abc" at position
                    // 0 and "cab" at position 1.
                    if (((TemplateItem) templates.get(j)).getPayee().toLowerCase().contains(filterEdit.getText().toString().toLowerCase())) {
                        ((TemplateItem) templates.get(j)).setPosition(k);
                        adapter.addItem(((TemplateItem) templates.get(j)));
                        ++k;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-attaching the adapter after each edit makes the list redraw with the rebuilt
                // rows.
                listView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onTemplatesResult(TemplateList templateList) {
        // Both collections are cleared first so a repeated load does not append duplicates.
        templates.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        int i = 0;
        for (hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate json : (ArrayList<hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate>) templateList.getTemplates()) {
            // Copies the template id, name, account numbers and source amount, then reads the
            // remaining fields from the payment's additional-properties map by key through
            // AppUtils.getProductNameOrAlias, passing several through AppUtils.keepAllowedChars.
            PaymentTemplate item = new PaymentTemplate();
            item.setTemplateId(json.getTemplateId());
            item.setName(json.getTemplateName());
            item.setBankCode(json.getPayment().getDestinationAccountNumber());
            item.setAccountNumber(json.getPayment().getSourceAccountNumber());
            item.setAmount(json.getPayment().getSourceAmount().getAmount());
            item.setCurrency(json.getPayment().getSourceAmount().getCurrency());
            item.setSenderName(AppUtils.getProductNameOrAlias("senderName", json.getPayment().getAdditionalProperties()));
            item.setSenderAddress(AppUtils.getProductNameOrAlias("senderAddress", json.getPayment().getAdditionalProperties()));
            item.setReference(AppUtils.getProductNameOrAlias("reference", json.getPayment().getAdditionalProperties()));
            item.setDescription(AppUtils.getProductNameOrAlias("description", json.getPayment().getAdditionalProperties()));
            // Boolean.parseBoolean gives true only for "true" in any letter case; null or any
            // other value gives false.
            item.setUrgent(Boolean.parseBoolean(AppUtils.getProductNameOrAlias("urgency", json.getPayment().getAdditionalProperties())));
            item.setPurpose(AppUtils.getProductNameOrAlias("transactionCode", json.getPayment().getAdditionalProperties()));
            item.setPayerReference(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientName", json.getPayment().getAdditionalProperties())));
            item.setPayeeAccount(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientAddress", json.getPayment().getAdditionalProperties())));
            item.setBic(AppUtils.getProductNameOrAlias("recipientCountry", json.getPayment().getAdditionalProperties()));
            item.setPaymentType(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientBankSwift", json.getPayment().getAdditionalProperties())));
            item.setPayerName(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientBankName", json.getPayment().getAdditionalProperties())));
            item.setRecipientBankAddress(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("recipientBankAddress", json.getPayment().getAdditionalProperties())));
            item.setPayerIban(AppUtils.getProductNameOrAlias("recipientBankCountry", json.getPayment().getAdditionalProperties()));
            item.setAbaCode(AppUtils.keepAllowedChars(AppUtils.getProductNameOrAlias("abaCode", json.getPayment().getAdditionalProperties())));
            item.setExternalId(AppUtils.getProductNameOrAlias("commision", json.getPayment().getAdditionalProperties()));
            // The row keeps the full PaymentTemplate for edit and pay, plus copies of the fields
            // it displays.
            TemplateItem viewItem = new TemplateItem();
            viewItem.setTemplate(item);
            viewItem.setName(AppUtils.keepAllowedChars(json.getTemplateName()));
            viewItem.setCurrency(item.getCurrency());
            viewItem.setAmount(item.getAmount());
            // The payee shown and filtered on is payerReference, which was filled from the
            // "recipientName" property.
            viewItem.setPayee(AppUtils.keepAllowedChars(item.getPayerReference()));
            // i counts rows added, so each row's position equals its adapter index.
            viewItem.setPosition(i);
            adapter.addItem(viewItem);
            i++;
        }

        // With no templates, the no-items layout replaces the list; otherwise the list is shown
        // and refreshed.
        if (adapter.isEmpty()) {
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.layout_no_items).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Filled from the adapter after the loop, so templates holds the same TemplateItem objects
        // in the same order as the unfiltered adapter.
        for (int h = 0; h < adapter.getCount(); h++)
            templates.add((TemplateItem) adapter.getItem(h));

        listView.setAdapter(adapter);
    }

    /**
     * Stores the template in RecurringSession for ActivityEditTemplate to pick up; the intent only
     * carries templateType and request code 15.
     */
    private void openEditTemplate(PaymentTemplate template) {
        RecurringSession.getInstance().setSelectedTemplate(template);
        Intent intent = new Intent(getActivity(), ActivityEditTemplate.class);
        intent.putExtra("templateType", 1);
        startActivityForResult(intent, 15);
    }

    private void reloadTemplates() {
        // Clearing the filter first fires the watcher, which shows every row from the previous
        // load until the new result arrives.
        filterEdit.setText("");
        viewModel.launch(4L, getChildFragmentManager());
    }

    /**
     * Inner, not static, so rows and holders can reach the outer adapter, openEditTemplate,
     * resources and fragment managers.
     */
    public class TemplateItem extends AbstractViewBinder {

        private PaymentTemplate template;
        private String name;
        private String payee;
        private long amount;
        private String currency;
        /**
         * Index of this row in the adapter, rewritten on every load and filter change.
         */
        private int position;
        /**
         * Kept on the item, not the view, so the expanded state survives view recycling and is
         * re-applied in bindTemplate.
         */
        private boolean expanded = false;

        public TemplateItem() {
        }

        @Override
        public View createView(Context context, View convertView, ViewGroup parent) {
            return super.createView(context, convertView, parent);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_template_with_options;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        protected TemplateItemHolder createBinder() {
            return new TemplateItemHolder();
        }

        public boolean isExpanded() {
            return expanded;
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

        public void setPosition(int position) {
            this.position = position;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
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

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Caches one row's views; bindTemplate fills them from whichever item the recycled view
         * currently shows.
         */
        private class TemplateItemHolder implements ViewBinder, DialogInterface.OnClickListener {
            String templateId;
            Button payButton, editButton, deleteButton;
            private TextView nameView, amountView, payeeView;
            private LinearLayout optionsLayout, accountLayout;
            private ImageButton optionsButton;

            TemplateItemHolder() {
            }

            @Override
            public void attach(AbstractViewBinder templateItem) {
                bindTemplate(((TemplateItem) templateItem));
            }

            @Override
            public void bindViews(View v) {
                nameView = v.findViewById(R.id.text_item_template_name);
                amountView = v.findViewById(R.id.text_item_template_amount);
                payeeView = v.findViewById(R.id.text_item_template_payee);
                payButton = v.findViewById(R.id.imgPay);
                editButton = v.findViewById(R.id.imgEdit);
                deleteButton = v.findViewById(R.id.imgDelete);
                accountLayout = v.findViewById(R.id.layout_item_account);
                optionsButton = v.findViewById(R.id.button_template_options);
                optionsLayout = v.findViewById(R.id.include_parent_layout);
            }

            /**
             * Runs on each bind; listeners are reassigned every time so a recycled view acts on
             * its current item, not an earlier one.
             */
            public void bindTemplate(final TemplateItem item) {
                String amount = AppUtils.formatCents(item.getAmount());
                nameView.setText(AppUtils.keepAllowedChars(item.getName()));
                String templateAmount = amount + " " + item.getCurrency();
                amountView.setText(templateAmount);
                payeeView.setText(AppUtils.keepAllowedChars(item.getPayee()));
                // Every bind replays the show or hide animation to match the item's expanded flag.
                if (!item.isExpanded()) {
                    hideDetails(optionsButton, optionsLayout);
                } else
                    showDetails(optionsButton, optionsLayout);

                accountLayout.setOnClickListener(view -> toggleOptions(item, view));
                deleteButton.setOnClickListener(view -> onDeleteClicked(item, view));
                payButton.setOnClickListener(view -> onPayClicked(item, view));
                editButton.setOnClickListener(view -> onEditClicked(item, view));
            }

            private void toggleOptions(TemplateItem item, View view) {
                ((TemplateItem) adapter.getItem(item.position)).setExpanded(optionsLayout.getVisibility() == View.GONE);
                adapter.notifyDataSetChanged();
            }

            private void onDeleteClicked(TemplateItem item, View view) {
                // Kept in a field as well as passed to the dialog, which receives it for the
                // confirm action.
                templateId = item.getTemplate().getTemplateId();
                showConfirmDialog(getFragment().getActivity(), getResources().getString(R.string.info),
                        getResources().getString(R.string.templates_delete_question), templateId);
            }

            private void onPayClicked(TemplateItem item, View view) {
                // The payment fragment is created through ClassMapper with this fragment's
                // arguments.
                Fragment fragment = ClassMapper.getInstance().createFragment(PaymentFragment.class, getArguments());
                Bundle args = new Bundle();
                args.putBoolean("fromTemplate", true);
                // The arguments set here hold only fromTemplate=true; the template itself goes
                // through RecurringSession.
                fragment.setArguments(args);
                RecurringSession.getInstance().setSelectedTemplate(item.getTemplate());
                // Replaces container_menu and adds the transaction to the back stack, so Back
                // returns to this list.
                getParentFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                        .addToBackStack(null)
                        .commit();
            }

            private void onEditClicked(TemplateItem item, View view) {
                openEditTemplate(item.getTemplate());
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        /**
         * Builds a custom-styled dialog; views are looked up after setContentView, and the confirm
         * button starts deletion while cancel only dismisses.
         */
        private void showConfirmDialog(Activity activity, String title, String description, final String templateId) {
            final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
            dialog.setContentView(R.layout.dialog_confirmation_mcash);
            dialog.show();

            TextView titleText = dialog.findViewById(R.id.text_title);
            TextView descriptionText = dialog.findViewById(R.id.text_desc);
            TextView payButton = dialog.findViewById(R.id.btn_confirm);
            TextView cancelButton = dialog.findViewById(R.id.btn_cancel);

            titleText.setText(title);
            descriptionText.setText(description);
            payButton.setOnClickListener(v -> deleteTemplate(templateId, dialog, v));
            cancelButton.setOnClickListener(v -> dismissDialog(dialog, v));
        }

        private void dismissDialog(Dialog dialog, View view) {
            dialog.dismiss();
        }

        /**
         * Hands the id to a TemplateFragment2 shown in the outer fragment's child manager, then
         * closes the confirmation dialog.
         */
        private void deleteTemplate(String templateId, Dialog dialog, View view) {
            TemplateFragment2 templates = new TemplateFragment2();
            templates.setTemplateId(templateId);
            templates.showDialog(ForeignTemplateFragment.this.getChildFragmentManager());
            dialog.dismiss();
        }

        private void hideDetails(ImageButton optionsButton, LinearLayout optionsLayout) {
            // Rotates the options arrow back to 0° and slides the options up by their own height
            // while fading out, over 300 ms.
            optionsButton.animate().rotation(0f).setDuration(300).start();
            optionsLayout.animate().setDuration(300).translationY(-optionsLayout.getHeight()).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE is set only when the animation ends, so the slide stays visible while
                    // it runs.
                    optionsLayout.setVisibility(View.GONE);
                }
            }).start();
        }

        private void showDetails(ImageButton optionsButton, LinearLayout optionsLayout) {
            optionsButton.animate().rotation(180f).setDuration(300).start();
            // Made VISIBLE before animating, otherwise the slide down and fade in would not be
            // seen.
            optionsLayout.setVisibility(View.VISIBLE);
            optionsLayout.animate().setDuration(300).translationY(0).alpha(1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            }).start();
        }

        /**
         * Gives nested code explicit access to the enclosing fragment, for example its activity
         * for the dialog.
         */
        ForeignTemplateFragment getFragment() {
            return ForeignTemplateFragment.this;
        }

    }
}
