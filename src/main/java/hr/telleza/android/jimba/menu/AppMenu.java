package hr.telleza.android.jimba.menu;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.ContactUsFragment;
import hr.telleza.android.InterContTransfer.InterContTransferFragment;
import hr.telleza.android.P2P_payment.P2PPaymentFragment;
import hr.telleza.android.P2P_payment.RequestMoneyFragment;
import hr.telleza.android.accounts.current.CurrentAccountsFragment;
import hr.telleza.android.accounts.loans.ListAccountLoanFragment;
import hr.telleza.android.blocked_and_transactions.FrequentPaymentsFragment;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.exchangerates.ExchangeListFragment;
import hr.telleza.android.foreign_exchange.ForeignExchangeFragment;
import hr.telleza.android.gamification.GamificationFragment;
import hr.telleza.android.ghiseul.GhiseulTermsFragment;
import hr.telleza.android.jimba.DocumentsFragment;
import hr.telleza.android.jimba.FragmentCECDashboard;
import hr.telleza.android.jimba.PreferencesFragment;
import hr.telleza.android.jimba.SecurityKitFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.loan_calculator.LoanCalculatorFragment;
import hr.telleza.android.location.LocationsMenuFragment;
import hr.telleza.android.messages.MessageListFragment;
import hr.telleza.android.online_products.OnlineProductsFragment;
import hr.telleza.android.payment.direct_debit.DirectDebitFragment;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.payment.recurring.RecurringsFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.payment.tax.TaxPaymentFragment;
import hr.telleza.android.push_notifications.NotificationsMenuFragment;
import hr.telleza.android.self_care.PersonalDataOverviewFragment;
import hr.telleza.android.sfh.DebtInstrumentsFragment;
import hr.telleza.android.template.TemplatesTypesFragment;
import hr.telleza.android.transactions.TransactionsFragment;
import hr.telleza.android.vignette.VignetteFragment;
import hr.telleza.android.payment.rca.FragmentRcaMenu;

/**
 * The side menu's groups and entries. Each entry opens its screen in the activity's content
 * frame; the last group of the home menu has no screen: tapping it offers to log out
 * (HomeMenuFragment).
 */
public final class AppMenu {

    private AppMenu() {
    }

    /** The menu after login. */
    public static SlidingMenuModel home() {
        return new SlidingMenuModel.MenuBuilder()
                .addTypedGroup(R.drawable.menu_icon_small, R.string.core_menu_home, FragmentCECDashboard.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_accounts)
                .addItem(R.string.side_menu_title_account_current, CurrentAccountsFragment.class)
                .addItem(R.string.side_menu_title_account_loans, ListAccountLoanFragment.class)
                .addItem(R.string.side_menu_title_transactions, TransactionsFragment.class)
                .addItem(R.string.core_menu_item_documents, DocumentsFragment.class)
                .addTypedGroup(R.drawable.menu_icon_small, R.string.core_menu_group_payments, BaseFragment2.class)
                .addItem(R.string.core_menu_item_domestic_payment, DomesticPaymentFragment.class)
                .addItem(R.string.side_menu_title_make_a_payment_between_own_accounts, PaymentFragment.class)
                .addItem(R.string.side_menu_title_make_a_payment_foreign_payment, hr.telleza.android.payment.foreign.PaymentFragment.class)
                .addItem(R.string.menu_item_pay_taxes, hr.telleza.android.payment.tax.PaymentFragment.class)
                .addItem(R.string.menu_item_pay_debts, GhiseulTermsFragment.class)
                .addItem(R.string.side_menu_title_recurring, RecurringsFragment.class)
                .addItem(R.string.side_menu_title_templates_only, TemplatesTypesFragment.class)
                .addItem(R.string.side_menu_title_frequent_payments, FrequentPaymentsFragment.class)
                .addItem(R.string.core_menu_item_direct_debit, DirectDebitFragment.class)
                .addItem(R.string.side_menu_title_inter_cont_transfer, InterContTransferFragment.class)
                .addItem(R.string.sfh_instruments, DebtInstrumentsFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_ropay)
                .addItem(R.string.core_menu_item_ropay, RoPayFragment.class)
                .addItem(R.string.side_menu_title_p2p_send_money, P2PPaymentFragment.class)
                .addItem(R.string.side_menu_title_p2p_request_money, RequestMoneyFragment.class)
                .addItem(R.string.core_menu_item_cash_withdrawal, CashWithdrawalFragment.class)
                .addTypedGroup(R.drawable.menu_icon_small, R.string.core_menu_group_cards, CardsListFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_exchange)
                .addItem(R.string.core_menu_item_exchange_rates, ExchangeListFragment.class)
                .addItem(R.string.side_menu_title_exchange_office_buy, ForeignExchangeFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_products)
                .addItem(R.string.side_menu_title_online_products, OnlineProductsFragment.class)
                .addItem(R.string.title_products_and_services, hr.telleza.android.products_services.ProductsServicesFragment.class)
                .addItem(R.string.core_menu_item_gamification, GamificationFragment.class)
                .addItem(R.string.core_menu_item_vignette, VignetteFragment.class)
                .addItem(R.string.submenu_rca, FragmentRcaMenu.class)
                .addItem(R.string.core_menu_item_loan_calculator, LoanCalculatorFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_messages)
                .addItem(R.string.side_menu_title_messages, MessageListFragment.class)
                .addItem(R.string.core_menu_item_notifications, NotificationsMenuFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_settings)
                .addItem(R.string.core_menu_item_preferences, PreferencesFragment.class)
                .addItem(R.string.core_menu_item_personal_data, PersonalDataOverviewFragment.class)
                .addItem(R.string.core_menu_item_security_kit, SecurityKitFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.core_menu_group_help)
                .addItem(R.string.core_menu_item_contact, ContactUsFragment.class)
                .addItem(R.string.core_menu_item_locations, LocationsMenuFragment.class)
                .addGroup(R.drawable.menu_icon_small, R.string.logout)
                .build();
    }

    /** The menu before login: help, branches and the loan calculator. */
    public static SlidingMenuModel preLogin() {
        return new SlidingMenuModel.MenuBuilder()
                .addTypedGroup(R.drawable.menu_icon_small, R.string.core_menu_item_contact, ContactUsFragment.class)
                .addTypedGroup(R.drawable.menu_icon_small, R.string.core_menu_item_locations, LocationsMenuFragment.class)
                .addTypedGroup(R.drawable.menu_icon_small, R.string.core_menu_item_loan_calculator, LoanCalculatorFragment.class)
                .build();
    }
}
