/*
 * Lists the session's accounts of type ids 1, 4 and 5 as cards, each with details and payment
 * buttons. onCreateView reads the AccountsSummary from RecurringSession, builds one AccountItem
 * per matching account and hands them to a TypedListAdapter on the ListView. The details button
 * starts the account overview activity for a result with request code 1. The payment button and a
 * RESULT_OK answer to that request do the same thing: highlight the BaseFragment2 group in the
 * HomeMenuFragment held in container_frame_slidemenu and toggle ActivityHome's sliding menu. Both
 * paths need that fragment to be present and the host to be an ActivityHome, or a cast or null
 * dereference fails.
 */
package hr.telleza.android.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.TypedListAdapter;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

public class AccountsOverviewFragment extends Fragment {
    private TypedListAdapter accountsAdapter;
    private ListView accountsList;
    private AccountsSummary accountsData;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one the details button passes to startActivityForResult; other
        // codes and non-OK results do nothing here.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                HomeMenuFragment menuFragment = (HomeMenuFragment)
                        getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
                menuFragment.highlightGroupByClass(BaseFragment2.class);
                ((ActivityHome)getActivity()).toggleSlidingMenu();
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The host activity must be a BaseSlidingMenuActivity for this cast to succeed.
        AppUtils.setupActionBar((BaseSlidingMenuActivity) getActivity(), getString(R.string.title_account_current), true);



        View view = inflater.inflate(R.layout.fragment_account_overview, container, false);
        accountsList = view.findViewById(R.id.list_accounts);
        accountsAdapter = new TypedListAdapter(getActivity());
        String amount;
        String name;
        String iban;
        String accountId;
        String availableAmount;
        String lastChangeDate;
        AccountItem item;
        // The session must already hold a summary; a null summary or a null account list throws on
        // the next line.
        accountsData = RecurringSession.getInstance().getAccountsSummary();
        int accountNum = accountsData.getAccounts().size();
        for (int i = 0; i < accountNum; i++) {
            // Only type ids 4, 5 and 1 become cards; every other account is skipped, so the list
            // can be empty.
            if (accountsData.getAccounts().get(i).getTypeId() == 4L ||
                    accountsData.getAccounts().get(i).getTypeId() == 5L ||
                    accountsData.getAccounts().get(i).getTypeId() == 1L) {
                accountId = accountsData.getAccounts().get(i).getAccountId();
                // Uses only the first balance entry, so an account with no balances throws
                // IndexOutOfBoundsException; the text is the formatted cents value, one space,
                // then the currency code.
                amount = AppUtils.formatCents(accountsData.getAccounts().get(i).getBalances().get(0).getAmount
                        ().getValue()) + " " + accountsData.getAccounts().get(i).getBalances().get(0).getAmount()
                        .getCurrency();
                // The change date and, further down, the available amount are both looked up by
                // key in the account's attributes.
                lastChangeDate = AppUtils.getProductNameOrAlias("lastChangeDate", accountsData.getAccounts()
                        .get(i).getAttributes
                                ());
                // The name stays empty when no account type has a matching id; otherwise the loop
                // takes the first match, comparing the boxed ids with equals.
                name = "";
                for (int j = 0; j < accountsData.getAccountTypes().size(); j++) {
                    if (accountsData.getAccountTypes().get(j).getTypeId().equals(accountsData.getAccounts().get(i).getTypeId())) {
                        name = accountsData.getAccountTypes().get(j).getName();
                        break;
                    }
                }
                availableAmount = AppUtils.getProductNameOrAlias("availableAmount", accountsData.getAccounts()
                        .get(i).getAttributes
                                ());
                iban = accountsData.getAccounts().get(i).getIban();
                // Every card built here gets type "giro", and the first balance's currency becomes
                // the suffix that the details button appends to the account id.
                item = new AccountItem("giro", accountId, name, availableAmount, iban, lastChangeDate, amount,
                        accountsData.getAccounts().get(i).getBalances().get(0).getAmount().getCurrency());
                accountsAdapter.addItem(item);
            }
        }
        accountsList.setAdapter(accountsAdapter);

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * An inner, non-static class, so its button handlers call this fragment's getActivity and
     * startActivityForResult, and the result comes back to this fragment's onActivityResult.
     */
    public class AccountItem extends AbstractViewBinder {

