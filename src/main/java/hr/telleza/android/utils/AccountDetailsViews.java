/*
 * Builds account detail rows by inflating item layouts and appending them to a LinearLayout
 * supplied by the caller. addAccountDetail chooses the row title from the account type id and sets
 * the shared static hideLabels flag. addDetailRow then reads that flag to decide which label,
 * value and share button become visible, so the flag must be set before the row is built.
 * addCreditLineDetails handles type 5 accounts: a reference-number row, optional property rows and
 * a balance bar drawn by addBalanceGraph.
 */
package hr.telleza.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;

public abstract class AccountDetailsViews {

    /**
     * Shared by all calls and screens: addAccountDetail writes it and addDetailRow reads it. A
     * direct call to addDetailRow therefore sees whatever value the last addAccountDetail call
     * left.
     */
    private static boolean hideLabels = false;
    /**
     * Exact account-number length that makes an IBAN-titled value non-selectable and registers it
     * for the context menu in addDetailRow.
     */
    private static int ibanLength = 24;

    public static void addCreditLineDetails(Activity activity, LinearLayout containerLayout,
                                            Account account) {

        // The type id is the receiver of equals, so it must be non-null. Only type 5 gets any
        // rows; any other type adds nothing.
        if (account.getAccountTypeId().equals(5L) ) {
            addDepositRow(activity, containerLayout, activity.getString(R.string.credit_line_reference_number),
                    account.getAccountNumber());


            // Each optional row is added only when AppUtils gives a non-empty product name or
            // alias for the key. getValueForKey fills the row's label and getProductNameOrAlias
            // fills its value.
            if (AppUtils.getProductNameOrAlias("lastUsageDate", account.getAdditionalProperties()) != "")
                addDepositRow(activity, containerLayout, AppUtils.getValueForKey("lastUsageDate",account.getAdditionalProperties()),AppUtils.getProductNameOrAlias("lastUsageDate",account.getAdditionalProperties()));

            // The bar is drawn only when both balances have descriptions. Each caption joins the
            // string value, the formatted cents and the description with spaces, and the raw long
            // amounts are passed on to size the bar.
            if (AppUtils.getDescriptionByKey("availableBalance", account.getBalances())!="" && AppUtils.getDescriptionByKey("totalBalance", account.getBalances())!="") {
                addBalanceGraph(activity, containerLayout, (AppUtils.getStringValueByKey("totalBalance", account.getBalances())) + " " + AppUtils.formatCents((AppUtils.getLongValueByKey("totalBalance", account.getBalances())))+" "+
                                AppUtils.getDescriptionByKey("totalBalance", account.getBalances()),
                        (AppUtils.getStringValueByKey("availableBalance", account.getBalances())) + " " + AppUtils.formatCents((AppUtils.getLongValueByKey("availableBalance", account.getBalances())))+" "+
                                AppUtils.getDescriptionByKey("availableBalance", account.getBalances()),AppUtils.getLongValueByKey("availableBalance", account.getBalances()),AppUtils.getLongValueByKey("totalBalance", account.getBalances()));
            }
            // The rows appear on screen in call order: due amount, next installment, arrears.
            if (AppUtils.getProductNameOrAlias("dueAmount", account.getAdditionalProperties()) != "")
                addDepositRow(activity, containerLayout, AppUtils.getValueForKey("dueAmount",account.getAdditionalProperties()),AppUtils.getProductNameOrAlias("dueAmount",account.getAdditionalProperties()));

            if (AppUtils.getProductNameOrAlias("nextInstallmentAmount", account.getAdditionalProperties()) != "")
                addDepositRow(activity, containerLayout, AppUtils.getValueForKey("nextInstallmentAmount",account.getAdditionalProperties()),AppUtils.getProductNameOrAlias("nextInstallmentAmount",account.getAdditionalProperties()));

            if (AppUtils.getProductNameOrAlias("arrear", account.getAdditionalProperties()) != "")
                addDepositRow(activity, containerLayout, AppUtils.getValueForKey("arrear",account.getAdditionalProperties()),AppUtils.getProductNameOrAlias("arrear",account.getAdditionalProperties()));
        }
    }

    /**
     * Inflates the credit-line graph, sets the total and available captions, and scales the
     * progress bar in whole currency units rather than cents.
     */
    public static void addBalanceGraph(Activity activity, LinearLayout containerLayout,String total, String balance, long availableAmount, long totalAmount) {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent means the root's layout attributes are not applied, so
        // addView gives the view default parameters.
        View trv = li.inflate(R.layout.credit_line_graph, null);

        TextView tvTotal = trv.findViewById(R.id.tvTotal);
        TextView tvAvailable = trv.findViewById(R.id.tvAvailable);

        ProgressBar progressBarCard = trv.findViewById(R.id.progress_bar_card);
        // Integer division truncates the cents, so a total of 150075 gives 1500.
        long totalCount = totalAmount/    100;
        // Math.round widens the long to float and returns an int.
        progressBarCard.setMax(Math.round((totalCount)));
        // The expression reduces to availableAmount / 100. For example, 50025 available against a
        // max of 1500 gives progress 500, a third-filled bar.
        progressBarCard.setProgress(Math.round((totalCount-(totalCount-(availableAmount/100)))));

        tvTotal.setText(total);
        tvAvailable.setText(balance);

        containerLayout.addView(trv);

    }

