/*
 * Shows one loan account. It finds the account in the session's accounts summary by an
 * id-plus-currency key passed as an intent extra, uses the account type name as the toolbar title,
 * and fills installment, total and remaining amounts and a progress bar from the account's
 * additional properties. The other properties are listed as name and value rows.
 */
package hr.telleza.android.accounts;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TypeSettings;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair2;

import java.util.ArrayList;

public class ActivityAccountLoanDetails extends BaseJimbaActivity {

    private ListView detailsList;

    private TypedListAdapter detailsAdapter;

    private TextView titleView;

    /**
     * Replaces the standard title with a custom toolbar view. The whole view acts as a back
     * button, and titleView is taken from it, so this must run before onCreate sets the title.
     */
    private void setActionBar() {

        setTitle("");

        setSupportProgressBarIndeterminateVisibility(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayShowCustomEnabled(true);

        View layoutInflater = getLayoutInflater().inflate(R.layout.toolbar_with_text, null);

        getSupportActionBar().setCustomView(layoutInflater);

        ImageView imageView = layoutInflater.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);

        imageView.setImageResource(R.drawable.abs__ic_ab_back_holo_dark);

        layoutInflater.setFocusable(true);

        // The container, not the icon, takes focus, so a focused click on any part of the bar goes
        // back.
        imageView.setFocusable(false);

        layoutInflater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        titleView = layoutInflater.findViewById(hr.telleza.android.jimba.cecro.R.id.title);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppUtils.applySecureFlag(this);

        setActionBar();

        // When this check is true the activity ends before any content is set. The action bar is
        // already configured at that point.
        if (AppUtils.isFingerprintPending(this)) {

            finish();
            return;
        }

        setContentView(R.layout.activity_account_loan_overview);

        Bundle extra = getIntent().getExtras();

        // Without extras the layout is shown empty and no lookup is done.
        if (extra != null) {

            detailsList = findViewById(R.id.list_details);

            detailsAdapter = new TypedListAdapter(this);

            String accountId = "";

            if (extra.keySet().contains("accountId")) {

                accountId = extra.getString("accountId");
            }

            AccountsSummary acs = RecurringSession.getInstance().getAccountsSummary();

            // find the account matching the id from the intent
            Account account = null;

            // The key is the account id followed by the currency code of the first balance, e.g.
            // id 123 with EUR gives 123EUR. Every account scanned must have at least one balance.
            for (int i = 0; i < acs.getAccounts().size(); i++) {
                String accountIdType = ((Account) acs.getAccounts().get(i)).getAccountId()
                        + ((AccountBalance) ((Account) acs.getAccounts().get(i)).getBalances().get(0)).getCurrency().getCode();
                if (accountIdType.equals(accountId)) {
                    account = (Account) acs.getAccounts().get(i);
                    break;
                }
            }

            String accountType = "";

            // There is no break, so if several types match, the last one's name is used.
            for (int i = 0; i < acs.getAccountTypes().size(); i++) {

                if (((TypeSettings) acs.getAccountTypes().get(i)).getTypeId().equals(account.getAccountTypeId())) {

                    accountType = ((TypeSettings) acs.getAccountTypes().get(i)).getName();
                }
            }

            titleView.setText(accountType);

            ((TextView) findViewById(R.id.text_installment_value))
                    .setText(AppUtils.getProductNameOrAlias("installment", account.getAdditionalProperties()));

            // Both default to 1, so the progress division below never divides by zero when the
            // total is absent.
            Long total = (long) 1, remaining = (long) 1;

            if (AppUtils.getProductNameOrAlias("total", account.getAdditionalProperties()) != null) {
                long value = Long.valueOf(AppUtils.getProductNameOrAlias("total", account.getAdditionalProperties()));
                total = value;
            }

            // remaining is read only when covered is also present; otherwise the default of 1 is
            // shown.
            if (AppUtils.getProductNameOrAlias("covered", account.getAdditionalProperties()) != null
                    && AppUtils.getProductNameOrAlias("remaining", account.getAdditionalProperties()) != null) {

                long value1 = Long.valueOf(AppUtils.getProductNameOrAlias("remaining", account.getAdditionalProperties()));
                remaining = value1;
            }

            ((TextView) findViewById(R.id.text_total)).setText(AppUtils.formatCents(total));

            ((TextView) findViewById(R.id.text_remaining)).setText(AppUtils.formatCents(remaining));

            ((TextView) findViewById(R.id.text_acc_num)).setText(account.getAccountNumber());

            // Float math avoids integer division. For example, remaining 2500 and total 10000 give
            // (2500/10000)*100 = 25, truncated to int.
            float remainingValue = (float) remaining;
            float totalValue = (float) total;

            ((ProgressBar) findViewById(R.id.progress_bar_account))
                    .setProgress((int) ((remainingValue * 1 / totalValue) * 100));

            ArrayList accountProperties = account.getAdditionalProperties();

            for (int i = 0; i < accountProperties.size(); i++) {

                KeyValuePair2 property = (KeyValuePair2) accountProperties.get(i);

                // The amounts already shown above and the SubCategoryId entry are skipped, as are
                // properties with a null name, value or key.
                if (property.getName() != null && property.getValue() != null && property.getKey() != null
                        && !property.getKey().equals("total") && !property.getKey().equals("covered")
                        && !property.getKey().equals("remaining") && !property.getName().equals("SubCategoryId")) {

                    AccountDetailsItem detailsItem = new AccountDetailsItem(this, property.getName(), property.getValue());

                    detailsAdapter.addItem(detailsItem);
                }
            }

            // The adapter is attached only after all rows are added.
            detailsList.setAdapter(detailsAdapter);
        }
    }


}
