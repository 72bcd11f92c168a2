/*
 * Binds one transaction row in a list from one of three sources: a TransactionDto, an AccountEntry
 * or a Transaction. Each constructor copies its source into shared display fields (id, amountText,
 * description, date) and keeps the source object. The nested ViewHolder finds the row views in
 * bindViews. On attach it picks a rendering branch in the order Transaction, AccountEntry, DTO,
 * then resets the expansion state. It also wires an animated expand/collapse toggle and a download
 * button. The button builds a TransactionInfo and shows TransactionPdfFragment, whose callbacks
 * lead to onPdfError and onPdfSuccess. Static accessors at the end let the holder read and write
 * the fields of whichever item it is given.
 */
package hr.telleza.android.transactions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.dialogs.PermissionRationaleDialog;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountEntry;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Transaction;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionDto;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionPdfFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class TransactionItem extends AbstractViewBinder {

    private final Context context;
    private String id;
    private String amountText;
    /**
     * Defaults to "" and each constructor also maps a null description to "", so the isEmpty and
     * charAt checks in updateView never see null.
     */
    private String description = "";
    private Calendar date;
    private String timeText;
    /**
     * Set only by bindResponse: true when the entry's status is anything other than "booked",
     * ignoring case, and a null status counts as other. It stays false for the two other
     * constructors.
     */
    private boolean booked = false;
    /**
     * True only for the TransactionDto constructor; updateView checks it in its last branch, after
     * transactionData and response.
     */
    private boolean fromDto;
    /**
     * Expand/collapse state of the row; updateView resets it to false on every bind and the expand
     * icon's click handler flips it.
     */
    private boolean expanded;
    /**
     * Exactly one of dto, transactionData and response is set, by the matching constructor;
     * updateView tests them in the order transactionData, response, dto.
     */
    private TransactionDto dto;
    private Transaction transactionData;
    private AccountEntry response;

    public TransactionItem(Context context, TransactionDto dto) {
        this.expanded = false;
        this.context = context;
        this.dto = dto;
        this.fromDto = true;
        // bindDto throws NullPointerException when AppUtils.parseDate returns null, so a DTO with
        // an unparsable date fails here rather than at display.
        bindDto(dto);
    }

    public TransactionItem(Context context, AccountEntry response) {
        this.fromDto = false;
        this.expanded = false;
        this.context = context;
        this.response = response;
        // bindResponse reads response.getData() and its amount without null checks, so both must
        // be present.
        bindResponse(response);
    }

    /**
     * Row of a PSD2 account transaction; the amount reads "<formatted> <currency>" as in
     * bindResponse.
     */
    public TransactionItem(Context context, Transaction transaction) {
        this.fromDto = false;
        this.expanded = false;
        this.context = context;
        this.transactionData = transaction;
        this.id = transaction.getTransactionId();
        Amount amount = transaction.getAmount();
        // Yields "" when either the amount object or its value is null, so the row shows an empty
        // amount instead of failing.
        this.amountText = amount != null && amount.getAmount() != null
                ? AppUtils.formatCents(amount.getAmount()) + " " + amount.getCurrencyCode() : "";
        this.description = transaction.getDescription() != null ? transaction.getDescription() : "";
        // Not checked for null; the Transaction branch of updateView formats it inside a
        // try/catch, so a null date only leaves timeView unchanged.
        this.date = transaction.getDate();
    }

    private void bindDto(TransactionDto dto) {
        this.id = dto.getId();
        // Uses formatAmount with a fixed " RON" suffix, unlike the other two sources, which append
        // the currency code carried by the data.
        this.amountText = AppUtils.formatAmount(dto.getAmount()) + " RON";
        this.description = dto.getDescription() != null ? dto.getDescription() : "";

        Calendar calendar = Calendar.getInstance();
        // Expects the DTO date in the pattern yyyy-MM-dd.
        Date parsedDate = AppUtils.parseDate(dto.getDate(), "yyyy-MM-dd");
        Objects.requireNonNull(parsedDate);
        calendar.setTime(parsedDate);
        // Kept for completeness only in spirit of the shared fields; DTO rows render their time
        // from the raw DTO string, not from this Calendar.
        this.date = calendar;
        this.timeText = "";
    }

    private void bindResponse(AccountEntry response) {
        this.id = response.getId();
        // longValue drops any fractional part before formatCents; the pattern joins the formatted
        // amount and the currency with one space.
        this.amountText = String.format(
                "%1$s %2$s", AppUtils.formatCents(response.getData().getAmount().longValue()),
                response.getData().getCurrency());
        this.description = response.getData().getDescription() != null
                ? response.getData().getDescription() : "";
        this.date = response.getData().getDate();
        this.booked = !("booked".equalsIgnoreCase(response.getData().getStatus()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_transaction;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    protected ViewHolder createBinder() {
        return new ViewHolder();
    }


    public Transaction getTransactionData() {
        return transactionData;
    }

    public TransactionDto getDto() {
        return dto;
    }

    public AccountEntry getResponse() {
        return response;
    }

    /**
     * Created per row and reused for whichever item is attached. bindViews must run before attach,
     * because updateView uses the found views without null checks. Colors are resolved through
     * TransactionItem.this, the item that created the holder.
     */
    class ViewHolder implements ViewBinder {

        private Button downloadButton;
        private ImageView expandIcon;
        private LinearLayout expandableLayout;
        private LinearLayout transactionView;
        private TextView amountView;
        private TextView timeView;
        private TextView descriptionView;

        private ViewHolder() {}

        /**
         * Static access point through which CollapseAnimationListener reaches the private layout
         * field.
         */
        static LinearLayout getExpandableLayout(ViewHolder holder) {
            return holder.expandableLayout;
        }

        @Override
        public void attach(AbstractViewBinder viewBinder) {
            // Casts without a check; attaching any other AbstractViewBinder type throws
            // ClassCastException.
            updateView((TransactionItem) viewBinder);
        }

        @Override
        public void bindViews(View view) {
            this.downloadButton = view.findViewById(R.id.buttonDownloadPdf);
            this.expandIcon = view.findViewById(R.id.expandTransaction);
            this.expandableLayout = view.findViewById(R.id.expandableLayout);
            this.transactionView = view.findViewById(R.id.transactionView);
            this.amountView = view.findViewById(R.id.text_amount);
            this.descriptionView = view.findViewById(R.id.text_transaction_description);
            this.timeView = view.findViewById(R.id.text_transaction_time);
        }

        public void updateView(final TransactionItem viewBinder) {

            // Clears a trailing drawable that a pending AccountEntry row may have left on this
            // recycled view; only that branch sets one.
            amountView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            descriptionView.setVisibility(View.VISIBLE);
            // Only Transaction rows show the expand icon; the other branches hide it with
            // INVISIBLE, which later decides whether the row click toggles expansion.
            if (getTransactionDataOf(viewBinder) != null) {
                expandIcon.setVisibility(View.VISIBLE);

                amountView.setText(getAmount(viewBinder));
                // Booked rows are grey whatever the sign. Otherwise a "-" anywhere in the text
                // makes it red; a text such as "5.00 EUR" is shown as "+5.00 EUR" in green.
                if (isBooked(viewBinder)) {
                    amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.transaction_item_tvamount_grey));
                } else {
                    if (getAmount(viewBinder).contains("-")) {
                        amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.transaction_item_tvamount_red));
                    } else {
                        String plus = "+" + getAmount(viewBinder);
                        amountView.setText(plus);
                        amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.r_green));
                    }
                }

                try {
                    // Uses the device's default locale and time zone; any exception, including a
                    // null date, is printed and leaves timeView with its earlier text.
                    SimpleDateFormat newDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z");
                    String date = newDate.format(getTransactionDataOf(viewBinder).getDate().getTime());
                    timeView.setText(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An empty description hides its view; a leading '-' is dropped, so "-Payment"
                // shows as "Payment".
                if (getDescription(viewBinder) == null || getDescription(viewBinder).equals("")) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    if (!(getDescription(viewBinder).isEmpty()) && getDescription(viewBinder).charAt(0) == '-') {
                        descriptionView.setText(getDescription(viewBinder).substring(1));
                    } else {
                        descriptionView.setText(getDescription(viewBinder));
                    }
                    descriptionView.setVisibility(View.VISIBLE);
                }
            } else {
                if (viewBinder.getResponse() != null) {
                    expandIcon.setVisibility(View.INVISIBLE);

                    final AccountEntry item = viewBinder.getResponse();
                    // The type must be non-null, since equalsIgnoreCase is called on it directly.
                    final String type = item.getData().getType();
                    // The plain amount stays only for types other than debit and credit; those two
                    // overwrite it with a sign.
                    amountView.setText(getAmount(viewBinder));
                    // "debit" gives red with a "-" prefix, so "5.00 EUR" becomes "-5.00 EUR";
                    // "credit" gives "+5.00 EUR" in green. Any other type is grey with the pending
                    // drawable.
                    if (type.equalsIgnoreCase("debit")) {
                        amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.transaction_item_tvamount_red));
                        amountView.setText(String.format(
                                "%1$s%2$s", "-", getAmount(viewBinder)));
                    } else if (type.equalsIgnoreCase("credit")) {
                        String plus = "+" + getAmount(viewBinder);
                        amountView.setText(plus);
                        amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.r_green));
                    } else {
                        amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.transaction_item_tvamount_grey));
                        // trailing drawable resource id
                        amountView.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.pinned_ic_amount_pending, 0);
                    }
                    if (!(getDescription(viewBinder).isEmpty()) && getDescription(viewBinder).charAt(0) == '-') {
                        descriptionView.setText(getDescription(viewBinder).substring(1));
                    } else {
                        descriptionView.setText(getDescription(viewBinder));
                    }
                    // Unlike the Transaction branch, a fixed Romanian locale and the
                    // Europe/Bucharest zone make the text independent of device settings.
                    SimpleDateFormat newDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z", new Locale("ro", "RO"));
                    newDate.setTimeZone(TimeZone.getTimeZone("Europe/Bucharest"));
                    try {
                        final String date = newDate.format(getResponseOf(viewBinder).getData().getDate().getTime());
                        timeView.setText(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    descriptionView.setMaxLines(Integer.MAX_VALUE);
                    descriptionView.setEllipsize(null);
                } else {
                    // DTO rows are always red with no sign added. Their time is the raw DTO date
                    // string with '-' replaced by '.', so yyyy-MM-dd shows as yyyy.MM.dd.
                    if (isFromDto(viewBinder)) {
                        expandIcon.setVisibility(View.INVISIBLE);
                        amountView.setText(getAmount(viewBinder));
                        amountView.setTextColor(getContext(TransactionItem.this).getResources().getColor(R.color.transaction_item_tvamount_red));
                        if (!(getDescription(viewBinder).isEmpty()) && getDescription(viewBinder).charAt(0) == '-') {
                            descriptionView.setText(getDtoOf(viewBinder).getDescription().substring(1));
                        } else {
                            descriptionView.setText(getDtoOf(viewBinder).getDescription());
                        }
                        timeView.setText(getDtoOf(viewBinder).getDate().replace("-", "."));
                    }
                }
            }

            // Every bind starts collapsed with the icon unrotated, since a recycled view may carry
            // the expanded look of an earlier row. The flag is reset too, so the first click
            // expands.
            expandableLayout.setVisibility(View.GONE);
            setExpanded(viewBinder, false);
            expandIcon.setRotation(0);
            // Full-length description here; rows with a visible expand icon are cut back to one
            // line further down.
            descriptionView.setMaxLines(Integer.MAX_VALUE);
            descriptionView.setEllipsize(null);

            // listeneri

            expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding rotates the icon to 180 degrees over 300 ms and shows the layout
                    // before sliding it to translationY 0 at full alpha. Collapsing slides it up
                    // by its own height while fading, and CollapseAnimationListener sets GONE at
                    // the end. setListener is called both ways because the view's animator keeps
                    // its last listener; without the expand listener, a collapse listener from
                    // before would hide the layout after expanding.
                    if (!isExpanded(viewBinder)) {
                        expandIcon.animate().rotation(180).setDuration(300).start();
                        expandableLayout.setVisibility(View.VISIBLE);
                        expandableLayout.animate().translationY(0).alpha(1).setDuration(300)
                                .setListener(new ExpandAnimationListener(ViewHolder.this)).start();
                        descriptionView.setMaxLines(Integer.MAX_VALUE);
                        descriptionView.setEllipsize(null);
                        setExpanded(viewBinder, true);
                    } else {
                        expandIcon.animate().rotation(0).setDuration(300).start();
                        expandableLayout.animate().translationY(-expandableLayout.getHeight()).alpha(0).setDuration(300)
                                .setListener(new CollapseAnimationListener(ViewHolder.this)).start();
                        // The collapsed row shows one line of description ending in an ellipsis.
                        descriptionView.setMaxLines(1);
                        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                        setExpanded(viewBinder, false);
                    }
                }
            });


            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception is printed and no dialog appears. That covers a row without
                    // Transaction data, or a context that is not ActivityHome.
                    try {
                        // Below API level 33 (TIRAMISU), a missing storage write permission shows
                        // the rationale dialog. The code then goes on to build the PDF dialog
                        // without waiting for the user's answer.
                        if (ContextCompat.checkSelfPermission(getContext(viewBinder), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            PermissionRationaleDialog.showPermissionDialog((Activity) getContext(viewBinder), Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
                        }

                        // The CNP/CUI goes on the PDF only when the session's client type is
                        // exactly "J"; otherwise it is "-".
                        boolean showCuiCnp = "J".equals(RecurringSession.getInstance().getClientType());

                        TransactionPdfFragment dialog = new TransactionPdfFragment();

                        // Math.abs removes the sign, so a value of -1250 is formatted as 1250,
                        // followed by a space and the currency code.
                        String amount = AppUtils.formatCents(Math.abs(getTransactionDataOf(viewBinder).getAmount().getAmount().longValue())) + " " + viewBinder.getTransactionData().getAmount().getCurrencyCode();

                        TransactionInfo transactionPdf = new TransactionInfo();
                        transactionPdf.setTransactionId(viewBinder.getTransactionData().getId());
                        transactionPdf.setAmount(amount);
                        transactionPdf.setUserName(RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName());
                        transactionPdf.setDate(viewBinder.getTransactionData().getDate());

                        String cuiCnp = RecurringSession.getInstance().getCuiCnp();
                        if(showCuiCnp) {
                            transactionPdf.setCnpcui(cuiCnp);
                        } else {
                            transactionPdf.setCnpcui("-");
                        }
                        transactionPdf.setAccountPdf(viewBinder.getTransactionData().getAccount());
                        transactionPdf.setDetails(viewBinder.getTransactionData().getDetails());
                        transactionPdf.setStatusDescription(viewBinder.getTransactionData().getStatusDescription());

                        dialog.setPdfData(transactionPdf);

                        // The error handler shows a toast through onPdfError; the result handler
                        // passes the response to onPdfSuccess with this row's Transaction and
                        // context.
                        dialog.setListeners(createDownloadCallback(getContext(viewBinder)), createDialogCallback(viewBinder.getTransactionData(), getContext(viewBinder)));
                        // Not cancelable, so the user cannot dismiss it with back or an outside
                        // tap.
                        dialog.setCancelable(false);
                        dialog.showDialog(((ActivityHome) getContext(viewBinder)).getSupportFragmentManager());



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Both helpers wrap the static handlers in lambdas that capture the context, and
                // for results the transaction, at the moment of the click.
                private TransactionPdfFragment.TransactionPdfErrorHandler createDownloadCallback(final Context context) {
                    return e -> onPdfError(context, e);
                }

                private TransactionPdfFragment.TransactionPdfResultHandler createDialogCallback(final Transaction transactionData, final Context context) {
                    return response -> onPdfSuccess(context, transactionData, response);
                }
            });

            // Only rows with a visible expand icon, the Transaction rows, forward a row tap to the
            // icon. They start with a one-line description to match the collapsed state.
            if(expandIcon.getVisibility() == View.VISIBLE) {
                transactionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandIcon.performClick();
                    }
                });
                descriptionView.setMaxLines(1);
                descriptionView.setEllipsize(TextUtils.TruncateAt.END);
            } else {
                // Clears a toggle left on the recycled view by an earlier row. DTO rows clear
                // it as well.
                transactionView.setOnClickListener(null);
                descriptionView.setMaxLines(Integer.MAX_VALUE);
                descriptionView.setEllipsize(null);
            }
        }
    }

    /**
     * Reports the client error as a short toast with its localized message and returns false in
     * every case.
     */
    private static boolean onPdfError(
            Context context,
            Storage.ClientException exception) {
        Toast.makeText(context, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        return false;
    }

    private static void onPdfSuccess(
            Context context,
            Transaction transaction,
            ContentResponse response) {
        // Only an exact "SUCCESS" status does anything; any other status ends without feedback.
        if (response.getStatus().equals("SUCCESS")) {
            // The pages are joined in order, repeated entries included.
            StringBuilder fileSet = new StringBuilder();
            // Each content element is turned into text and appended in order with no separator.
            for (Object filePage : response.getContent()) {
                fileSet.append(filePage.toString());
            }

            // Stored as a one-element string set under "PDF_FILE", replacing any earlier value.
            // commit() writes synchronously, so the value is saved before the activity below
            // starts.
            JimbaApplication.from(context.getApplicationContext()).getPreferences().edit()
                    .putStringSet("PDF_FILE", Collections.singleton(fileSet.toString())).commit();

            // Formats with the device's default locale and time zone, like the Transaction branch
            // of updateView.
            SimpleDateFormat newDate =
                    new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS Z");
            String date = newDate.format(transaction.getDate().getTime());

            // The web view activity gets the transaction id and the formatted date as extras.
            Intent intent = new Intent(context, ActivityTransactionPdfWebVIew.class);
            intent.putExtra("transactionId", transaction.getId());
            intent.putExtra("transactionDate", date);

            context.startActivity(intent);
        }
    }

    /**
     * Static accessors through which ViewHolder reads and writes the item passed to updateView,
     * which may differ from the item that created the holder.
     */
    static String getAmount(TransactionItem viewBinder) {
        return viewBinder.amountText;
    }

    static String getDescription(TransactionItem viewBinder) {
        return viewBinder.description;
    }

    static boolean isExpanded(TransactionItem viewBinder) {
        return viewBinder.expanded;
    }

    static boolean isFromDto(TransactionItem viewBinder) {
        return viewBinder.fromDto;
    }

    static boolean isBooked(TransactionItem viewBinder) {
        return viewBinder.booked;
    }

    static Context getContext(TransactionItem viewBinder) {
        return viewBinder.context;
    }

    static Transaction getTransactionDataOf(TransactionItem viewBinder) {
        return viewBinder.transactionData;
    }

    static TransactionDto getDtoOf(TransactionItem viewBinder) {
        return viewBinder.dto;
    }

    static AccountEntry getResponseOf(TransactionItem viewBinder) {
        return viewBinder.response;
    }

    /**
     * Written by updateView on every bind and by the expand icon's click handler.
     */
    static void setExpanded(TransactionItem viewBinder, boolean value) {
        viewBinder.expanded = value;
    }
}
