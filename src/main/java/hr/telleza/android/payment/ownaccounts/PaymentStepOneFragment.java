/*
 * Builds the first step of an own-account transfer: lists of source and destination accounts,
 * filtered by the session's account pairs, whose key is the source id and whose value is the
 * destination id. The choices are stored on the parent PaymentFragment. On view creation,
 * bindViews resolves the parent and restoreSelections preselects accounts, either from the
 * parent's stored state or from pending session values: selected account, transfer account and
 * selected card. Picking a source reloads the destinations to those paired with it and keeps the
 * current destination when that one is still allowed. Continue validates the choice, writes the
 * amount and destination account number into the parent's template, and slides in
 * PaymentBetweenOwnAccountsFragment on the back stack.
 */
package hr.telleza.android.payment.ownaccounts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import hr.telleza.android.BaseFragment2;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.accounts.current.utils.ListDialogs;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.template.PaymentTemplate;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.AmountEdit;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Amount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;

import java.util.ArrayList;

public class PaymentStepOneFragment extends Fragment implements View.OnClickListener, StringListAdapter.OnItemClickListener {

    private TextView sourceText;
    private TextView destinationText;
    private AmountEdit amount;
    /**
     * Index 0 is always a null placeholder matching the "--" label, so positions line up with
     * destinationLabels and position 0 means no choice.
     */
    protected ArrayList destinationAccounts;
    /**
     * Same layout as destinationAccounts: a null placeholder at 0 and positions aligned with
     * sourceLabels.
     */
    protected ArrayList sourceAccounts;
    private PaymentFragment parentFragment;
    private ArrayList sourceLabels;
    private ArrayList destinationLabels;
    /**
     * Account pairs from the session, as KeyValuePair entries (key: source account id, value:
     * destination account id). Every filter in this class reads this list.
     */
    private ArrayList allAccounts;

    /**
     * Together with destinationCleared, this stops selectSource(0) from reloading the full lists
     * again until a real source is picked, which resets both flags to false.
     */
    private boolean sourceCleared = false;
    private boolean destinationCleared = true;
    private ImageView sourceImage;
    private ImageView destinationImage;
    private ImageView topImage;

    /**
     * 1 while the source list dialog is open, 2 for the destination list. onItemClick routes the
     * picked index by this value.
     */
    private int pickerMode = 0;
    private View rootView;


    public PaymentStepOneFragment() {
        // Required empty public constructor
    }

