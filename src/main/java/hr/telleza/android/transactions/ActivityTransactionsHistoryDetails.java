/*
 * Shows one transaction from the intent extras: its non-empty name and value pairs, its status,
 * date, signed amount and a colour indicator. Eligible outgoing payments also get a new-payment
 * footer. When a transaction id is present, the screen builds TransactionInfo and opens
 * TransactionPdfFragment, and onGetTransactionPdfResult stores the returned content in preferences
 * under PDF_FILE. ActivityTransactionPdfWebVIew decodes that content after the PDF button opens
 * it. The new-payment button stores a template or a navigation target in RecurringSession and
 * finishes the activity.
 */
package hr.telleza.android.transactions;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.accounts.AccountBlockedItem;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage.ClientException;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class ActivityTransactionsHistoryDetails extends BaseJimbaActivity
        implements
        View.OnClickListener,
        TransactionPdfFragment.TransactionPdfErrorHandler,
        TransactionPdfFragment.TransactionPdfResultHandler {
    private ListView detailsList;
    private TypedListAdapter adapter;
    private View footerView;
    /**
     * Assigned only when the new-payment footer is added in onCreate, and it is the only view
     * given this activity as click listener.
     */
    private Button payButton;
    /**
     * Signed amount from transactionAmount; a negative value gets the expense colour, and the
     * absolute value goes into a payment template.
     */
    private long amount;
    Bundle extras;
    private String currency;
    /**
     * Raw list of KeyValuePair2 items from the transaction extra, searched by key through
     * AppUtils.getProductNameOrAlias.
     */
    private ArrayList transactionItems;
    private FontEditText emailField;
    private Button pdfButton;

    /**
     * Shows the PDF fragment for pdfData, then synchronously resets PDF_FILE to an empty set.
     * Until onGetTransactionPdfResult writes new content, the PDF screen finds no content from an
     * earlier transaction.
     */
    private void showEmailDialog(TransactionInfo pdfData) {
        TransactionPdfFragment transactionPdfFragment = new TransactionPdfFragment();
        transactionPdfFragment.setPdfData(pdfData);
        transactionPdfFragment.showDialog(getSupportFragmentManager());
        JimbaApplication.from(getApplicationContext()).getPreferences().edit().putStringSet("PDF_FILE", new HashSet<>()).commit();
    }

    /**
     * Replaces the standard title with toolbar_with_text. Its back icon calls onBackPressed, and
     * the icon is made non-focusable while the bar view itself is focusable.
     */
    private void setActionBar() {
        setTitle("");
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        android.view.LayoutInflater inflater = getLayoutInflater();
        android.view.View view = inflater.inflate(R.layout.toolbar_with_text, null);
        getSupportActionBar().setCustomView(view);
        ImageView buttonLeft = view.findViewById(R.id.icon);
        buttonLeft.setImageResource(R.drawable.abs__ic_ab_back_holo_dark);
        view.setFocusable(true);
        buttonLeft.setFocusable(false);
        buttonLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(android.view.View arg0) {
                ActivityTransactionsHistoryDetails.this.onBackPressed();
            }
        });
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(R.string.title_transaction_history);
    }

    /**
     * String.matches needs the whole string to fit. That means a local part of letters, digits,
     * dots, underscores or hyphens, an at sign, a domain of letters, digits, dots or hyphens, and
     * then a dot and a letters-only ending. A plus sign anywhere, or a digit in the ending, fails.
     */
    private boolean isValidEmail(String email) {
        return email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]+");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == payButton.getId()) {
            if (AppUtils.getProductNameOrAlias("paymentType", transactionItems) == null) {
                Toast.makeText(this, R.string.common_alert_error_title, Toast.LENGTH_LONG).show();
                finish();
            } else if (AppUtils.getProductNameOrAlias("paymentType", transactionItems).equals("")) {
                Toast.makeText(this, R.string.common_alert_error_title, Toast.LENGTH_LONG).show();

                finish();
            } else {
                if (AppUtils.getProductNameOrAlias("paymentType", transactionItems).equals("1")) {
                    PaymentTemplate template = new PaymentTemplate("", "", Math.abs(amount), currency,
                            AppUtils.getProductNameOrAlias("recipientName", transactionItems));
                    template.setAccountNumber(AppUtils.getProductNameOrAlias("senderAccount", transactionItems));
                    template.setBankCode(AppUtils.getProductNameOrAlias("recipientAccount", transactionItems));
                    template.setDescription(AppUtils.getProductNameOrAlias("description", transactionItems));
                    template.setPayee(AppUtils.getProductNameOrAlias("recipientName", transactionItems));
                    template.setPayeeAccount(AppUtils.getProductNameOrAlias("recipientCity", transactionItems));
                    template.setBankName(AppUtils.getProductNameOrAlias("recipientModel", transactionItems));
                    template.setPurposeCode(AppUtils.getProductNameOrAlias("purposeCode", transactionItems));
                    template.setReference(AppUtils.getProductNameOrAlias("senderReferenceNumber", transactionItems));
                    RecurringSession.getInstance().setPaymentTemplate(template);
                    RecurringSession.getInstance().setNavigationTarget(1);
                } else {


                    RecurringSession.getInstance().setNavigationTarget(2);
                }

                finish();
            }
        }
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag is applied first; while a fingerprint step is pending the activity
        // finishes before any layout or extras are touched.
        AppUtils.applySecureFlag(this);

        if (AppUtils.isFingerprintPending(this)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_transactions_history_details);

        detailsList = findViewById(R.id.list_details);
        adapter = new TypedListAdapter(this);
        emailField = findViewById(R.id.edit_email_address);

        TextView textDate = findViewById(R.id.text_date);
        TextView textAmount = findViewById(R.id.text_amount);
        android.view.View viewIndicator = (android.view.View) findViewById(R.id.view_indicator);
        extras = getIntent().getExtras();
        transactionItems = extras.getParcelableArrayList("transaction");
        for (int i = 0; i < transactionItems.size(); i++) {
            KeyValuePair2 ad = (KeyValuePair2) transactionItems.get(i);
            // Skips pairs with a null name, a null value or an empty value, so only filled fields
            // become rows.
            if (ad.getName() != null && ad.getValue() != null && !"".equals(ad.getValue())) {
                adapter.addItem(new AccountBlockedItem(ad.getName(), ad.getValue()));
            }
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // The status row is appended after the pairs, and only when transactionStatus is
        // non-empty.
        if (extras.getString("transactionStatus") != null && !extras.getString("transactionStatus").equals("")) {
            adapter.addItem(new AccountBlockedItem(getResources().getString(R.string.transactions_status),
                    extras.getString("transactionStatus")));
        }
        textDate.setText(extras.getString("transactionDate"));
        amount = extras.getLong("transactionAmount");
        currency = extras.getString("transactionCurrency");
        textAmount.setText(AppUtils.formatCents(extras.getLong("transactionAmount"))+" "+extras.getString("transactionCurrency"));

        // Pending always gets gray. Otherwise a negative amount with paymentType 1 or 3 gets the
        // expense colour and the new-payment footer, any other negative amount gets the expense
        // colour only, and zero or a positive amount gets income. E.g. amount 0 with type 1 is
        // income and has no pay button.
        if (extras.getBoolean("pending")) {
            viewIndicator.setBackgroundColor(getResources().getColor(R.color.bg_indicator_gray));
        } else {
            if (extras.getLong("transactionAmount") < 0
                    && AppUtils.getProductNameOrAlias("paymentType", transactionItems) != null
                    && (AppUtils.getProductNameOrAlias("paymentType", transactionItems).equals("1")||AppUtils.getProductNameOrAlias("paymentType", transactionItems).equals("3"))
            ) {
                viewIndicator.setBackgroundColor(getResources().getColor(R.color.bg_indicator_expense));
                this.footerView = inflater.inflate(R.layout.footer_card_details, null);
                detailsList.addFooterView(footerView);

                // Looked up through the list after addFooterView, since the button lives in the
                // inflated footer.
                payButton = detailsList.findViewById(R.id.button_pay);
                payButton.setText(R.string.new_payment);
                payButton.setOnClickListener(this);
            } else {
                if (extras.getLong("transactionAmount") < 0) {
                    viewIndicator.setBackgroundColor(getResources().getColor(R.color.bg_indicator_expense));
                } else {
                    viewIndicator.setBackgroundColor(getResources().getColor(R.color.bg_indicator_income));
                }
            }
        }

        detailsList.setAdapter(adapter);
        detailsList.invalidate();

        setActionBar();
        pdfButton = findViewById(R.id.button_pdf_download);

        pdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes idTransaction as transactionId together with the date, so the PDF screen
                // names the document id_date, e.g. id T7 and date d give T7_d.
                Intent intent = new Intent(ActivityTransactionsHistoryDetails.this, ActivityTransactionPdfWebVIew.class);
                intent.putExtra("transactionId", extras.getString("idTransaction"));
                intent.putExtra("transactionDate", extras.getString("transactionDate"));
                startActivity(intent);


            }

        });

        // PDF data is prepared only when the transaction has an id; the fragment is shown at the
        // end of this block through showEmailDialog.
        if (extras.getString("idTransaction") != null) {
            TransactionInfo pgdfData = new TransactionInfo();
            pgdfData.setTransactionId(extras.getString("idTransaction"));
            pgdfData.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
            // Only customer type J gets the real cnpcui; any other type, null included, gets a
            // dash.
            boolean isLegalEntity = "J".equals(RecurringSession.getInstance().getCustomerType());
            String cnpcui = RecurringSession.getInstance().getCnpcui();
            if (isLegalEntity) {
                pgdfData.setCnpcui(cnpcui);
            } else {
                pgdfData.setCnpcui("-");
            }
            Date dateCreation = null;
            // transactionDate is expected as day.month.four-digit year. If it is missing or does
            // not parse, the PDF data gets no date.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            String transactionDate = extras.getString("transactionDate");
            try {
                if (transactionDate != null) {
                    dateCreation = sdf.parse(transactionDate);
                }
            } catch (ParseException ignored) {
            }
            // The calendar stays null when no date was parsed, so setDate receives null rather
            // than the current time.
            Calendar calendar = null;
            if (dateCreation != null) {
                calendar = Calendar.getInstance();
                calendar.setTime(dateCreation);
            }
            pgdfData.setDate(calendar);

            // The amount is sent unsigned, so -1500 and 1500 produce the same formatted text,
            // followed by the currency.
            pgdfData.setAmount(AppUtils.formatCents(Math.abs(extras.getLong("transactionAmount")))+" "+extras.getString("transactionCurrency"));
            pgdfData.setAccountPdf(extras.getString("transactionIban"));
            pgdfData.setDetails(extras.getString("transactionDetails"));
            pgdfData.setStatusDescription(extras.getString("statusDescription"));
            showEmailDialog(pgdfData);
        }
    }

    @Override
    public boolean onGetTransactionPdfError(ClientException error) {
        return false;
    }

    /**
     * Each item is joined by its toString in the response order, repeated strings included, and
     * commit writes synchronously before returning.
     */
    @Override
    public void onGetTransactionPdfResult(ContentResponse response) {
        StringBuilder tmp = new StringBuilder();
        for (Object item : response.getItems()) {

            tmp.append(item.toString());
        }
        // Stored as a one-element set, so TextUtils.join in the PDF screen yields exactly this
        // string for Base64 decoding.
        JimbaApplication.from(getApplicationContext()).getPreferences().edit().putStringSet("PDF_FILE", Collections.singleton(tmp.toString())).commit();

    }


    /**
     * An empty email field shows a must-enter toast. A value that passes isValidEmail shows a
     * Success dialog whose OK button only dismisses it, and any other value shows Email is not
     * valid.
     */
    public void onPdfButtonClick(View view) {
        String email = emailField.getText().toString();
        if (email.equals("")) {
            Toast.makeText(this, "You must enter an email address", Toast.LENGTH_LONG).show();
        } else {
            if (isValidEmail(email)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Success!").setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();

            } else {
                Toast.makeText(this, "Email is not valid", Toast.LENGTH_LONG).show();
            }
        }

    }

}