        private Context context;
        private String type;
        private String accountId;
        private String name;
        private String availableAmount;
        private String iban;
        private String lastChangeDate;
        private String amount;
        private String suffix;


        public AccountItem(String type, String accountId, String name, String availableAmount, String iban, String
                lastChangeDate, String amount,
                           String suffix) {
            this.type = type;
            this.accountId = accountId;
            this.name = name;
            this.availableAmount = availableAmount;
            this.iban = iban;
            this.lastChangeDate = lastChangeDate;
            this.amount = amount;
            this.suffix = suffix;
        }


        @Override
        public View createView(Context context, View view, ViewGroup parent) {
            this.context = context;
            return super.createView(context, view, parent);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_account_with_options;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        protected AccountItemHolder createBinder() {
            return new AccountItemHolder();
        }

        private class AccountItemHolder implements ViewBinder {

            TextView accountNameView;
            TextView ibanView;
            TextView nameLabelView;
            TextView availableAmountView;
            TextView ibanValueView;

            private RelativeLayout additionalDetailsLayout;

            TextView amountView;
            Button detailsButton;
            Button paymentButton;
            private View divider12,textAdd2,textAdd2Value,divider1;


            @Override
            public void attach(AbstractViewBinder item) {
                populate((AccountItem) item);


            }

            @Override
            public void bindViews(View view) {

                additionalDetailsLayout = view.findViewById(R.id.layout_additional_details);
                divider12 = view.findViewById(R.id.divider12);
                textAdd2 = view.findViewById(R.id.text_add2);
                textAdd2Value = view.findViewById(R.id.text_add2_value);
                divider1 = view.findViewById(R.id.divider1);
                accountNameView = view.findViewById(R.id.text_account_name);
                ibanView = view.findViewById(R.id.text_iban);
                nameLabelView = view.findViewById(R.id.text_add1);
                availableAmountView = view.findViewById(R.id.text_account1);
                ibanValueView = view.findViewById(R.id.text_add1_value);

                amountView = view.findViewById(R.id.text_account_amount);

                detailsButton = view.findViewById(R.id.button_details);

                paymentButton = view.findViewById(R.id.button_payment);
            }

            /**
             * Resets these three views to visible on every call, before the type branch decides
             * the remaining visibility.
             */
            public void populate(final AccountItem item) {
                ibanView.setVisibility(View.VISIBLE);
                availableAmountView.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);

                // For giro, the view named ibanView holds the available-amount caption above
                // availableAmountView, and nameLabelView holds the IBAN caption beside
                // ibanValueView; the second additional row and its divider are hidden.
                if (item.type.equals("giro")) {
                    additionalDetailsLayout.setVisibility(View.VISIBLE);
                    divider12.setVisibility(View.GONE);
                    textAdd2.setVisibility(View.GONE);
                    textAdd2Value.setVisibility(View.GONE);
                    ibanView.setText(R.string.account_details_avilable_amount_title);
                    nameLabelView.setText(R.string.account_details_iban_title);
                } else if(item.type.equals("loan")){
                    ibanView.setText(R.string.account_details_iban_title);

                }else{
                    ibanView.setText(R.string.account_details_iban_title);

                }

                accountNameView.setText(item.name);
                availableAmountView.setText(item.availableAmount);
                ibanValueView.setText(item.iban);

                amountView.setText(item.amount);

                detailsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // The activity class is resolved through ClassMapper instead of being
                        // named directly.
                        Intent intent = new Intent(getActivity(),
                                ClassMapper.getInstance().resolve
                                        (ActivityAccountCurrentOverviewNew.class));
                        // The id and currency are joined with no separator, for example accountId
                        // "123" and suffix "EUR" give "123EUR".
                        intent.putExtra("accountId", item.accountId + item.suffix);
                        //start detail screen for result
                        startActivityForResult(intent, 1);
                    }
                });

                paymentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        HomeMenuFragment menuFragment = (HomeMenuFragment)
                                getFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
                        menuFragment.highlightGroupByClass(BaseFragment2.class);
                        ((ActivityHome)getActivity()).toggleSlidingMenu();
                    }
                });

            }
        }
    }

}
