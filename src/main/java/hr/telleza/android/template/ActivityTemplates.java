/*
 * Lists saved payment templates of one of three kinds and lets the user pick one, start a new one,
 * or leave through the bottom navigation. The kind is chosen from the action bar dropdown, from
 * the launching intent's extra, or from a picker dialog. Each of these paths sets selectedType to
 * 0–2 and starts a TypeFragment with the matching type id 3, 4 or 8. onTemplatesResult turns each
 * returned template into a PaymentTemplate wrapped in a TemplateItem, fills the adapter, and keeps
 * the unfiltered rows in templateItems, which the filter box searches. Picking a row stores its
 * template in the RecurringSession singleton and finishes with RESULT_OK, while a bottom nav tap
 * finishes with the menu item id as the result.
 */
package hr.telleza.android.template;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.StringSpinnerAdapter;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.NonScrollListViewActivity;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TemplateList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TypeFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity for showing and managing payment templates.
 */
public class ActivityTemplates extends BaseJimbaActivity implements AdapterView.OnItemClickListener,
        TypeFragment.ResultHandler, TypeFragment.ErrorHandler,
        ActionBar.OnNavigationListener {
    /**
     * Holds the rows on screen, which may be a filtered subset of templateItems; row clicks and
     * the empty check read this adapter.
     */
    private TypedListAdapter adapter;
    /**
     * Intent extra key for the launching caller: a value of 3, 4 or 8 preselects dropdown entry 0,
     * 1 or 2.
     */
    public static String templatesTypeKey = "templatesType";
    /**
     * Set once the type came from the intent extras; after that, the next dropdown selection
     * switches the action bar out of list navigation.
     */
    private boolean typeFromExtras = false;
    private ImageView topImage;
    EditText filterEdit;
    /**
     * Every TemplateItem from the latest result, unfiltered; the filter box rebuilds the adapter
     * from this list, so it must hold all rows and not just the shown ones.
     */
    ArrayList templateItems = new ArrayList();
    private NonScrollListViewActivity listView;
    /**
     * Held by this activity instance only; addNavBadge detaches it from any old parent before
     * inflating a replacement.
     */
    private TextView badgeView;

    BottomNavigationView bottomNav;

    /**
     * Index into R.array.templates_views (0, 1 or 2); -1 means no type is chosen yet, and while it
     * is -1 no template fetch is started.
     */
    private int selectedType = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_templates);
        setActionBar();

        AppUtils.applySecureFlag(this);

        // Payments is marked as current, and tapping any bottom nav item closes this screen
        // through navItemListener.
        bottomNav = findViewById(R.id.bottom_navigation);
        bottomNav.setOnNavigationItemSelectedListener(navItemListener);
        bottomNav.setVisibility(bottomNav.VISIBLE);
        bottomNav.getMenu().findItem(R.id.nav_payments).setChecked(true);


        // Row taps go to onItemClick, which reads the row from the adapter by the position on
        // screen, so a filtered list still yields the tapped template.
        listView = findViewById(R.id.list_templates);
        adapter = new TypedListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The dropdown uses the same string array as the type picker, so a position means the same
        // type in both.
        final ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(getSupportActionBar().getThemedContext(), R.array.templates_views,
                R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // Mode 1 is the action bar's list navigation mode; a selection in it calls
        // onNavigationItemSelected.
        getSupportActionBar().setNavigationMode(1);
        getSupportActionBar().setListNavigationCallbacks(arrayAdapter, this);

        findViewById(R.id.button_new_template).setOnClickListener(this::onNewTemplateClick);

        // Maps the extra to a dropdown index, e.g. templatesType 4 gives selectedType 1 and
        // selects the second entry. Bundle.getInt returns 0 for a missing key, so an absent or
        // other value matches no branch and selectedType stays -1.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getInt(templatesTypeKey) == 3) {
            selectedType = 0;
            getSupportActionBar().setSelectedNavigationItem(0);
            typeFromExtras = true;
        }
        else if (getIntent().getExtras().getInt(templatesTypeKey) == 4) {
            selectedType = 1;
            getSupportActionBar().setSelectedNavigationItem(1);
            typeFromExtras = true;
        }
        else if (getIntent().getExtras().getInt(templatesTypeKey) == 8) {
            selectedType = 2;
            getSupportActionBar().setSelectedNavigationItem(2);
            typeFromExtras = true;
        }
        }


        filterEdit = findViewById(R.id.edt_filter);
        AppUtils.filterInputText(filterEdit);
        // Each keystroke empties the adapter, then refills it from templateItems with the rows
        // whose name contains the typed text.
        filterEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                adapter.clear();
            }

            // Matching is a case-insensitive substring test on getName(), e.g. typing "an" keeps a
            // row named "Ana"; an empty box matches every row, so clearing it restores the full
            // list.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("filterstirng", filterEdit.getText().toString());
                for (int j = 0; j <  templateItems.size(); j++) {
                    if(((TemplateItem)templateItems.get(j)).getName().toLowerCase().contains(filterEdit.getText().toString().toLowerCase()))
                    adapter.addItem((TemplateItem)templateItems.get(j));
                }
            }

            // Setting the adapter again makes the list redraw with the rows added in
            // onTextChanged.
            @Override
            public void afterTextChanged(Editable editable) {
                listView.setAdapter(adapter);
            }
        });


        // The type picker row starts hidden; its text shows the first type name, and tapping it
        // opens showTypePicker with the same names.
        RelativeLayout paymentTypeLayout = findViewById(R.id.paymentTypeView);
        TextView paymentTypeText = findViewById(R.id.paymentTypeText);
        TextView paymentTypeTV = findViewById(R.id.paymentTypeTV);
        ArrayList<String> data =new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.templates_views)));
        paymentTypeTV.setText(data.get(0));
        paymentTypeTV.setVisibility(View.GONE);
        paymentTypeText.setVisibility(View.GONE);
        paymentTypeLayout.setVisibility(View.GONE);
        paymentTypeTV.setOnClickListener(v -> showTypePicker(data, paymentTypeTV, v));

        topImage = findViewById(R.id.topImage);
        AppUtils.loadImage(this, topImage, "ActivityTemplates");

        // Posted so it runs after the nav bar has created its item views, which addNavBadge looks
        // up by index.
        bottomNav.post(() -> addNavBadge());


    }

    /**
     * No menu is inflated; returning true still lets the options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        return true;
    }

    /**
     * Converts the dropdown index to the server type id (0 to 3, 1 to 4, 2 to 8) and starts a
     * fetch; any other index gives -1 and starts nothing, though selectedType still takes the new
     * index.
     */
    @Override
    public boolean onNavigationItemSelected(int i, long l) {
        selectedType = i;
        long type;
        switch (selectedType) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 8;
                break;
            default:
                type = -1;
        }

        if (type > -1) {
            final TypeFragment templatesFrag = new TypeFragment();
            templatesFrag.withTypeId(type);
            templatesFrag.execute(getSupportFragmentManager());
        }

        // Mode 0 is standard navigation, so a screen opened with a preset type hides the dropdown
        // after this selection.
        if(typeFromExtras)
        getSupportActionBar().setNavigationMode(0);

        return false;
    }

    /**
     * A failed template load is only logged; the list keeps whatever it showed before.
     */
    @Override
    public boolean onTemplatesError(Storage.ClientException e) {
        Log.d("ActivityTemplates", "onGetTemplatesError: " + e);
        return false;
    }

    private void onNewTemplateClick(View v) {
        openEditTemplate();
    }

    /**
     * One list row. onTemplatesResult stores the template name in payee and the recipient in name,
     * and bindItem shows them crosswise, so the name line shows the template name. As an inner
     * class it reaches the activity's resources in bindViews.
     */
    public class TemplateItem extends AbstractViewBinder {

        private Context context;
        private String name;
        private String currency;
        private String payee;
        private PaymentTemplate template;
        private long amount;

        public TemplateItem() {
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
        protected TemplateViewHolder createBinder() {
            return new TemplateViewHolder();
        }

        @Override
        public View createView (Context context, View convertView, ViewGroup parent) {
            // Keeps the context passed for this row before the base class builds or reuses the
            // view.
            this.context = context;
            return super.createView(context, convertView, parent);
        }

        private class TemplateViewHolder implements ViewBinder, DialogInterface.OnClickListener {
            private TextView amountView;
            private TextView payeeView;
            private TextView nameView;
            @Override
            public void attach(AbstractViewBinder item) {
                bindItem((TemplateItem) item);
            }

            @Override
            public void bindViews(View view) {
                nameView = view.findViewById(R.id.text_item_template_name);
                amountView = view.findViewById(R.id.text_item_template_amount);
                payeeView = view.findViewById(R.id.text_item_template_payee);


                ImageButton button = view.findViewById(R.id.button_template_options);

                Drawable img = ResourcesCompat.getDrawable(ActivityTemplates.this.getResources(), R.drawable.ic_baseline_keyboard_arrow_right_24, null);
                // Tints the arrow icon grey, keeping its shape and replacing its colour.
                img.setColorFilter(Color.parseColor("#919599"), PorterDuff.Mode.SRC_IN);
                button.setImageDrawable(img);


                // A clickable or focusable child in a ListView row takes the touch, so these keep
                // the whole row tappable for onItemClick.
                button.setClickable(false);
                button.setFocusable(false);
            }
            /**
             * The amount in cents goes through AppUtils.formatCents and then gets the currency
             * code appended, and both names pass through keepAllowedChars again before display.
             */
            public void bindItem(TemplateItem item) {
                String cents = AppUtils.formatCents(item.getAmount());
                nameView.setText(AppUtils.keepAllowedChars(item.getPayee()));
                amountView.setText(cents + " " + item.getCurrency());
                payeeView.setText(AppUtils.keepAllowedChars(item.getName()));
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }

        public PaymentTemplate getTemplate() {
            return template;
        }

        public String getName() {
            return name;
        }

        public long getAmount() {
            return amount;
        }

        public String getCurrency() {
            return currency;
        }

        public String getPayee() {
            return payee;
        }

        public void setTemplate(PaymentTemplate template) {
            this.template = template;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setPayee(String payee) {
            this.payee = payee;
        }
    }

    /**
     * Hands the tapped bottom nav item's id back to the caller under "item" and closes, leaving
     * the caller to open that section.
     */
    private boolean onNavItemSelected(MenuItem item) {
        Intent result = new Intent();
        result.putExtra("item", item.getItemId());
        setResult(RESULT_OK, result);
        finish();
        return true;    }

    private BottomNavigationView.OnNavigationItemSelectedListener navItemListener = item -> onNavItemSelected(item);

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        TemplateItem item = (TemplateItem) adapter.getItem(i);
        RecurringSession.getInstance().setSelectedTemplate(item.getTemplate());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Passes the plain index 0–2 (not the server ids 3, 4, 8) as "templateType", or -1 when no
     * type is chosen.
     */
    private void openEditTemplate() {
        int type = -1;
        switch (selectedType) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
        }

        // The edit screen gets an empty PaymentTemplate through the session in place of any
        // template chosen earlier.
        RecurringSession.getInstance().setSelectedTemplate(new PaymentTemplate());
        Intent newTemplate = new Intent(this, ActivityEditTemplate.class);
        newTemplate.putExtra("templateType", type);
        startActivity(newTemplate);
    }

    /**
     * Reloads the current type on every resume, so templates changed on the edit screen show up on
     * return; with selectedType -1 nothing is fetched.
     */
    @Override
    public void onResume() {
        long type;
        switch (selectedType) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 8;
                break;
            default:
                type = -1;
        }

        if (type > -1) {
            final TypeFragment templatesFrag = new TypeFragment();
            templatesFrag.withTypeId(type);
            templatesFrag.execute(getSupportFragmentManager());
        }



        super.onResume();
    }

    @Override
    public void onTemplatesResult(TemplateList result) {
        // Both lists are cleared first so a repeated result or a type switch replaces the rows and
        // does not add to them.
        templateItems.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        // The result list is cast to the server PaymentTemplate type, and each entry's payment
        // data is copied into this package's PaymentTemplate.
        for (hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate template : (java.util.List<hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentTemplate>) result.getTemplates()) {

            // Domestic mapping: account, bank code, amount and currency come from the payment, and
            // the other fields come from its additional properties by key.
            if (selectedType == 0) {
                PaymentTemplate pm = new PaymentTemplate();
                pm.setTemplateId(template.getTemplateId());
                pm.setAccountNumber(template.getPayment().getAccountNumber());
                pm.setBankCode(template.getPayment().getBankCode());
                pm.setAmount(template.getPayment().getSourceAmount().getAmount());
                pm.setCurrency(template.getPayment().getSourceAmount().getCurrency());
                pm.setSenderName(AppUtils.getParameterValue("senderName", template.getPayment().getAdditionalProperties()));
                pm.setSenderAddress(AppUtils.getParameterValue("senderAddress", template.getPayment().getAdditionalProperties()));
                pm.setPayee(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientName", template.getPayment().getAdditionalProperties())));
                pm.setReference(AppUtils.getParameterValue("reference", template.getPayment().getAdditionalProperties()));
                pm.setDescription(AppUtils.getParameterValue("description", template.getPayment().getAdditionalProperties()));
                // Boolean.parseBoolean yields true only for the text "true" in any case; a null or
                // any other value gives false.
                pm.setUrgent(Boolean.parseBoolean(AppUtils.getParameterValue("urgency", template.getPayment().getAdditionalProperties())));
                pm.setInstant(Boolean.parseBoolean(AppUtils.getParameterValue("instant", template.getPayment().getAdditionalProperties())));

                TemplateItem item = new TemplateItem();
                item.setTemplate(pm);
                // The row shows the template name as its title and the recipient name as the
                // filter key.
                item.setPayee(AppUtils.keepAllowedChars(template.getTemplateName()));
                item.setCurrency(pm.getCurrency());
                item.setAmount(pm.getAmount());
                item.setName(AppUtils.keepAllowedChars(pm.getPayee()));
                adapter.addItem(item);

            }
            else if (selectedType == 1) {
                PaymentTemplate pm = new PaymentTemplate();
                Log.d("ActivityTemplates", "onGetTemplatesResult: " + template);
                pm.setTemplateId(template.getTemplateId());
                pm.setAccountNumber(template.getPayment().getAccountNumber());
                pm.setBankCode(template.getPayment().getBankCode());
                pm.setAmount(template.getPayment().getSourceAmount().getAmount());
                pm.setCurrency(template.getPayment().getSourceAmount().getCurrency());
                pm.setSenderName(AppUtils.getParameterValue("senderName", template.getPayment().getAdditionalProperties()));
                pm.setSenderAddress(AppUtils.getParameterValue("senderAddress", template.getPayment().getAdditionalProperties()));
                pm.setReference(AppUtils.getParameterValue("reference", template.getPayment().getAdditionalProperties()));
                pm.setDescription(AppUtils.getParameterValue("description", template.getPayment().getAdditionalProperties()));
                pm.setUrgent(Boolean.parseBoolean(AppUtils.getParameterValue("urgency", template.getPayment().getAdditionalProperties())));
                pm.setPurpose(AppUtils.getParameterValue("transactionCode", template.getPayment().getAdditionalProperties()));

                pm.setPayerReference(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientName", template.getPayment().getAdditionalProperties())));
                pm.setPayeeAccount(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientAddress", template.getPayment().getAdditionalProperties())));
                pm.setBic(AppUtils.getParameterValue("recipientCountry", template.getPayment().getAdditionalProperties()));
                pm.setPaymentType(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientBankSwift", template.getPayment().getAdditionalProperties())));
                pm.setPayerName(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientBankName", template.getPayment().getAdditionalProperties())));
                pm.setRecipientName(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientBankAddress", template.getPayment().getAdditionalProperties())));
                pm.setPayerIban(AppUtils.getParameterValue("recipientBankCountry", template.getPayment().getAdditionalProperties()));
                pm.setPayerAccount(AppUtils.keepAllowedChars(AppUtils.getParameterValue("abaCode", template.getPayment().getAdditionalProperties())));
                pm.setExternalId(AppUtils.getParameterValue("commision", template.getPayment().getAdditionalProperties()));


                TemplateItem item = new TemplateItem();
                item.setTemplate(pm);
                item.setPayee(AppUtils.keepAllowedChars(template.getTemplateName()));
                item.setCurrency(pm.getCurrency());
                item.setAmount(pm.getAmount());
                item.setName(AppUtils.keepAllowedChars(pm.getPayerReference()));
                adapter.addItem(item);
            } else if (selectedType == 2) {
                PaymentTemplate pm = new PaymentTemplate();
                pm.setTemplateId(template.getTemplateId());
                pm.setName(template.getTemplateName());
                pm.setAccountNumber(template.getPayment().getAccountNumber());
                pm.setBankCode(template.getPayment().getBankCode());
                pm.setAmount(template.getPayment().getSourceAmount().getAmount());
                pm.setCurrency(template.getPayment().getSourceAmount().getCurrency());
                pm.setSenderName(AppUtils.getParameterValue("senderName", template.getPayment().getAdditionalProperties()));
                pm.setSenderAddress(AppUtils.getParameterValue("senderAddress", template.getPayment().getAdditionalProperties()));
                pm.setPayee(AppUtils.keepAllowedChars(AppUtils.getParameterValue("recipientName", template.getPayment().getAdditionalProperties())));
                pm.setReference(AppUtils.getParameterValue("reference", template.getPayment().getAdditionalProperties()));
                pm.setDescription(AppUtils.getParameterValue("description", template.getPayment().getAdditionalProperties()));
                pm.setUrgent(Boolean.parseBoolean(AppUtils.getParameterValue("urgency", template.getPayment().getAdditionalProperties())));
                pm.setCode(AppUtils.getParameterValue("code", template.getPayment().getAdditionalProperties()));


                TemplateItem item = new TemplateItem();
                item.setTemplate(pm);
                item.setPayee(AppUtils.keepAllowedChars(template.getTemplateName()));
                item.setCurrency(pm.getCurrency());
                item.setAmount(pm.getAmount());
                item.setName(AppUtils.keepAllowedChars(pm.getPayee()));
                adapter.addItem(item);
            }
        }


        // The empty state depends on the full result, before any filter is applied.
        if (adapter.isEmpty()) {
            findViewById(R.id.layout_no_items).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.layout_no_items).setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }

        // The full row set is copied into templateItems before the filter below empties the
        // adapter; in the other order the filter box could never bring hidden rows back.
        for (int p = 0; p < adapter.getCount(); p++) {
            templateItems.add((TemplateItem)adapter.getItem(p));
        }

        // Keep the shown rows in line with any filter text still in the box.
        String filter = filterEdit.getText().toString().toLowerCase();
        // Re-applies leftover filter text, e.g. "ana" with rows "Ana" and "Ivo" leaves only Ana
        // shown while templateItems keeps both.
        if (!filter.isEmpty()) {
            adapter.clear();
            for (int j = 0; j < templateItems.size(); j++) {
                if (((TemplateItem) templateItems.get(j)).getName().toLowerCase().contains(filter))
                    adapter.addItem((TemplateItem) templateItems.get(j));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a full-screen dialog listing the type names; picking one goes to onTypeSelected with
     * its position and text.
     */
    private void showTypePicker(ArrayList data, TextView paymentTypeTV, View view) {
        final Dialog filterMenu = new Dialog(ActivityTemplates.this);
        filterMenu.setContentView(R.layout.spinner_layout);

        // A transparent window stretched to full size lets mainFrame cover the whole screen, so a
        // tap beside the list reaches mainFrame and dismisses the dialog.
        filterMenu.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterMenu.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        filterMenu.setCanceledOnTouchOutside(true);

        RecyclerView mRecyclerView = filterMenu.findViewById(R.id.recyclerList);
        FrameLayout mainFrame = filterMenu.findViewById(R.id.mainFrame);
        mainFrame.setOnClickListener(v -> {
            filterMenu.dismiss();
        });

        StringSpinnerAdapter adapter = new StringSpinnerAdapter(ActivityTemplates.this,
                data, (position, item) -> {
            onTypeSelected(paymentTypeTV, filterMenu, position, item);
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        filterMenu.setCancelable(true);
        filterMenu.show();

        // keep the list above the navigation bar
        int resourceID = CashWithdrawalFragment.getNavigationBarHeight(this);
        LinearLayout mainView = filterMenu.findViewById(R.id.mainView);
        // The cast needs mainView's parent to give it margin-capable layout params, otherwise it
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainView.getLayoutParams();
        mlp.bottomMargin = resourceID;
        mainView.setLayoutParams(mlp);
    }

    /**
     * The picker position becomes selectedType directly, which works because the picker shows the
     * same array as the dropdown.
     */
    private void onTypeSelected(TextView paymentTypeTV, Dialog filterMenu, int position, String item) {
        selectedType = position;
        showTemplatesList();

        Log.e("type_selected", item);
        paymentTypeTV.setText(item);
        filterMenu.dismiss();

    }

    /**
     * Replaces the action bar title with a custom toolbar view showing the templates title and a
     * back button, with the icon hidden and no shadow.
     */
    private void setActionBar() {
        setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.toolbar_with_menu_title, null);
        getSupportActionBar().setCustomView(mCustomView);


        ImageView icon = mCustomView.findViewById(R.id.icon);
        icon.setVisibility(View.GONE);

        TextView title = mCustomView.findViewById(R.id.title);
        title.setText(R.string.title_templates);

        Button backButton = mCustomView.findViewById(R.id.backButton);
        backButton.setVisibility(View.VISIBLE);

        getSupportActionBar().setElevation(0);
        // The toolbar back button acts like the system back key.
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * Clearing the filter first fires the TextWatcher, which refills the adapter with all rows of
     * the previous type until the new result arrives; with an empty box, onTemplatesResult then
     * skips its filter step.
     */
    private void showTemplatesList() {
        filterEdit.setText("");
        long type;
        switch (selectedType) {
            case 0:
                type = 3;
                break;
            case 1:
                type = 4;
                break;
            case 2:
                type = 8;
                break;
            default:
                type = -1;
        }

        if (type > -1) {
            final TypeFragment templatesFrag = new TypeFragment();
            templatesFrag.withTypeId(type);
            templatesFrag.execute(getSupportFragmentManager());
        }
    }

    /**
     * Puts a count badge on the "more" bottom nav item; it returns without a badge if the menu
     * view, the nav_more item or its view is missing.
     */
    private void addNavBadge() {
        // The nav bar's first child is taken to be its menu view, whose children follow the menu
        // item order, so the menu index found below also indexes the item view.
        ViewGroup navBarMenuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
        if (navBarMenuView == null) return;

        int menuIndex = -1;
        for (int i = 0; i < bottomNav.getMenu().size(); i++) {
            if (bottomNav.getMenu().getItem(i).getItemId() == R.id.nav_more) {
                menuIndex = i;
                break;
            }
        }
        if (menuIndex == -1) return;

        ViewGroup navBarItemView = (BottomNavigationItemView) navBarMenuView.getChildAt(menuIndex);
        if (navBarItemView == null) return;

        // badgeView may still sit in the nav bar from an earlier call, so it is detached before
        // a new one is inflated.
        if (badgeView != null && badgeView.getParent() != null) {
            ((ViewGroup) badgeView.getParent()).removeView(badgeView);
        }
        // Inflating with the item view as parent but without attaching only resolves layout
        // params, which are replaced just below before the badge is added.
        badgeView = (TextView) LayoutInflater.from(this).inflate(R.layout.view_bottom_nav_badge, navBarItemView, false);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // setMargins takes pixels in left, top, right, bottom order, so the badge sits 8 px down
        // and 16 px in from the item's top end corner.
        layoutParams.gravity = Gravity.END | Gravity.TOP;
        layoutParams.setMargins(0, 8, 16, 0);

        badgeView.setLayoutParams(layoutParams);
        navBarItemView.addView(badgeView);
        // Only a positive session count is written; otherwise the badge keeps the visibility and
        // text from its layout.
        if(RecurringSession.getInstance().getBadgeCount() > 0) {
            updateBadge(RecurringSession.getInstance().getBadgeCount());
        }
    }

    /**
     * The count is truncated to an int, so 2.7 shows "2", anything above 99 shows "99+", and zero
     * or less hides the badge.
     */
    private void updateBadge(float count) {
        int intCount = (int) count;
        if (badgeView == null) return;
        if (intCount > 0) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setText(intCount > 99 ? "99+" : String.valueOf(intCount));
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }
}