    /**
     * True only when the parent exists, the flow is internal, and both the source and target
     * accounts are already set on the parent.
     */
    private boolean isSessionReady() {
        if (parentFragment != null) {
            if (parentFragment.isInternal()) {
                if (parentFragment.getSourceAccount() != null && parentFragment.getTargetAccount() != null) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppUtils.setupMenuTitle((BaseSlidingMenuActivity) requireActivity(),
                getString(R.string.side_menu_title_make_a_payment_between_own_accounts), true, requireActivity(),
                BaseFragment2.class);

        rootView = inflater.inflate(R.layout.fragment_payment_between_own_accounts_1_spinner, container, false);

        bindViews(rootView);

        restoreSelections();

        topImage = rootView.findViewById(R.id.top_image);

        AppUtils.loadImage(requireActivity(), topImage, "FragmentPaymentStep_1");

        return rootView;
    }

    private void restoreSelections() {
        // Must be loaded first, because loadSources, loadDestinations and the has* checks all read
        // it.
        allAccounts = (ArrayList) RecurringSession.getInstance().getAccountPairs();
        if (isSessionReady()) {
            loadSources();
            loadDestinations(null);

            // Keys are the account number followed by the available balance's currency code, e.g.
            // "123" and EUR give "123EUR". The loops below build the key from the first balance's
            // currency, so an account only matches when that balance has the same currency.
            String sourceAccountNumber = formatLabel(parentFragment.getSourceAccount());
            String destAccountNumber = formatLabel(parentFragment.getTargetAccount());

            for (Account account : (ArrayList<Account>) sourceAccounts) {
                if (account != null) {
                    if (sourceAccountNumber.equals(account.getAccountNumber() + ((AccountBalance) account.getBalances().get(0)).getValue().getCurrencyCode())) {
                        // selectSource reloads the destinations for this source, so the
                        // destination search below scans the pair-filtered list, not the full one
                        // loaded above.
                        selectSource(sourceAccounts.indexOf(account));
                        break;
                    }
                }
            }

            for (Account account : (ArrayList<Account>) destinationAccounts) {
                if (account != null) {
                    if (destAccountNumber.equals(account.getAccountNumber() + ((AccountBalance) account.getBalances().get(0)).getValue().getCurrencyCode())) {
                        selectDestination(destinationAccounts.indexOf(account));
                        break;
                    }
                }
            }

        } else {
            if (noSourceSelected()) {
                loadSources();
                loadDestinations(null);
                // Index 0 is the placeholder, so this clears the parent's account and destination.
                selectSource(0);
            } else {

                Account selected = RecurringSession.getInstance().getSelectedAccount();
                String amoumnt1= AppUtils.getProductNameOrAlias("installment",selected.getAdditionalProperties());
                long code = selected.getType();
                // For type 10, the amount is prefilled from the installment property: the text
                // before its first space, with the comma turned into a dot, times 100. For
                // example, "123,45 EUR" becomes 12345 minor units. The value must contain a space,
                // otherwise substring(0, -1) throws.
                if (code == 10) {
                    String installment = amoumnt1.substring(0, amoumnt1.indexOf(" "));
                    installment = installment.replace(",", ".");
                    float ret = Float.valueOf(installment);
                    amount.setAmountMinor(Math.round(ret * 100.0F));
                }

                // Set before the source is selected, so that selectSource keeps this account as
                // the destination if it is paired with the chosen source.
                parentFragment.setDestinationAccount(selected);
                loadSources();

                // A size of 1 means only the placeholder exists. Otherwise index 1, the first real
                // source, is picked.
                if (sourceAccounts.size() == 1) {

                    selectSource(0);
                } else {
                    selectSource(1);
                }
                // Cleared so that the session selection is consumed only once.
                RecurringSession.getInstance().setSelectedAccount(null);
            }
            if (hasPendingDestination()) {
                Account transfer = RecurringSession.getInstance().getTransferAccount();
                // The index counts the null placeholder too, so it lines up with sourceLabels when
                // passed to selectSource.
                int index = 0;
                for (Account account : (ArrayList<Account>) sourceAccounts) {
                    if (account != null) {
                        if (account.getAccountNumber().equals(transfer.getAccountNumber())) {
                            selectSource(index);
                            break;
                        }
                    }
                    index++;
                }
                RecurringSession.getInstance().setTransferAccount(null);
            }

            // The selected card is consumed here. The loop reads the card's first account id; a
            // card that lists none matches no account.
            if(hasPendingTarget()){

                CardData cardData = RecurringSession.getInstance().getSelectedCard();

                RecurringSession.getInstance().setSelectedCard(null);


                for (Account acc : (ArrayList<Account>) RecurringSession.getInstance().getAccountsSummary().getAccounts()) {
                        if (!cardData.getAccountIds().isEmpty() && cardData.getAccountIds().get(0).equals(acc.getAccountId())) {
                            if (hasDestinationAccount(acc.getAccountId())){
                                RecurringSession.getInstance().setSelectedCard(null);
                            }
                        }
                }
            }
        }
    }

    private boolean hasPendingDestination(){
        return (RecurringSession.getInstance().getTransferAccount() != null);
    }
    private boolean hasPendingTarget(){
        return (RecurringSession.getInstance().getSelectedCard() != null);
    }

    private boolean noSourceSelected(){
        return (RecurringSession.getInstance().getSelectedAccount() == null);
    }

    /**
     * Must run before restoreSelections, because every later step reads parentFragment. It also
     * relies on onCreateView having assigned rootView already, since the info button is looked up
     * through rootView.
     */
    private void bindViews(View view) {
        parentFragment = (PaymentFragment) getParentFragment();
        sourceImage = view.findViewById(R.id.imgSource);
        destinationImage = view.findViewById(R.id.imgDest);
        sourceText = view.findViewById(R.id.tvSourceAccount);
        destinationText = view.findViewById(R.id.tvDestAccount);
        sourceText.setOnClickListener(this);
        destinationText.setOnClickListener(this);
        sourceImage.setOnClickListener(this);
        destinationImage.setOnClickListener(this);
        amount = view.findViewById(R.id.edit_amount);
        rootView.findViewById(R.id.payment_own_accounts_info).setOnClickListener(view1 ->
                AppConstants.showPaymentInfo(requireActivity(), getString(R.string.transfer_between_own_accounts_limit_hours_text)));

        view.findViewById(R.id.button_continue).setOnClickListener(this);
        view.findViewById(R.id.button_close).setOnClickListener(this);
        // Empty label lists, so a picker opened before any load shows nothing instead of failing.
        sourceLabels = new ArrayList();
        destinationLabels = new ArrayList();
    }

    /**
     * Rebuilds both source lists from the parent's summary. An account is a source when its id is
     * the key of any pair. Each label has three lines: the alias (or the product name when the
     * alias is empty), the account number, and the available balance with its currency in
     * parentheses.
     */
    private void loadSources() {
        sourceAccounts = new ArrayList();
        sourceLabels = new ArrayList();
        sourceAccounts.add(null);
        sourceLabels.add("--");
        AccountsSummary accounts = parentFragment.getAccounts();


        for (Account account : (ArrayList<Account>) accounts.getAccounts()) {
            if (hasSourceAccount(account.getAccountId())) {
                sourceAccounts.add(account);

                String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount()) + " " +
                        AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
                String alias;

                // The alias is used when it is non-empty. Otherwise the product name is shown.
                if(!AppUtils.getProductNameOrAlias("accountAlias",account.getAdditionalProperties()).equals("")){
                    alias = AppUtils.getProductNameOrAlias("accountAlias",account.getAdditionalProperties());
                }else{
                alias = AppUtils.getProductNameOrAlias("nameOfProduct",account.getAdditionalProperties());
                }
                String label = alias + "\n" + account.getAccountNumber() + "\n" + "(" + availableBalance + ")";

                sourceLabels.add(label);
            }

        }

    }

    /**
     * Called with account ids, despite the parameter name. Returns true if any pair has this id as
     * its source.
     */
    private boolean hasSourceAccount(String number) {
        for (KeyValuePair account : (ArrayList<KeyValuePair>) allAccounts) {
            if (account.getKey().equals(number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both ids must match within the same pair entry. A source and a destination that each occur
     * only in different pairs do not count.
     */
    private boolean hasAccountPair(String source, String destination) {

        for (KeyValuePair accountPair : (ArrayList<KeyValuePair>) allAccounts) {


            if (accountPair.getKey().equals(source) && accountPair.getValue().equals(destination)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True if any pair has this id as its destination.
     */
    private boolean hasDestinationAccount(String number) {
        for (KeyValuePair account : (ArrayList<KeyValuePair>) allAccounts) {
            if (account.getValue().equals(number)) {
                return true;
            }
        }
        return false;
    }

    private void openTemplatesFromStep() {
        parentFragment.openTemplates();
    }

    /**
     * With null, every account that is the destination of any pair is listed. With a source, only
     * accounts paired with that source's id are listed. The loop runs over accounts rather than
     * pairs, so duplicate pairs do not duplicate entries.
     */
    private void loadDestinations(Account selected) {
        destinationAccounts = new ArrayList();
        destinationLabels = new ArrayList();
        destinationAccounts.add(null);
        destinationLabels.add("--");
        AccountsSummary accounts = parentFragment.getAccounts();
        if (selected == null) {


            for (Account acc : (ArrayList<Account>) accounts.getAccounts()) {
                if (hasDestinationAccount(acc.getAccountId())) {
                    destinationAccounts.add(acc);
                    String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", acc.getBalances()).getAmount()) + " " +
                            AppUtils.getAmountByKey("availableBalance", acc.getBalances()).getCurrencyCode();
                    String alias;

                    if(!AppUtils.getProductNameOrAlias("accountAlias",acc.getAdditionalProperties()).equals("")){
                        alias = AppUtils.getProductNameOrAlias("accountAlias",acc.getAdditionalProperties());
                    }else{
                        alias = AppUtils.getProductNameOrAlias("nameOfProduct",acc.getAdditionalProperties());
                    }
                    String label = alias + "\n" + acc.getAccountNumber() + "\n" + "(" + availableBalance + ")";
                    destinationLabels.add(label);
                }
            }
        } else {
            for (Account acc : (ArrayList<Account>) accounts.getAccounts()) {


                if (hasAccountPair(selected.getAccountId(), acc.getAccountId())) {
                    destinationAccounts.add(acc);
                    String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", acc.getBalances()).getAmount()) + " " +
                            AppUtils.getAmountByKey("availableBalance", acc.getBalances()).getCurrencyCode();
                    String alias;

                    if(!AppUtils.getProductNameOrAlias("accountAlias",acc.getAdditionalProperties()).equals("")){
                        alias = AppUtils.getProductNameOrAlias("accountAlias",acc.getAdditionalProperties());
                    }else{
                        alias = AppUtils.getProductNameOrAlias("nameOfProduct",acc.getAdditionalProperties());
                    }
                    String label = alias + "\n" + acc.getAccountNumber() + "\n" + "(" + availableBalance + ")";

                    destinationLabels.add(label);
                }
            }
        }
    }



    /**
     * Position 0 stores a null destination on the parent.
     */
    protected void selectDestination(int position) {
        destinationText.setText((CharSequence) destinationLabels.get(position));
        parentFragment.setDestinationAccount((Account) destinationAccounts.get(position));
    }

    /**
     * A real position loads the destinations allowed for that source, sets the amount and template
     * currency from its available balance, and then restores the destination. Position 0 clears
     * the source and destination on the parent.
     */
    protected void selectSource(int position) {
        sourceText.setText((CharSequence) sourceLabels.get(position));

        if (position > 0) {

            loadDestinations((Account) sourceAccounts.get(position));
            Amount availableBalance = AppUtils.getAmountByKey("availableBalance", ((Account) sourceAccounts.get(position)).getBalances());
            sourceCleared = false;
            destinationCleared = false;
            amount.setCurrency(availableBalance.getCurrencyCode());
            parentFragment.getTemplate().setCurrency(availableBalance.getCurrencyCode());
            parentFragment.setAccount((Account) sourceAccounts.get(position));
            // Keeps the earlier destination if it appears among the new source's allowed
            // destinations. If it does not, the selection falls back to the placeholder.
            if (parentFragment.getDestinationAccount() != null) {
                for (Account account : (ArrayList<Account>) destinationAccounts) {
                    if (account != null) {
                        if (account.getAccountId().equals(parentFragment.getDestinationAccount().getAccountId())) {
                            selectDestination(destinationAccounts.indexOf(account));
                            return;
                        }
                    }
                }

                selectDestination(0);
            } else {

                selectDestination(0);
            }
        } else {
            parentFragment.setAccount(null);
            parentFragment.setDestinationAccount(null);
            amount.setCurrency(null);
            // Outside the internal flow, clearing the source restores the full destination list.
            // The flag limits this to once per clear.
            if (!sourceCleared) {
                sourceCleared = true;
                if (!parentFragment.isInternal()) {
                    loadDestinations(null);
                    parentFragment.setAccount(null);
                }
            }
            if (!destinationCleared) {
                destinationCleared = true;
                if (!parentFragment.isInternal()) {
                    // Outside the internal flow, this also rebuilds the full source list.
                    loadSources();
                    parentFragment.setDestinationAccount(null);
                }
            }
        }
    }



    private boolean hasBothAccounts() {
        return parentFragment.getDestinationAccount() != null && parentFragment.getAccount() != null;
    }

    /**
     * Checks run in this order: both accounts set, different account numbers, non-zero amount.
     * Only then does the step proceed. When an account is missing, the message names the source
     * first if both are missing.
     */
    private void validateAndContinue() {

        if (hasBothAccounts()) {

            if (parentFragment.getDestinationAccount().getNumber().equals(parentFragment.getAccount().getNumber())) {
                Toast.makeText(getActivity(), R.string.same_source_destination, Toast.LENGTH_LONG).show();
            } else {
                if (amount.getAmountMinor() == 0) {
                    Toast.makeText(getActivity(), R.string.payment_internal_amount_warning, Toast.LENGTH_LONG).show();
                } else {
                    proceed();

                }
            }
            return;
        }

        if (parentFragment.getAccount() == null) {

            Toast.makeText(getActivity(), getResources().getString(R.string.please_pick) + " " + getResources().getString(R.string.payment_internal_source_account), Toast.LENGTH_LONG).show();
        } else if (parentFragment.getDestinationAccount() == null) {

            Toast.makeText(getActivity(), getResources().getString(R.string.please_pick) + " " + getResources().getString(R.string.payment_internal_destination_account), Toast.LENGTH_LONG).show();
        }
    }


    private void proceed() {
        applyTemplateAmount();
        showNextStep();
    }

    private void applyTemplateAmount() {
        PaymentTemplate template = parentFragment.getTemplate();
        // The amount is stored in minor units. The bank code is overwritten with the destination
        // account number, replacing any value PaymentFragment copied from a beneficiary.
        template.setAmount(amount.getAmountMinor());
        template.setBankCode(parentFragment.getDestinationAccount().getAccountNumber());
    }

    private void showNextStep() {

        PaymentBetweenOwnAccountsFragment step;
        // The next step receives the same arguments. It goes into the same container, and the back
        // stack entry lets Back return to this step.
        step = (PaymentBetweenOwnAccountsFragment) ClassMapper.getInstance().createFragment(PaymentBetweenOwnAccountsFragment.class, getArguments());

        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back).addToBackStack(step.getClass().getSimpleName()).replace(R.id.payment_pager, step, step.getClass().getCanonicalName()).commit();
    }


    /**
     * Number and currency code are joined without a separator, and the result is only compared
     * with the keys built in restoreSelections.
     */
    private String formatLabel(Account account) {
        Amount availableBalance = AppUtils.getAmountByKey("availableBalance", account.getBalances());

        return account.getAccountNumber() + availableBalance.getCurrencyCode();
    }

    @Override
    public void onClick(View view) {
        // The keyboard is hidden before any click is handled, so that dialogs and the next step
        // open without it.
        hideSoftInput();

        if (view.getId() == R.id.button_continue) {
            validateAndContinue();
        } else if (view.getId() == R.id.button_template) {
            openTemplatesFromStep();
        } else if (view.getId() == R.id.button_close) {
            goHome();
        } else if (view.getId() == sourceText.getId() || view.getId() == sourceImage.getId()) {

            // The mode is set before the dialog opens, so that onItemClick applies the picked
            // index to the right list.
            pickerMode = 1;
            ListDialogs.showSpinnerList(requireActivity(), getClass().getCanonicalName(), pickerMode, sourceLabels, this);

        } else if (view.getId() == destinationText.getId() || view.getId() == destinationImage.getId()) {
            pickerMode = 2;
            ListDialogs.showSpinnerList(requireActivity(), getClass().getCanonicalName(), pickerMode, destinationLabels, this);

        }
    }

    private void goHome() {
        startActivity(new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class)));
        getActivity().finish();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getView() != null) {
            //noinspection ConstantConditions
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Once the parent is marked as paid, transitions use a zero-duration animation, so no slide is
     * shown.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (((PaymentFragment) getParentFragment()).isPayed()) {
            Animation animation = new Animation() {
            };
            animation.setDuration(0);
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onItemClick(int selectedItemIndex, String itemText) {
        if (pickerMode == 1) {
            selectSource(selectedItemIndex);
        }
        if (pickerMode == 2) {
            selectDestination(selectedItemIndex);
        }
    }
}