    /**
     * Types 1 and 2 get the IBAN title and type 6 gets the ISIN title, and all three always hide
     * labels. Type 3 gets the IBAN title and hides labels only when is5MinuteRefreshed is true.
     * Any other id adds no row.
     */
    public static void addAccountDetail(Activity activity, LinearLayout containerLayout, Account account, int position,
                                        boolean is5MinuteRefreshed) {
        // Auto-unboxing means a null type id throws NullPointerException here.
        long id = account.getAccountTypeId();
        if (id == 1) {
            hideLabels = true;
            addDetailRow(account, activity, containerLayout, activity.getString(R.string.account_details_iban_title),
                    account.getAccountNumber(),position);
        } else if (id == 2) {
            hideLabels = true;
            addDetailRow(account, activity, containerLayout, activity.getString(R.string.account_details_iban_title),
                    account.getAccountNumber(), position);
        } else if (id == 6) {
            hideLabels = true;
            addDetailRow(account, activity, containerLayout, activity.getString(R.string.account_details_iban_title_isin),
                    account.getAccountNumber(), position);
        }else if (id == 3) {
            hideLabels = is5MinuteRefreshed ? true : false;
            addDetailRow(account, activity, containerLayout, activity.getString(R.string.account_details_iban_title),
                    account.getAccountNumber(), position);
        } else {
            // This hides the whole container, and nothing in this class makes it visible again.
            containerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one account detail row and sets its visibility, selection behaviour and
     * context-menu registration from hideLabels, the type id and the label text. The row is
     * appended to the container.
     */
    public static void addDetailRow(Account account, Activity activity, LinearLayout containerLayout, String label, String value,int position) {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View trv = li.inflate(R.layout.account_details_item, null);
        TextView textViewLabel = trv.findViewById(R.id.text_label);
        TextView textViewValue = trv.findViewById(R.id.text_value);
        // When labels are shown, the share button appears for every type except 3, 4 and 6.
        if (!hideLabels) {
            Log.e("test_deposit",account.getAccountTypeId()+"--");
            if (!(account.getAccountTypeId().longValue() == 4 || account.getAccountTypeId().longValue() == 3 || account.getAccountTypeId().longValue() == 6)) {
                trv.findViewById(R.id.share_iban).setVisibility(View.VISIBLE);
            }
            textViewLabel.setVisibility(View.VISIBLE);

            if (account.getAccountTypeId().longValue() == 3) {
                textViewLabel.setVisibility(View.GONE);
                textViewValue.setVisibility(View.GONE);
            }
        }

        // Together with the block above, a type 3 row always has its label and value set to GONE,
        // whichever way hideLabels is set.
        if (hideLabels && account.getAccountTypeId().longValue() == 3) {
            textViewLabel.setVisibility(View.GONE);
            textViewValue.setVisibility(View.GONE);
        }

        // Labels are matched against their localized string text, not a key. Two-line,
        // non-ellipsized, select-all-on-focus text is used only while the share button is visible.
        if(label.equals(activity.getString(R.string.account_details_iban_title_isin))) {
            textViewValue.setTextIsSelectable(false);
            if(trv.findViewById(R.id.share_iban).getVisibility()== View.VISIBLE) {
                textViewValue.setMaxLines(2);
                textViewValue.setEllipsize(null);
                textViewValue.setSelectAllOnFocus(true);
            }

        }

        // An IBAN-titled row whose account number is exactly ibanLength characters is also
        // registered for the activity's context menu. Long-pressing the value then opens that
        // menu.
        if(label.equals(activity.getString(R.string.account_details_iban_title)) && account.getAccountNumber().length() == ibanLength) {
            textViewValue.setTextIsSelectable(false);
            if(trv.findViewById(R.id.share_iban).getVisibility()== View.VISIBLE) {
                textViewValue.setMaxLines(2);
                textViewValue.setEllipsize(null);
                textViewValue.setSelectAllOnFocus(true);
            }
            activity.registerForContextMenu(textViewValue);
        }

        if(account.getAccountTypeId().longValue() == 3 && label.equals(activity.getString(R.string.account_details_iban_title))) {
            if(!account.getAccountNumber().startsWith("")) {
                textViewValue.setTextIsSelectable(false);
                if(trv.findViewById(R.id.share_iban).getVisibility()== View.VISIBLE) {
                    textViewValue.setMaxLines(2);
                    textViewValue.setEllipsize(null);
                    textViewValue.setSelectAllOnFocus(true);
                }
                activity.registerForContextMenu(textViewValue);
                LinearLayout.LayoutParams currencyParam = (LinearLayout.LayoutParams) textViewValue.getLayoutParams();
                currencyParam.gravity = Gravity.START | Gravity.LEFT;
            }
        } else if(account.getAccountTypeId().longValue() == 3 && label.equals(activity.getString(R.string.account_deposit_maturity_date))) {
            LinearLayout.LayoutParams currencyParam = (LinearLayout.LayoutParams) textViewValue.getLayoutParams();
            currencyParam.gravity = Gravity.START | Gravity.LEFT;
        }

        // The share button forwards a click as a long click on the value, which opens the context
        // menu registered above. The listener is attached even while the button is hidden.
        trv.findViewById(R.id.share_iban).setOnClickListener(view -> triggerLongClick(textViewValue, view));

        textViewLabel.setText(label);
        textViewValue.setText(value);

        containerLayout.addView(trv);
    }
    private static void triggerLongClick(TextView textView, View view) {
        textView.performLongClick();
    }

    /**
     * Adds a plain label/value row using the deposit layout. It ignores hideLabels and the account
     * type.
     */
    public static void addDepositRow(Activity activity, LinearLayout containerLayout, String label, String value) {
        LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View trv = li.inflate(R.layout.deposit_account_item, null);
        TextView textViewLabel =  trv.findViewById(R.id.text_label);
        TextView textViewValue =  trv.findViewById(R.id.text_value);

        textViewLabel.setText(label);
        textViewValue.setText(value);

        containerLayout.addView(trv);
    }

}
