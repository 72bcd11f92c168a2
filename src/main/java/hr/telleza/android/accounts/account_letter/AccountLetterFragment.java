/*
 * Builds the account letter request screen, where the user picks a source account of type 1 or 2,
 * may switch on a description and a balance option, and taps generate. The picker rows in
 * pickerItems line up with accounts shifted by one, because row 0 is the "--" placeholder, and
 * selectedIndex holds the row last chosen. A valid generate tap runs SimpleLoaderFragment2, whose
 * token result arrives in handleTokenResult. That method gathers account, customer and option
 * values into a PaymentFragment2 run, and the PdfDocument result reaches onResult, which opens
 * ActivityBase64PDF. Errors from either step are shown as info alerts carrying the exception
 * message.
 */
package hr.telleza.android.accounts.account_letter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import hr.telleza.android.AppFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.StringListAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.ActivityBase64PDF;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountBalance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PdfDocument;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleLoaderFragment2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountLetterFragment extends AppFragment implements
        BackPressHandler,
        View.OnClickListener,
        StringListAdapter.OnItemClickListener,
        PaymentFragment2.ResultHandler,
        PaymentFragment2.ErrorHandler,
        SimpleLoaderFragment2.SimpleLoaderResultHandler,
        SimpleLoaderFragment2.SimpleLoaderErrorHandler {
    private TextView sourceAccountText;
    private RelativeLayout sourceAccountLayout;
    private LinearLayout descLayout;
    private SwitchCompat balanceSwitch;
    private SwitchCompat descSwitch;
    private FontEditText descEdit;
    private Button generateButton;

    /**
     * Accounts of type 1 or 2 from the session summary, in summary order; entry k matches picker
     * row k + 1.
     */
    private ArrayList accounts;
    /**
     * Set only when a real row (index above 0) is chosen; picking "--" afterwards leaves the
     * earlier account here, so it is selectedIndex that blocks generate.
     */
    private Account selectedAccount;
    private ArrayList pickerItems;
    /**
     * 0 means the placeholder, which onClick treats as no account chosen.
     */
    private int selectedIndex = 0;

    /**
     * All three listeners point to onClick, which tells the views apart by id.
     */
    private void bindViews(View view) {
        sourceAccountText = view.findViewById(R.id.tvSourceAccount);
        sourceAccountLayout = view.findViewById(R.id.layoutSourceAccount);
        descLayout = view.findViewById(R.id.layoutDesc);
        balanceSwitch = view.findViewById(R.id.switchBalance);
        descSwitch = view.findViewById(R.id.switchDescFor);
        descEdit = view.findViewById(R.id.etDesc);
        generateButton = view.findViewById(R.id.btnGenerate);

        sourceAccountLayout.setOnClickListener(this);
        generateButton.setOnClickListener(this);
        descSwitch.setOnClickListener(this);
    }

    /**
     * Starts from a new list on each call, so a recreated view does not add the same accounts
     * twice.
     */
    private void filterAccounts() {
        accounts = new ArrayList();
        ArrayList accountsSended = RecurringSession.getInstance().getAccountsSummary().getAccounts();

        // Only accounts of type 1 or 2 can be picked
        for (int i = 0; i < accountsSended.size(); i++) {
            Account acc = (Account)accountsSended.get(i);
            if (acc.getAccountTypeId() == 1 || acc.getAccountTypeId() == 2) {
                accounts.add(acc);
            }
        }
    }

    private void setUpPickerAccount() {
        pickerItems = new ArrayList();
        fillPickerList(pickerItems);
    }

    /**
     * Appends the placeholder, then one three-line row per account: product name or alias, account
     * number, and the availableBalance amount from formatCents with its currency code in brackets.
     * Row order follows accounts, which accountSelected depends on.
     */
    protected void fillPickerList(ArrayList items) {
        String balanceString;

        items.add("--");


        for (int i = 0; i < accounts.size(); i++)
        {
            Account account = ((Account)accounts.get(i));

            balanceString = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", account.getBalances()).getAmount()) + " " +
                    AppUtils.getAmountByKey("availableBalance", account.getBalances()).getCurrencyCode();
            items.add(AppUtils.getProductNameOrAlias("nameOfProduct", account.getAdditionalProperties()) + "\n" + account.getAccountNumber()
                    + "\n(" + balanceString + ")");
        }
    }

    /**
     * Shows the row text in the source field; row i maps to accounts[i - 1], so row 2 selects the
     * second filtered account.
     */
    protected void accountSelected(int i) {
        sourceAccountText.setText((CharSequence)pickerItems.get(i));

        // Index 0 is the "--" placeholder entry
        if (i > 0) {
            this.selectedAccount = ((Account)this.accounts.get(i - 1));
        }
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == generateButton.getId())
        {
            // Generate is refused when the placeholder is selected, or when the description switch
            // is on and the trimmed text is empty, such as text made only of spaces.
            if (selectedIndex == 0 || (descSwitch.isChecked() && descEdit.getText().toString().trim().isEmpty()))
            {
                AppConstants.showAlert(requireActivity(), getResources().getString(R.string.common_alert_info_title), getString(R.string.deposit_all_field_required), (dialogInterface, i) ->
                {
                    dialogInterface.dismiss();
                });
            }
            else
            {
                // The loader fetches a token that comes back to handleTokenResult, where the
                // letter request is actually built.
                SimpleLoaderFragment2 simpleLoaderFragment2 = new SimpleLoaderFragment2();
                simpleLoaderFragment2.withDefaults();
                simpleLoaderFragment2.execute(getChildFragmentManager());
            }

        } else if (v.getId() == sourceAccountLayout.getId())
        {
            // The list dialog reports the chosen row back to onItemClick.
            hr.telleza.android.accounts.current.utils.ListDialogs.showSpinnerList(requireActivity(), "", 1,
                    pickerItems, this);
        } else if (v.getId() == descSwitch.getId())
        {
            // The description field is visible only while the switch is on; handleTokenResult
            // ignores its text when the switch is off.
            descLayout.setVisibility(descSwitch.isChecked() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResult(PdfDocument pdfResponse) {
        // Any status other than 200 shows a generic error instead of opening the document.
        if (pdfResponse.getStatusCode() == 200) {
            // Takes the last path segment of the cached file path
            String patternOne = ".*/([^/]+)$";
            String allDocumentsPath = pdfResponse.getCachedPath();
            String filenameFromCachedPath = "";
            Pattern pattern = Pattern.compile(patternOne);
            Matcher matcher = pattern.matcher(allDocumentsPath);
            if (matcher.find()) {
                filenameFromCachedPath = matcher.group(1);
            }
            Intent intentPDF = new Intent(requireContext(), ActivityBase64PDF.class);
            intentPDF.putExtra("fileName", pdfResponse.getFileName());
            intentPDF.putExtra("stringCached", filenameFromCachedPath);
            startActivity(intentPDF);
        } else {
            AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), requireActivity().getResources().getString(R.string.something_went_wrong), (dialogInterface, i) ->
            {
                dialogInterface.dismiss();
            });
        }
    }

    @Override
    public void handleTokenResult(TokenResponse tokenResponse) {
        // "noReason" is sent whenever the description switch is off, even if text was typed
        // earlier.
        String description = "noReason";
        if (descSwitch.isChecked())
        {
            description = descEdit.getText().toString().trim();
        }

        // selectedAccount is set at this point, because onClick only starts the loader when
        // selectedIndex is above 0, and accountSelected sets the account for every such index.
        String iban = selectedAccount.getAccountNumber();
        String customerName = RecurringSession.getInstance().getFirstName() + " " + RecurringSession.getInstance().getLastName();
        // Uses the "availableBalance" entry, the same one shown in the picker.
        String accountStatusesType = AppUtils.getAmountByKey("availableBalance", selectedAccount.getBalances()).getCurrencyCode();
        String availableBalance = AppUtils.formatCents(AppUtils.getAmountByKey("availableBalance", selectedAccount.getBalances()).getAmount());
        Boolean is_added_to_balance = balanceSwitch.isChecked();
        // For client type "J" this slot carries the legal entity id; for any other type it carries
        // the personal id.
        String currency = "J".equals(RecurringSession.getInstance().getClientType()) ? RecurringSession.getInstance().getLegalEntityId() : RecurringSession.getInstance().getPersonalId();
        // Milliseconds are printed with at least two digits: 5 ms gives "05" and 123 ms gives
        // "123".
        String paymentDate = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.US).format(new Date());
        // Only "ro" maps to ro-RO; every other stored language gets en-GB.
        String language = new SessionPreferences(requireContext()).getLanguage().equals("ro") ? "ro-RO" : "en-GB";

        PaymentFragment2 payFrag = new PaymentFragment2();
        payFrag.withArguments(tokenResponse.getAccessToken(), language, iban, availableBalance, accountStatusesType, customerName, currency, description, paymentDate, is_added_to_balance);

        payFrag.execute(getChildFragmentManager());
    }

    @Override
    public boolean handleTokenError(Storage.ClientException clientException) {
        // Shows the exception message under the info title and returns true.
        AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), clientException.getMessage(), (dialogInterface, i) -> dialogInterface.dismiss());
        return true;
    }

    @Override
    public boolean handleAccountLetterError(Storage.ClientException clientException) {
        AppConstants.showAlert(requireActivity(), requireActivity().getResources().getString(R.string.info), clientException.getMessage(), (dialogInterface, i) -> dialogInterface.dismiss());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_letter, container, false);
        AppUtils.setUpHeaderWithFragmentManager((BaseSlidingMenuActivity)this.requireActivity(), getString(R.string.menu_account_letter), false, requireActivity(), getParentFragmentManager());

        bindViews(view);

        // Order matters: accounts must be filtered before the picker rows are built, and the rows
        // must exist before accountSelected reads pickerItems. selectedIndex keeps its value when
        // the view is recreated, so the earlier row is shown again.
        filterAccounts();
        setUpPickerAccount();
        accountSelected(selectedIndex);

        ImageView topImage = view.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "AccountLetterFragment");
        return view;
    }

    @Override
    public void onItemClick(int index, String item) {
        // index is the row in pickerItems, counting the placeholder as 0.
        selectedIndex = index;
        accountSelected(selectedIndex);
    }
}
