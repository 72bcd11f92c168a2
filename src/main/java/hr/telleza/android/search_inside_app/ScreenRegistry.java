/*
 * Maps each search screen id to the class that opens it and to the string resource for its title.
 * Both maps are filled once in the static initializer with the same 33 keys. resolveTitles turns a
 * list of ids into display titles in the same order, and findScreenClass returns the class for one
 * id. All members are static, so nothing is ever instantiated.
 */
package hr.telleza.android.search_inside_app;

import android.content.Context;

import hr.telleza.android.P2P_payment.P2PPaymentFragment;
import hr.telleza.android.P2P_payment.RequestMoneyFragment;
import hr.telleza.android.ContactUsFragment;
import hr.telleza.android.accounts.StatementsFragment;
import hr.telleza.android.accounts.cards.AccountCardsFragment;
import hr.telleza.android.accounts.current.CurrentAccountsFragment;
import hr.telleza.android.accounts.deposit.DepositListFragment;
import hr.telleza.android.aliaspay.AliasPayMenuFragment;
import hr.telleza.android.beneficiaries.BeneficiaryTypesFragment;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.jimba.DocumentsFragment;
import hr.telleza.android.jimba.PreferencesFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.location.LocationsMenuFragment;
import hr.telleza.android.payment.budget.BudgetPaymentFragment;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.payment.barcode.BarcodePaymentFragment;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.payment.utility.PaymentHostFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment2;
import hr.telleza.android.self_care.PersonalDataOverviewFragment;
import hr.telleza.android.template.TemplatesTypesFragment;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.transactions.TransactionsFragment;
import hr.telleza.android.payment.recurring.RecurringsFragment;
import hr.telleza.android.blocked_and_transactions.FrequentPaymentsFragment;
import hr.telleza.android.service_parametrization.sms_alert.InfoSmsFragment;
import hr.telleza.android.InterContTransfer.InterContTransferFragment;
import hr.telleza.android.foreign_exchange.ForeignExchangeFragment;
import hr.telleza.android.ghiseul.GhiseulTermsFragment;
import hr.telleza.android.online_products.OnlineProductsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ScreenRegistry {

    /**
     * Values are Fragment or Activity subclasses; SearchInsideAppFragment checks which kind it has
     * before opening one.
     */
    private static final Map<String, Class<?>> classByKey = new HashMap<>();
    /**
     * Maps each id to a string resource id for the title shown in the result list.
     */
    private static final Map<String, Integer> titleResByKey = new HashMap<>();

    static {
        classByKey.put("search_in_app_current_account", CurrentAccountsFragment.class);
        classByKey.put("search_in_app_card_accounts", AccountCardsFragment.class);
        classByKey.put("search_in_app_savings_accounts", DepositListFragment.class);
        classByKey.put("search_in_app_external_accounts", Psd2BankFragment2.class);
        classByKey.put("search_in_app_domestic_payments", DomesticPaymentFragment.class);
        // Two classes named PaymentFragment are registered, one for foreign payments and one for
        // taxes, so both are written with full package names.
        classByKey.put("search_in_app_foreign_payments", hr.telleza.android.payment.foreign.PaymentFragment.class);
        classByKey.put("search_in_app_treasury_payments", BudgetPaymentFragment.class);
        classByKey.put("search_in_app_utility_payments", PaymentHostFragment.class);
        classByKey.put("search_in_app_barcode_scanning_payments", BarcodePaymentFragment.class);
        classByKey.put("search_in_app_intercont_transfer", InterContTransferFragment.class);
        classByKey.put("search_in_app_send_money", P2PPaymentFragment.class);
        classByKey.put("search_in_app_request_money", RequestMoneyFragment.class);
        classByKey.put("search_in_app_aliasPay", AliasPayMenuFragment.class);
        classByKey.put("search_in_app_cash_withdrawal_without_card", CashWithdrawalFragment.class);
        classByKey.put("search_in_app_ghiseul", GhiseulTermsFragment.class);
        classByKey.put("search_in_app_pay_any_taxes", hr.telleza.android.payment.tax.PaymentFragment.class);
        classByKey.put("search_in_app_exchange_rates", ForeignExchangeFragment.class);
        classByKey.put("search_in_app_online_products", OnlineProductsFragment.class);
        classByKey.put("search_in_app_personal_data", PersonalDataOverviewFragment.class);
        classByKey.put("search_in_app_account_statement", StatementsFragment.class);
        classByKey.put("search_in_app_transactions_list", TransactionsFragment.class);
        // The help key maps to ActivityTransactionPdfWebVIew, which the search fragment starts
        // with an extra and a delayed back stack pop.
        classByKey.put("search_in_app_help", ActivityTransactionPdfWebVIew.class);
        classByKey.put("search_in_app_info_sms", InfoSmsFragment.class);
        classByKey.put("search_in_app_cards", CardsListFragment.class);
        classByKey.put("search_in_app_settings", PreferencesFragment.class);
        classByKey.put("search_in_app_my_documents", DocumentsFragment.class);
        classByKey.put("search_in_app_contact", ContactUsFragment.class);
        classByKey.put("search_in_app_locations", LocationsMenuFragment.class);
        classByKey.put("search_in_app_roPay", RoPayFragment.class);
        classByKey.put("search_in_app_beneficiaries", BeneficiaryTypesFragment.class);
        classByKey.put("search_in_app_templates", TemplatesTypesFragment.class);
        classByKey.put("search_in_app_recurring_payments", RecurringsFragment.class);
        classByKey.put("search_in_app_frequent_payments", FrequentPaymentsFragment.class);

        // Keys here must match the class map. An id with a class but no title shows its raw key
        // through the fallback in resolveTitles, and an id with a title but no class leads to the
        // "Screen not found" toast.
        titleResByKey.put("search_in_app_current_account", R.string.search_in_app_cont_current);
        titleResByKey.put("search_in_app_card_accounts", R.string.search_in_app_card);
        titleResByKey.put("search_in_app_savings_accounts", R.string.search_in_app_saving);
        titleResByKey.put("search_in_app_external_accounts", R.string.search_in_app_external_accounts);
        titleResByKey.put("search_in_app_domestic_payments", R.string.search_in_app_payments_lei);
        titleResByKey.put("search_in_app_foreign_payments", R.string.search_in_app_payments_foreign_currency);
        titleResByKey.put("search_in_app_treasury_payments", R.string.search_in_app_treasury_payments);
        titleResByKey.put("search_in_app_utility_payments", R.string.search_in_app_utility_payments);
        titleResByKey.put("search_in_app_barcode_scanning_payments", R.string.search_in_app_scan_payments);
        titleResByKey.put("search_in_app_intercont_transfer", R.string.search_in_app_interbank_transfer);
        titleResByKey.put("search_in_app_send_money", R.string.search_in_app_send_money);
        titleResByKey.put("search_in_app_request_money", R.string.search_in_app_request_money);
        titleResByKey.put("search_in_app_aliasPay", R.string.search_in_app_alias_pay);
        titleResByKey.put("search_in_app_cash_withdrawal_without_card", R.string.search_in_app_cash_without_card);
        titleResByKey.put("search_in_app_ghiseul", R.string.search_in_app_ghiseul);
        titleResByKey.put("search_in_app_pay_any_taxes", R.string.search_in_app_taxes_duties);
        // The exchange rates key reuses the foreign currency payments title, so both results show
        // the same text when both match a query.
        titleResByKey.put("search_in_app_exchange_rates", R.string.search_in_app_payments_foreign_currency);
        titleResByKey.put("search_in_app_online_products", R.string.search_in_app_online_products);
        titleResByKey.put("search_in_app_personal_data", R.string.search_in_app_personal_data);
        titleResByKey.put("search_in_app_account_statement", R.string.search_in_app_account_statement);
        titleResByKey.put("search_in_app_transactions_list", R.string.search_in_app_transaction_list);
        titleResByKey.put("search_in_app_help", R.string.search_in_app_help_manual);
        titleResByKey.put("search_in_app_info_sms", R.string.search_in_app_info_sms);
        titleResByKey.put("search_in_app_cards", R.string.search_in_app_cards);
        titleResByKey.put("search_in_app_settings", R.string.search_in_app_settings);
        titleResByKey.put("search_in_app_my_documents", R.string.search_in_app_documents);
        titleResByKey.put("search_in_app_contact", R.string.search_in_app_contact);
        titleResByKey.put("search_in_app_locations", R.string.search_in_app_locations);
        titleResByKey.put("search_in_app_roPay", R.string.search_in_app_ropay);
        titleResByKey.put("search_in_app_beneficiaries", R.string.search_in_app_beneficiaries);
        titleResByKey.put("search_in_app_templates", R.string.search_in_app_templates);
        titleResByKey.put("search_in_app_recurring_payments", R.string.search_in_app_recurring_payments);
        titleResByKey.put("search_in_app_frequent_payments", R.string.search_in_app_frequent_payments);
    }

    /**
     * Returns one title per key, in key order, so titles and ids line up by index. For example,
     * ["search_in_app_cards", "xyz"] gives [the search_in_app_cards string, "xyz"].
     */
    public static List<String> resolveTitles(Context context, List<String> keys) {
        List<String> titles = new ArrayList<>();

        for (String key : keys) {
            Integer resId = titleResByKey.get(key);
            if (resId != null) {
                titles.add(context.getString(resId));
            } else {
                titles.add(key); // fallback if no title found
            }
        }

        return titles;
    }

    /**
     * Returns null for any id not in the registry.
     */
    public static Class<?> findScreenClass(String screenId) {
        return classByKey.get(screenId);
    }
}
