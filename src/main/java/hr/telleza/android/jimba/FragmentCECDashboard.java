/*
 * Home dashboard screen: it takes the cached accounts summary from RecurringSession and splits the
 * non-kids accounts into shown and hidden lists for account types 1 to 6. Those lists become
 * DashboardGroupDto groups in a DashboardAdapter, merged with optional portfolio, banner and kids
 * groups and ordered by a layout stored as JSON in SessionPreferences. onCreateView handles a
 * stored signed deep link and a PSD2 callback, starts the executor dialogs and builds the groups;
 * onResume builds them again and starts the integrity checks. Dialog results come back through the
 * handler overloads, which update shared fields and call refreshGroups.
 */
package hr.telleza.android.jimba;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import hr.garlador.android.integrity.api.IntegrityListener;
import hr.garlador.android.integrity.api.IntegrityResult;
import hr.garlador.android.integrity.facade.IntegrityFacade;
import hr.garlador.android.integrity.facade.IntegrityFactory;
import hr.telleza.android.ActivityLogin;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.P2P_payment.RequestMoneyConfirmFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.accounts.AccountGroupItem;
import hr.telleza.android.accounts.AccountsScreen;
import hr.telleza.android.accounts.DashboardAdapter;
import hr.telleza.android.accounts.DashboardGroupDto;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fragment_executors.ResultExecutorFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.jimba.userdata.ProfileImage;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.psd2.account.Psd2BankFragment2;
import hr.telleza.android.psd2.payment.PaymentSummaryFragment;
import hr.telleza.android.rasp.portal.facade.callback.UpdateExternalIdentifierCallback;
import hr.telleza.android.rasp.portal.facade.exception.RASPFacadeException;
import hr.telleza.android.rasp.portal.model.error.AppProtectorError;
import hr.telleza.android.rasp.portal.model.error.ExternalIdentifierError;
import hr.telleza.android.romcard_3dsecure.HmacSigner;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.messages.MessageListFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.Base64;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.CryptoUtils;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.CornerTransform;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Discount;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.RemoteTransactionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CreditAccountExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SkillTokenDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SkillsResultFragment;
import hr.fenlevik.mobile.smap.services.marketing.client.android.data.BannerInfo;
import hr.fenlevik.mobile.smap.services.marketing.client.android.executors.BannerDialog;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageList;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.MessageQuery;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.GetMessagesDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Several implemented interfaces use the same method names (onResult, handleResult, handleError),
 * so Java picks the overload by parameter type, such as UserData, ContentResponse, ProductsResult,
 * BannerInfo, RemoteTransactionsResponse or StatusResponse4. Check the parameter type before
 * changing a handler, or the result will reach a different method.
 */
public class FragmentCECDashboard extends Fragment implements SkillTokenDialogFragment.ResultHandler, BannerDialog.ResultHandler, BannerDialog.ErrorHandler,
        CreditAccountExecutor.ResultHandler, CreditAccountExecutor.ErrorHandler,
        UpdateExternalIdentifierCallback, LoginFragment.ErrorHandler,
        LoginFragment.ResultHandler, GetMessagesDialog.ErrorHandler, SkillsResultFragment.ResultHandler, GetMessagesDialog.ResultListener,
        DashboardAdapter.OnExpandListener, DashboardAdapter.OnOrderChangedListener, SimpleDialogFragment.ResultHandler, SimpleDialogFragment.ErrorHandler {

    /**
     * Set only in saveUserData, when exactly one stored profile exists and no current download id
     * is set; otherwise it keeps its earlier value, null at first, and that value is passed to
     * saveLoginUser.
     */
    private String authType;
    /**
     * Filled by parseRequestField from deep-link key=value pairs. They are never reset, so a key
     * missing from a later link leaves the value from an earlier one in place; isExpired reads
     * timeUtc and handleSignedUrl copies the rest into the request-money bundle.
     */
    private String payerName, payerId, amount, timeUtc, transactionId, transactionDescription;

    /**
     * One entry of the persisted dashboard order, written by saveGroupLayout and read by
     * loadSavedGroups through Gson. accountId holds the account group's sortOrder (its account
     * type id) for ACCOUNT_GROUP entries and null for every other group type.
     */
    public class GroupSelection {
        /**
         * The JSON keys "type" and "a" are the stored format. Renaming either one changes how
         * strings already saved under the storage key map onto this class.
         */
        @SerializedName("type")
        private DashboardGroupDto.GroupType type;
        @SerializedName("a")
        private Long accountId;

        public GroupSelection(DashboardGroupDto.GroupType type, Long accountId) {
            this.type = type;
            this.accountId = accountId;
        }

        /**
         * loadSavedGroups switches on this value; a switch on a null enum value throws
         * NullPointerException, so every stored entry needs a "type".
         */
        public DashboardGroupDto.GroupType getType2() {
            return type;
        }

        /**
         * A Long rather than a long, so that non-account groups can store null here; for account
         * groups it is compared with DashboardGroupDto.getSortOrder().
         */
        public Long getAccountId() {
            return accountId;
        }
    }


    /**
     * Available balance
     */
    public static final String MONEY_AVAILABLE_BALANCE = "availableBalance";
    /**
     * Account visibility
     */
    public static final String MONEY_VISIBILITY = "visibility";
    /**
     * Account visibility shown
     */
    public static final String MONEY_VISIBILITY_SHOWN = "SHOWN";
    /**
     * Account visibility hidden
     */
    public static final String MONEY_VISIBILITY_HIDDEN = "HIDDEN";

    /**
     * Assigned only in setupToolbar from a newly inflated toolbar view, so it points at the most
     * recent toolbar. handleResult(RemoteTransactionsResponse) uses it directly, while handleError
     * checks it for null first.
     */
    TextView unreadBadge;
    /**
     * The activity's support FragmentManager, taken in onCreateView. It is used to find the
     * sliding-menu fragment in container_frame_slidemenu and to swap fragments in container_menu.
     */
    private FragmentManager activityFragmentManager;
    /**
     * Parsed from the deep link and copied unchanged into the RequestMoneyConfirmFragment
     * arguments bundle.
     */
    private String destinationAccount, deviceId;

    /**
     * Current non kids account list
     */
    private ArrayList accountList;

    /**
     * Shown account lists
     */
    private ArrayList shownType1Accounts, shownType2Accounts, shownType3Accounts, shownType4Accounts, shownType5Accounts, shownType6Accounts;

    /**
     * Hidden account lists
     */
    private ArrayList hiddenType1Accounts, hiddenType2Accounts, hiddenType3Accounts, hiddenType4Accounts, hiddenType5Accounts, hiddenType6Accounts;

    /**
     * Dashboard fragment root view
     */
    private View rootView;

    /**
     * The application object, used by handleLoginError to clear session and user data and to
     * release the token.
     */
    private JimbaApplication jimbaApplication;
    /**
     * Created in onCreateView. Several methods build their own SessionPreferences instead, and
     * getPreferences exposes this one to forceLogout.
     */
    private SessionPreferences sessionPreferences;

    /**
     * Pull-to-refresh container. Its spinner is switched off right away in onRefreshRequested and
     * at the end of onResume.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Snapshot of RecurringSession's accounts summary, read again in onCreateView, reloadDashboard
     * and onResume. collectGroups, loadSavedGroups and the group builders read its kids accounts
     * and account types.
     */
    private AccountsSummary accountsData;
    /**
     * Starts empty and is replaced only by saveUserData with the single stored profile's download
     * id; it is passed as the first argument of saveLoginUser.
     */
    private String userToken = "";
    /**
     * Holds every dashboard group. Account groups are added and removed by the builders, and
     * refreshGroups clears the adapter and fills it again in display order.
     */
    private DashboardAdapter dashboardAdapter;
    /**
     * Set by onResult(BannerInfo), which may also set it to null. collectGroups and both
     * saved-order readers add a banner group only while it is non-null.
     */
    private BannerInfo bannerInfo;
    /**
     * Stored by onResult(ProductsResult) only when the result and its visible flag, total amount
     * and product list are all non-null. It becomes the portfolio group in the same way the banner
     * does.
     */
    private ProductsResult productsResult;
    /**
     * Set only when the unread message count is above zero, so a later zero count keeps the old
     * text. It is passed to showUnreadBadge in onMessagesLoaded and onPause.
     */
    private String unreadMessagesText = "";
    /**
     * Id of the parent view this fragment was inflated into. saveUserData replaces the contents of
     * this container with a fresh dashboard instance.
     */
    private int containerId;
    /**
     * A new factory and client are created on every onResume; only the latest pair is kept.
     */
    private IntegrityFactory integrityFacade;
    private IntegrityFacade integrityChecker;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public FragmentCECDashboard() {
    }

    /**
     * Used by onResume for an account type whose accounts are all hidden. It makes sure a group
     * exists for sortOrder, then appends one AccountGroupItem built from the whole hidden list.
     * Example: type 3 with no shown and two hidden accounts gives one group for sort order 3 that
     * holds a single item wrapping both hidden accounts.
     */
    private void updateGroupAccounts(ArrayList accountList, long sortOrder) {
        String title = AppUtils.getAccountGroupTitle(getActivity(), sortOrder);
        String type = "";
        // The type name comes from the account type whose typeId equals sortOrder. It stays empty
        // when none matches. Unlike addGroup, this loop does not check accountsData or its type
        // list for null.
        for (int i = 0; i < accountsData.getAccountTypes().size(); i++) {
            if (accountsData.getAccountTypes().get(i).getTypeId() == sortOrder) {
                type = accountsData.getAccountTypes().get(i).getName();
                break;
            }
        }
        // The group is looked up by type name to avoid a duplicate, then fetched again by
        // sortOrder below. If that second lookup finds nothing, the hidden-accounts item is
        // dropped without notice.
        if (dashboardAdapter.findGroupByTitle(type) == null) {
            DashboardGroupDto group = new DashboardGroupDto(title, AppUtils.getAddAccountText(getActivity(), sortOrder), AccountsScreen.ACCOUNTS, type, sortOrder, false);
            dashboardAdapter.addGroup(group);
        }
        DashboardGroupDto dashboardGroupDto = dashboardAdapter.findGroupById(sortOrder);
        if (dashboardGroupDto != null) {
            dashboardGroupDto.addEntry(new AccountGroupItem(requireActivity(), accountList));
            dashboardAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Add account to hidden account list
     *
     * @param accountEntry account to be added
     */
    private void addHiddenAccount(Account accountEntry) {
        // Null entries are ignored, so they appear in no list.
        if (accountEntry == null) return;

        // The type id goes through its string form into an int. A value outside int range throws
        // NumberFormatException, and ids other than 1 to 6 fall through the switch, leaving the
        // account out of every hidden list.
        switch (Integer.parseInt(accountEntry.getAccountTypeId().toString())) {
            case 1:
                hiddenType1Accounts.add(accountEntry);
                break;
            case 2:
                hiddenType2Accounts.add(accountEntry);
                break;
            case 3:
                hiddenType3Accounts.add(accountEntry);
                break;
            case 4:
                hiddenType4Accounts.add(accountEntry);
                break;
            case 5:
                hiddenType5Accounts.add(accountEntry);
                break;
            case 6:
                hiddenType6Accounts.add(accountEntry);
                break;
        }
    }

    /**
     * Add account to shown account list
     *
     * @param accountEntry account to be added
     */
    private void addShownAccount(Account accountEntry) {
        // Null entries are ignored, as in addHiddenAccount.
        if (accountEntry == null) return;

        // Same mapping as addHiddenAccount: ids 1 to 6 pick a list, and any other id adds the
        // account nowhere.
        switch (Integer.parseInt(accountEntry.getAccountTypeId().toString())) {
            case 1:
                shownType1Accounts.add(accountEntry);
                break;
            case 2:
                shownType2Accounts.add(accountEntry);
                break;
            case 3:
                shownType3Accounts.add(accountEntry);
                break;
            case 4:
                shownType4Accounts.add(accountEntry);
                break;
            case 5:
                shownType5Accounts.add(accountEntry);
                break;
            case 6:
                shownType6Accounts.add(accountEntry);
                break;
        }
    }

    /**
     * Runs the login request again to refresh the dashboard data
     */
    private void showLoadingDialog() {
        // Pull-to-refresh runs this. The LoginFragment's result is handled by onResult(UserData),
        // which saves the data and replaces the dashboard; its error is handled by
        // handleLoginError.
        AppConstants.requestLocation(getActivity());
        LoginFragment dialog = new LoginFragment();
        dialog.configure();
        dialog.setCancelable(false);
        dialog.showDialog(getChildFragmentManager());
    }

    /**
     * Requests the first page of messages: offset 0, limit 15, an empty column list and null
     * filters. The fragment passes itself for both callback arguments of newInstance.
     */
    private void loadMessages() {
        ResultExecutorFragment dialog = ResultExecutorFragment.newInstance(this, this);
        dialog.setCancelable(false);
        ArrayList<String> columnNames = new ArrayList<>();
        MessageQuery query = new MessageQuery(columnNames, null, null, null);
        query.setOffset(0L);
        query.setLimit(15L);
        dialog.setQuery(query);
        // Shown through the parent fragment manager; most other dialogs here use
        // getChildFragmentManager.
        dialog.showDialog(getParentFragmentManager());
    }

    /**
     * Segregates accounts into shown and hidden lists
     */
    private void sortAccounts() {

        // Appends to the twelve per-type lists without clearing them, so callers must clear them
        // first, as reloadDashboard does. Otherwise every call would add the same accounts again.
        if (accountList == null) return;

        for (Account accountEntry : (ArrayList<Account>) accountList) {
            // Accounts with null additional properties are skipped and land in neither list. Only
            // an exact "SHOWN" visibility counts as shown; any other value, including a missing
            // one, sends the account to the hidden list.
            if (accountEntry != null && accountEntry.getAdditionalProperties() != null) {
                if (MONEY_VISIBILITY_SHOWN.equals
                        (AppUtils.getProductNameOrAlias(MONEY_VISIBILITY, accountEntry.getAdditionalProperties()))) {
                    addShownAccount(accountEntry);
                } else {
                    addHiddenAccount(accountEntry);
                }
            }
        }
    }

    /**
     * Checks if any deep link is coming from the PSD2 process
     * It will open PaymentSummaryFragment if 'payment' is in url
     */
    private void handlePaymentCallback() {
        // Reads the stored PSD2 deep link. A link that contains "payment" opens the payment
        // summary and is cleared here. Any other link shows SkillTokenDialogFragment with the
        // stored skill and stays stored; handleResult(StatusResponse4) clears both the skill and
        // the link.
        String data = sessionPreferences.getDeepLinkPSD2();
        String tempToken, clientId, skill;
        if (data != null && !data.isEmpty()) {
            Uri uri = Uri.parse(data);
            // temp_token is null when the query has no such parameter, and it is passed on
            // unchanged in both branches.
            tempToken = uri.getQueryParameter("temp_token");
            clientId = RecurringSession.getInstance().getClientId();
            // The test looks at the whole link string, so "payment" anywhere in the scheme, host,
            // path or a query value picks this branch.
            if (data.contains("payment")) {
                openPaymentFragment(clientId, tempToken);
                sessionPreferences.setDeepLinkPSD2("");
            } else {
                skill = sessionPreferences.getSkillPSD2();
                SkillTokenDialogFragment dialog = new SkillTokenDialogFragment();
                dialog.setParams(clientId, skill, tempToken);
                dialog.showDialog(getChildFragmentManager());
            }
        }
    }


    /**
     * Persist data when login executor result arrives
     *
     * @param result server's response to login request
     */
    @Override
    public void onResult(UserData result) {
        saveUserData(result);
    }

    /**
     * Copies user properties into the RecurringSession singleton one key at a time. The lookups
     * from "cnp" onward are trimmed, so findValueByKey must return a non-null string for those
     * keys or the call throws.
     */
    private void saveUserData(UserData result) {
        RecurringSession.getInstance().setPersIdHash(AppUtils.findValueByKey("persIdHash", result.getUserProperties(), 0));
        RecurringSession.getInstance().setUserId(AppUtils.findValueByKey("userId", result.getUserProperties(), 0));
        RecurringSession.getInstance().setName(AppUtils.findValueByKey("name", result.getUserProperties(), 0));
        RecurringSession.getInstance().setSurname(AppUtils.findValueByKey("surname", result.getUserProperties(), 0));
        RecurringSession.getInstance().setAddress(AppUtils.findValueByKey("address", result.getUserProperties(), 0));
        RecurringSession.getInstance().setMsisdn(AppUtils.findValueByKey("msisdn", result.getUserProperties(), 0));
        RecurringSession.getInstance().setUserType(AppUtils.findValueByKey("userType", result.getUserProperties(), 0));
        RecurringSession.getInstance().setValidFlag(AppUtils.findValueByKey("mandatoryDataUpdate", result.getUserProperties(), 0));
        RecurringSession.getInstance().setPersId(AppUtils.findValueByKey("persId", result.getUserProperties(), 0));
        RecurringSession.getInstance().setConfirmed(AppUtils.findValueByKey("limitsOption", result.getUserProperties(), 0));
        RecurringSession.getInstance().setBudgetTaxPayerNumber(AppUtils.findValueByKey("budgetTaxPayerNumber", result.getUserProperties(), 0));
        RecurringSession.getInstance().setCnp(AppUtils.findValueByKey("cnp", result.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setAuthCnp(AppUtils.findValueByKey("authCNP", result.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setCui(AppUtils.findValueByKey("cui", result.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setVignetteAuth(AppUtils.findValueByKey("vignetteAuth", result.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setPsd2AccInfoClientId(AppUtils.findValueByKey("psd2AccInfoClientId", result.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setEligibleForScanFromHome(AppUtils.findValueByKey("isEligibleForScanFromHome", result.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setGroupamaOption(AppUtils.findValueByKey("groupamaOption", result.getUserProperties(), 0).trim());

        // The profile database is opened only long enough to read the stored users. When no
        // current download id is set and exactly one profile exists, that profile becomes the
        // current user under a fixed token name. With zero or several profiles, userToken and
        // authType keep their earlier values.
        UserRepository userRepository = new UserRepository(getActivity());
        userRepository.open();
        List<ProfileImage> profileImages = userRepository.getUsers();
        userRepository.close();
        if (sessionPreferences.getCurrentDownloadId() == null && profileImages.size() == 1) {
            userToken = profileImages.get(0).getDownloadId();
            authType = "TokenMbanking";

            sessionPreferences.setCurrentTokenName("TokenMbanking");
            sessionPreferences.setCurrentDownloadId(userToken);
            sessionPreferences.setCurrentUser(((JimbaApplication) requireActivity().getApplication()).getUserSession().getUserIndex());
        }

        // The token id is saved on its own and also passed into saveLoginUser below.
        String tokenId = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenId();
        sessionPreferences.setToken(tokenId);

        // Name and surname are read again from the user properties. Photo, fingerprint flags and
        // alias are read back from preferences, so saving the login user keeps the current values
        // of those settings.
        sessionPreferences.saveLoginUser(userToken,
                AppUtils.findValueByKey("name", result.getUserProperties(), 0),
                AppUtils.findValueByKey("surname", result.getUserProperties(), 0), authType,
                tokenId, sessionPreferences.getCurrentProfilePhoto(),
                sessionPreferences.isUseCurrentUserFingerprintForLogin(),
                sessionPreferences.isCurrentUserFingerprintInitialized(), sessionPreferences.isUseFingerprintForPayment(),
                sessionPreferences.getCurrentAlias());

        // Accounts, cards and the payment configuration go into the session. getPaymentCfg() must
        // not be null, because its value is read before the object is stored.
        RecurringSession.getInstance().setAccountInfo(result.getAccounts());
        RecurringSession.getInstance().setCards(result.getCards());
        RecurringSession.getInstance().setPaymentCfgValue(result.getPaymentCfg().getValue());
        RecurringSession.getInstance().setPaymentCfg(result.getPaymentCfg());

        // Replaces the dashboard in the same container with a new instance, so onCreateView runs
        // again and rebuilds from the updated session data. The transaction is committed
        // asynchronously and adds no back-stack entry.
        FragmentCECDashboard fragment = new FragmentCECDashboard();
        requireActivity().getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * Builds one dashboard group per account type from its shown and hidden accounts
     */
    private void buildAccountGroups() {
        // Existing account groups are removed first, so repeated calls do not create duplicates.
        // Types are then added in the fixed order 1 to 6.
        dashboardAdapter.removeAccountGroups();

        long sortOrder = 1L;
        addGroup(sortOrder, shownType1Accounts, hiddenType1Accounts);

        sortOrder = 2L;
        addGroup(sortOrder, shownType2Accounts, hiddenType2Accounts);

        sortOrder = 3L;
        addGroup(sortOrder, shownType3Accounts, hiddenType3Accounts);

        sortOrder = 4L;
        addGroup(sortOrder, shownType4Accounts, hiddenType4Accounts);

        sortOrder = 5L;
        addGroup(sortOrder, shownType5Accounts, hiddenType5Accounts);

        sortOrder = 6L;
        addGroup(sortOrder, shownType6Accounts, hiddenType6Accounts);
    }

    /**
     * Builds a group only when the type has at least one shown or hidden account. Shown accounts
     * become individual entries with a balance string, and all hidden accounts are collected into
     * one trailing entry.
     */
    private void addGroup(long sortOrder, ArrayList shownAccounts, ArrayList hiddenAccounts) {
        if ((shownAccounts != null && !shownAccounts.isEmpty()) || (hiddenAccounts != null && !hiddenAccounts.isEmpty())) {
            String title = AppUtils.getAccountGroupTitle(getActivity(), sortOrder);
            String addAccountText = AppUtils.getAddAccountText(getActivity(), sortOrder);
            String type = "";
            // Unlike updateGroupAccounts, this checks accountsData and its type list for null. The
            // type name stays empty when no account type matches sortOrder.
            if (accountsData != null && accountsData.getAccountTypes() != null) {
                for (int i = 0; i < accountsData.getAccountTypes().size(); i++) {
                    if (accountsData.getAccountTypes().get(i).getTypeId() == sortOrder) {
                        type = accountsData.getAccountTypes().get(i).getName();
                        break;
                    }
                }
            }

            DashboardGroupDto group = new DashboardGroupDto(title, addAccountText, AccountsScreen.ACCOUNTS, type, sortOrder, false);

            if (shownAccounts != null) {
                for (Account account : (ArrayList<Account>) shownAccounts) {
                    // Shown accounts without balances are skipped. The displayed amount is the
                    // "availableBalance" amount formatted by formatCents, a space, then that
                    // balance's currency code.
                    if (account != null && account.getBalances() != null) {
                        String amountString = AppUtils.formatCents(AppUtils.getAmountByKey
                                (MONEY_AVAILABLE_BALANCE, account.getBalances()).getAmount())
                                + " " + AppUtils.getAmountByKey(MONEY_AVAILABLE_BALANCE,
                                account.getBalances()).getCurrencyCode();
                        group.addEntry(new AccountGroupItem(getActivity(), account.getAccountTypeId(),
                                type, account.getAccountId(), amountString, AppUtils.getAmountByKey
                                (MONEY_AVAILABLE_BALANCE, account.getBalances()).getCurrencyCode(), account, true));
                    }
                }
            }
            // Every hidden account of the type goes into one AccountGroupItem placed after the
            // shown entries.
            if (hiddenAccounts != null && !hiddenAccounts.isEmpty()) {
                AccountGroupItem hiddenGroup = new AccountGroupItem(requireActivity(), hiddenAccounts);
                group.addEntry(hiddenGroup);
            }

            // A type whose shown accounts were all null or had no balances, and which has no
            // hidden accounts, produces no group.
            if (group.getEntries() != null && !group.getEntries().isEmpty()) {
                dashboardAdapter.addGroup(group);
            }
        }
    }

    /**
     * param holds the pieces of one key=value pair split on "=". Known keys store the value, or ""
     * when there is none; unknown keys are ignored. String.split drops trailing empty strings, so
     * "amount=" gives one piece and sets "". A value that contains "=" is cut:
     * "tranDescription=a=b" stores "a".
     */
    private void parseRequestField(List<String> param) {
        switch (param.get(0)) {
            case "destinationAccount":
                if (param.size() > 1) {
                    destinationAccount = param.get(1);
                } else {
                    destinationAccount = "";
                }
                break;
            case "deviceId":
                if (param.size() > 1) {
                    deviceId = param.get(1);
                } else {
                    deviceId = "";
                }
                break;
            case "amount":
                if (param.size() > 1) {
                    amount = param.get(1);
                } else {
                    amount = "";
                }
                break;
            case "tranId":
                if (param.size() > 1) {
                    transactionId = param.get(1);
                } else {
                    transactionId = "";
                }
                break;
            case "tranDescription":
                if (param.size() > 1) {
                    transactionDescription = param.get(1);
                } else {
                    transactionDescription = "";
                }
                break;
            case "timeUtc":
                if (param.size() > 1) {
                    timeUtc = param.get(1);
                } else {
                    timeUtc = "";
                }
                break;
            case "userNameA":
                if (param.size() > 1) {
                    payerName = param.get(1);
                } else {
                    payerName = "";
                }
                break;
            case "userIdA":
                if (param.size() > 1) {
                    payerId = param.get(1);
                } else {
                    payerId = "";
                }
                break;
        }
    }

    /**
     * Called from setupToolbar, so a new SimpleDialogFragment is shown each time the toolbar is
     * rebuilt.
     */
    private void showInfoDialog() {
        SimpleDialogFragment infoDialog = new SimpleDialogFragment();
        infoDialog.configure();
        infoDialog.setCancelable(false);
        infoDialog.showDialog(getChildFragmentManager());
    }

    /**
     * @return DashboardGroupDto instance
     */
    private DashboardGroupDto findGroupById(Long id) {
        // Linear scan over the adapter's account groups, matched on sortOrder (the account type
        // id). Returns null when no group has that id.
        ArrayList<DashboardGroupDto> groups = dashboardAdapter.getAccountGroups();
        for (DashboardGroupDto group : groups) {
            if (group.getSortOrder() == id) {
                return group;
            }
        }
        return null;
    }

    /**
     * Default group order: portfolio, then banner, then account groups in adapter order, then kids
     * accounts. Portfolio and banner are included only when their data has arrived. accountsData
     * must be non-null.
     */
    private ArrayList collectGroups() {
        ArrayList groups = new ArrayList();
        if (productsResult != null) {
            groups.add(new DashboardGroupDto(productsResult));
        }
        if (bannerInfo != null) {
            groups.add(new DashboardGroupDto(bannerInfo));
        }
        groups.addAll(dashboardAdapter.getAccountGroups());
        if (accountsData.getKidsAccounts() != null && !accountsData.getKidsAccounts().isEmpty()) {
            groups.add(new DashboardGroupDto(accountsData.getKidsAccounts(), false, accountsData.getAccountTypes()));
        }
        return groups;
    }

    private void showMarketingDialog() {
        BannerDialog bannerDialog = new BannerDialog();
        // Handlers are passed as this fragment's tag, not as a reference. getTag() is null when
        // the fragment was added without a tag. This dialog is shown from onCreateView and again
        // from reloadDashboard, so one create can show it twice.
        bannerDialog.withResultHandler(this.getTag());
        bannerDialog.withErrorHandler(this.getTag());
        bannerDialog.build();
        bannerDialog.setCancelable(false);
        bannerDialog.showDialog(getChildFragmentManager());
    }

    /**
     * The night bits of the current configuration decide first. Only when they are neither NO nor
     * YES (undefined) does AppCompat's default night mode decide, and there only MODE_NIGHT_NO
     * gives the light logo. Example: undefined configuration with follow-system mode returns the
     * dark logo.
     */
    private static int getLogoResource(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return R.drawable.logo_cec_light;
            case Configuration.UI_MODE_NIGHT_YES:
                return R.drawable.logo_cec_dark;
        }
        int nightMode = AppCompatDelegate.getDefaultNightMode();
        if (nightMode == AppCompatDelegate.MODE_NIGHT_NO) {
            return R.drawable.logo_cec_light;
        }
        return R.drawable.logo_cec_dark;
    }

    private void showNoticeDialog() {
        // Shown on every reloadDashboard and before any group expands (onBeforeExpand).
        SkillsResultFragment fragment = new SkillsResultFragment();
        fragment.init();
        fragment.setCancelable(false);
        fragment.showDialog(getChildFragmentManager());
    }

    private void openPaymentFragment(String clientId, String tempToken) {
        // Uses the deprecated getFragmentManager, which is the manager this fragment is attached
        // to. It returns null when the fragment is not attached, and then nothing happens.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // The payment summary replaces container_menu with no back-stack entry.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container_menu, new PaymentSummaryFragment(clientId, tempToken));
        transaction.commit();
    }

    @Override
    public boolean handleReimbursementPlanError(Storage.ClientException exception) {
        // Returns false, while the other error handlers in this class return true.
        return false;
    }

    /**
     * The decoded PDF is kept between onResult(ContentResponse) and onActivityResult with request
     * code 101, which writes it to the URI the user chose. If decoding fails, the previous value,
     * possibly null, stays.
     */
    byte[] pdfBytes;

    @Override
    public void onResult(ContentResponse response) {
        // The response items are joined into one Base64 string before decoding, so the item order
        // must match the order of the encoded text.
        StringBuilder pdfAsStringSet = new StringBuilder();
        for (Object item : response.getItems()) {
            pdfAsStringSet.append(item.toString());
        }
        try {
            pdfBytes = Base64.decode(pdfAsStringSet.toString());
        } catch (Exception e) {
            Log.d("FragmentCECDashboard", "onGetReimbursementPlanResult: Exception");
        }

        String invoiceId = "";
        // selectedAccount must already have been set by the result-5 path in onActivityResult. The
        // last "dueDate" property wins, with dashes removed: "a-b-c" becomes "abc" and the file
        // title becomes "<account name>_abc.pdf".
        for (int n = 0; n < selectedAccount.getAdditionalProperties().size(); n++) {
            if (selectedAccount.getAdditionalProperties().get(n).getKey().equals("dueDate")) {
                invoiceId = selectedAccount.getAdditionalProperties().get(n).getValue();
                invoiceId = invoiceId.replace("-", "");
            }
        }

        // The joined Base64 text is also stored synchronously in app preferences under "PDF_FILE",
        // as a one-element string set.
        JimbaApplication.getInstance(getContext()).getAppPreferences().edit()
                .putStringSet("PDF_FILE", Collections.singleton(pdfAsStringSet.toString()))
                .commit();

        // Launched with request code 101. On RESULT_OK, onActivityResult opens the returned URI
        // and writes pdfBytes into it.
        Intent intent = new Intent(getActivity(), ActivityTransactionPdfWebVIew.class);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");

        intent.putExtra(Intent.EXTRA_TITLE, selectedAccount.getName() + "_" + invoiceId + ".pdf");
        startActivityForResult(intent, 101);
    }

    /**
     * The account chosen in onActivityResult. Its name and dueDate are used for the PDF file title
     * in onResult(ContentResponse).
     */
    private Account selectedAccount;

    /**
     * @param response Remote transactions
     */
    @Override
    public void handleResult(RemoteTransactionsResponse response) {
        // The badge is visible only when the remote transaction list is non-empty. unreadBadge
        // must already have been assigned by setupToolbar.
        if (response.getRemoteTransactionsList().isEmpty()) {
            unreadBadge.setVisibility(View.GONE);
        } else {
            unreadBadge.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onMessagesLoaded(MessageList result) {
        // A null result skips the count update but still rebuilds the toolbar below.
        if (result != null) {
            RecurringSession.getInstance().setUnreadMessagesCount(result.getUnreadCount());

            // The sliding-menu fragment in container_frame_slidemenu is cast to HomeMenuFragment.
            // A zero or null count clears the messages subtitle; otherwise the subtitle and
            // unreadMessagesText show the count.
            if (RecurringSession.getInstance().getUnreadMessagesCount() == null || RecurringSession.getInstance().getUnreadMessagesCount() == 0) {
                ((HomeMenuFragment) activityFragmentManager.findFragmentById(R.id.container_frame_slidemenu)).setItemSubtitle(MessageListFragment.class, null);
            } else {
                ((HomeMenuFragment) activityFragmentManager.findFragmentById(R.id.container_frame_slidemenu)).setItemSubtitle(MessageListFragment.class, String.valueOf(RecurringSession.getInstance().getUnreadMessagesCount()));
                unreadMessagesText = requireContext().getResources().getString(R.string.count_unread_messages, Math.toIntExact(RecurringSession.getInstance().getUnreadMessagesCount()));
            }

            // The badge uses getUnreadCount, a different session value from the unread message
            // count stored above. Math.toIntExact throws ArithmeticException for values beyond int
            // range.
            AppConstants.showUnreadBadge(requireContext(), Math.toIntExact(RecurringSession.getInstance().getUnreadCount()), unreadMessagesText, "");
        }
        setupToolbar();
    }

    @Override
    public void handleResult(StatusResponse4 result) {
        // Casting to BaseSlidingMenuActivity throws ClassCastException when the hosting activity
        // is of another type. Nothing happens when the result is null or the fragment is no longer
        // added.
        Activity activity = (BaseSlidingMenuActivity) getActivity();
        if (result != null && activity != null && !activity.isFinishing() && isAdded()) {
            // A status of "1", in any letter case, shows the success text; any other status shows
            // the server message.
            if ("1".equalsIgnoreCase(result.getStatus())) {
                Toast.makeText(activity, getString(R.string.psd2_bank_added), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
            // Both PSD2 values are cleared so handlePaymentCallback does not process the same link
            // again on the next create, then the bank screen replaces the dashboard.
            sessionPreferences.setSkillPSD2("");
            sessionPreferences.setDeepLinkPSD2("");
            Psd2BankFragment2 psd2BankFragment = new Psd2BankFragment2();
            activityFragmentManager.beginTransaction().replace(R.id.container_menu, psd2BankFragment,
                    Psd2BankFragment2.class.getCanonicalName()
            ).commit();
        }
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        // A failed transactions request hides the badge; the null check covers calls made before
        // setupToolbar has run.
        if (unreadBadge != null) {
            unreadBadge.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public boolean handleMessagesError(Storage.ClientException exception) {
        return true;
    }

    @Override
    public boolean onError(Storage.ClientException exception) {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1, only a "result" extra of 2 highlights the BaseFragment2 menu group
        // and toggles the sliding menu. getIntExtra returns 0 for a missing extra, so no extra
        // matches nothing.
        if (requestCode == 1) {
            int result;
            if (data != null && (result = data.getIntExtra("result", 0)) == 2) {
                ((HomeMenuFragment) getFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).
                        highlightGroupByClass(BaseFragment2.class);
                ((ActivityHome) getActivity()).toggleSlidingMenu();
            }
        } else {
            // Any other request code with result 5 looks up the account whose getId() equals the
            // returned accountId, which must be non-null, then starts CreditAccountExecutor. If no
            // account matches, selectedAccount keeps its earlier value.
            if (data != null && data.getIntExtra("result", 0) == 5) {
                String accountId = data.getStringExtra("accountId");
                AccountsSummary accounts = RecurringSession.getInstance().getAccountsSummary();

                for (int i = 0; i < accounts.getAccounts().size(); i++) {
                    if (accountId.equals(accounts.getAccounts().get(i).getId())) {
                        selectedAccount = accounts.getAccounts().get(i);
                        break;
                    }
                }

                CreditAccountExecutor creditAccExecutor = new CreditAccountExecutor();
                creditAccExecutor.setCreditAccId(accountId);
                creditAccExecutor.showDialog(getChildFragmentManager());
            } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
                Uri fileUri = data.getData();
                // try-with-resources closes the stream; any IOException shows only a generic
                // toast.
                try (OutputStream out = getActivity().getContentResolver().openOutputStream(fileUri)) {
                    out.write(pdfBytes);
                    out.flush();
                } catch (IOException e) {
                    Toast.makeText(getActivity(), "Error", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Run when dashboard fragment is created
     *
     * @param inflater           layout inflater
     * @param container          parent container
     * @param savedInstanceState used for restoring state
     * @return fragment root view
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity's manager is taken before anything else, because onMessagesLoaded and
        // openMessages rely on it.
        activityFragmentManager = requireActivity().getSupportFragmentManager();

        sessionPreferences = new SessionPreferences(getContext());
        // setRetainInstance(true) keeps this instance across configuration changes, so fields such
        // as productsResult and bannerInfo survive; the view is still inflated again.
        setRetainInstance(true);
        jimbaApplication = (JimbaApplication) getActivity().getApplication();
        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_dashboard).setChecked(true);

        //Dashboard content
        rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // container must be non-null. Its id is kept for saveUserData, which replaces this
        // fragment inside it.
        containerId = container.getId();
        sessionPreferences.setFirstLogin(true);

        // The spinner starts off; onRefreshRequested turns it off again and shows the login
        // dialog.
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.cec_background);
        swipeRefresh.setColorSchemeResources(R.color.r_green, R.color.r_green, R.color.r_green, R.color.r_green);
        swipeRefresh.setRefreshing(false);
        swipeRefresh.setOnRefreshListener(this::onRefreshRequested);

        //Accounts lists init
        shownType1Accounts = new ArrayList();
        // All twelve lists must exist before reloadDashboard, which clears them before filling.
        shownType2Accounts = new ArrayList();
        shownType3Accounts = new ArrayList();
        shownType4Accounts = new ArrayList();
        shownType5Accounts = new ArrayList();
        shownType6Accounts = new ArrayList();
        hiddenType1Accounts = new ArrayList();
        hiddenType2Accounts = new ArrayList();
        hiddenType3Accounts = new ArrayList();
        hiddenType4Accounts = new ArrayList();
        hiddenType5Accounts = new ArrayList();
        hiddenType6Accounts = new ArrayList();

        RecyclerView dashboardGroups = rootView.findViewById(R.id.list_accounts);
        dashboardGroups.setLayoutManager(new LinearLayoutManager(getActivity()));

        // This requires a non-null summary whose non-kids list is non-null, since the ArrayList
        // copy throws NullPointerException otherwise. These lines run before reloadDashboard's own
        // null checks.
        accountsData = RecurringSession.getInstance().getAccountsSummary();
        accountList = new ArrayList(accountsData.getNonKidsAccounts());
        // The adapter starts with no groups, and this fragment is passed as both the expand
        // listener and the order listener.
        dashboardAdapter = new DashboardAdapter(getActivity(), null, this, this, dashboardGroups);
        dashboardGroups.setAdapter(dashboardAdapter);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Apply backlink on start, if present
        if (!new SessionPreferences(getContext()).getDeepLink().equals("")) {
            // The stored deep link is decrypted with CryptoUtils.decryptAes using the key literal,
            // URL-decoded as UTF-8, and passed to handleSignedUrl. A null decryption result leaves
            // the stored link in place.
            String encryptedMessage = new SessionPreferences(getContext()).getDeepLink();
            String decryptedMessage = CryptoUtils.decryptAes(encryptedMessage, "DEEP_LINK_KEY_PLACEHOLDER");

            if (decryptedMessage != null) {
                try {
                    decryptedMessage = URLDecoder.decode(decryptedMessage, "UTF-8");
                    handleSignedUrl(decryptedMessage);

                    if (false) throw new SignatureException();

                } catch (UnsupportedEncodingException | NoSuchAlgorithmException | SignatureException | InvalidKeyException | ParseException | IndexOutOfBoundsException e) {
                    // On any listed failure the stored link is cleared, so it is not processed
                    // again on the next create. A link with no "mSign=" part ends here through
                    // IndexOutOfBoundsException.
                    new SessionPreferences(getContext()).setDeepLink(null);
                    Log.d("FragmentCECDashboard", "onCreateView: exception");
                }
            }
        }

        // Order matters: deep links first, then dialogs, then reloadDashboard builds the account
        // groups that restoreSavedGroups looks up by id.
        handlePaymentCallback();

        showMarketingDialog();

        loadMessages();
        reloadDashboard();

        restoreSavedGroups();

        return rootView;
    }

    /**
     * Runs only when the session has a summary with a non-null non-kids list. The lists are
     * cleared, refilled through sortAccounts, turned into groups, merged with the saved order, and
     * the notice and marketing dialogs are shown again.
     */
    private void reloadDashboard() {

        accountsData = RecurringSession.getInstance().getAccountsSummary();
        if (accountsData != null) {
            if (accountsData.getNonKidsAccounts() != null) {
                shownType1Accounts.clear();
                shownType2Accounts.clear();
                shownType3Accounts.clear();
                shownType4Accounts.clear();
                shownType5Accounts.clear();
                shownType6Accounts.clear();
                hiddenType1Accounts.clear();
                hiddenType2Accounts.clear();
                hiddenType3Accounts.clear();
                hiddenType4Accounts.clear();
                hiddenType5Accounts.clear();
                hiddenType6Accounts.clear();

                accountList = new ArrayList(accountsData.getNonKidsAccounts());
                sortAccounts();
                buildAccountGroups();

                refreshGroups();

                showNoticeDialog();

                showMarketingDialog();
            }
        }
    }

    /**
     * Reads the saved order in two formats. The current format is a JSON list of GroupSelection
     * objects, and each entry becomes a recreated portfolio, banner or kids group or an existing
     * account group matched by sortOrder; entries without data are skipped. Returns null when
     * nothing is saved or neither format parses.
     */
    private List loadSavedGroups() {
        SessionPreferences sessionPreferences = new SessionPreferences(requireContext());
        String savedOrder = sessionPreferences.getString(RecurringSession.getInstance().getStorageKey());
        if (savedOrder != null && !savedOrder.isEmpty()) {
            try {
                Type listType = new TypeToken<List<GroupSelection>>() {
                }.getType();
                // Gson throws JsonSyntaxException when a list of numbers such as "[3,1]" is read
                // as objects, which sends control to the older List<Long> format below.
                List<GroupSelection> groupSelections = new Gson().fromJson(savedOrder, listType);
                ArrayList savedOrderResult = new ArrayList<>();

                ArrayList<DashboardGroupDto> groups = dashboardAdapter.getAccountGroups();
                for (GroupSelection groupSelection : groupSelections) {
                    // Group types not listed in the switch are ignored, so they are left out of
                    // the returned order.
                    switch (groupSelection.getType2()) {
                        case PORTFOLIO:
                            if (productsResult != null) {
                                savedOrderResult.add(new DashboardGroupDto(productsResult));
                            }
                            break;
                        case BANNER:
                            if (bannerInfo != null) {
                                savedOrderResult.add(new DashboardGroupDto(bannerInfo));
                            }
                            break;
                        case ACCOUNT_GROUP:
                            if (groupSelection.getAccountId() != null) {
                                for (DashboardGroupDto group : groups) {
                                    if (group.getSortOrder() == groupSelection.getAccountId()) {
                                        savedOrderResult.add(group);
                                        break;
                                    }
                                }
                            }
                            break;
                        case KIDS_ACCOUNTS_GROUP:
                            if (accountsData.getKidsAccounts() != null && !accountsData.getKidsAccounts().isEmpty()) {
                                savedOrderResult.add(new DashboardGroupDto(accountsData.getKidsAccounts(), false, accountsData.getAccountTypes()));
                            }
                            break;
                    }
                }
                return savedOrderResult;
            } catch (JsonSyntaxException e) {
                try {
                    // Older format: plain account-group ids. The result is portfolio and banner
                    // first, then groups for ids that still exist in the listed order, then kids.
                    // Example: "[3,1]" with both groups present gives [portfolio?, banner?, group
                    // 3, group 1, kids?].
                    Type listType = new TypeToken<List<Long>>() {
                    }.getType();
                    List<Long> groupIds = new Gson().fromJson(savedOrder, listType);
                    ArrayList savedOrderResult = new ArrayList<>();
                    if (productsResult != null) {
                        savedOrderResult.add(new DashboardGroupDto(productsResult));
                    }
                    if (bannerInfo != null) {
                        savedOrderResult.add(new DashboardGroupDto(bannerInfo));
                    }
                    for (Long id : groupIds) {
                        DashboardGroupDto group = findGroupById(id);
                        if (group != null) {
                            savedOrderResult.add(group);
                        }
                    }
                    if (accountsData.getKidsAccounts() != null && !accountsData.getKidsAccounts().isEmpty()) {
                        savedOrderResult.add(new DashboardGroupDto(accountsData.getKidsAccounts(), false, accountsData.getAccountTypes()));
                    }
                    return savedOrderResult;
                } catch (JsonSyntaxException e2) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reads the saved order only as a plain id list. When that parses, it rebuilds the list as
     * portfolio, banner and existing account groups and writes it back through saveGroupLayout in
     * the object format. A string already in the object format fails to parse here and is left
     * unchanged. Ids with no current group are dropped.
     */
    private void restoreSavedGroups() {
        SessionPreferences sessionPreferences = new SessionPreferences(requireContext());
        String savedOrder = sessionPreferences.getString(RecurringSession.getInstance().getStorageKey());
        if (savedOrder != null && !savedOrder.isEmpty()) {
            try {
                Type listType = new TypeToken<List<Long>>() {
                }.getType();
                List<Long> groupIds = new Gson().fromJson(savedOrder, listType);
                ArrayList onResult = new ArrayList();
                if (productsResult != null) {
                    onResult.add(new DashboardGroupDto(productsResult));
                }
                if (bannerInfo != null) {
                    onResult.add(new DashboardGroupDto(bannerInfo));
                }
                for (Long id : groupIds) {
                    DashboardGroupDto group = findGroupById(id);
                    if (group != null) {
                        onResult.add(group);
                    }
                }
                saveGroupLayout(onResult);
            } catch (JsonSyntaxException ignored) {
            }
        }
    }

    private void handleSignedUrl(String url) throws InvalidKeyException, NoSuchAlgorithmException, ParseException {
        // Splits the link on "&". For every pair except the last offset pairs, the value is parsed
        // and appended to the signed text as its length followed by the value, or "--" when empty.
        // Example: "amount=10&tranId=ab&mSign=S" with offset 1 signs "2102ab".
        List<String> params = Arrays.asList(url.split("&"));
        StringBuilder signData = new StringBuilder();

        int offset = 1;
        // For "rmp2p" links the last two pairs are left out of the signed text. Only the very last
        // pair is parsed, so the second-to-last pair is neither signed nor parsed.
        if (new SessionPreferences(getContext()).getDeepLinkP2PType().equals("rmp2p")) {
            offset = 2;
        }
        for (int index = 0; index < params.size() - offset; index++) {
            List<String> param = Arrays.asList(params.get(index).split("="));
            parseRequestField(param);
            if (param.size() > 1 && param.get(1).length() > 0) {
                signData.append(param.get(1).length()).append(param.get(1));
            } else {
                signData.append("--");
            }
        }
        List<String> param = Arrays.asList(params.get(params.size() - 1).split("="));
        parseRequestField(param);
        String stringToHash = signData.toString();

        // The HMAC of the signed text, computed with HmacSigner's algorithm and the key literal,
        // must equal the text between the first "mSign=" and the next "&".
        String decryptedData = CryptoUtils.hmacHexKey(stringToHash, HmacSigner.getAlgorithm(), "DEEP_LINK_KEY_PLACEHOLDER");
        List<String> merchantSign = Arrays.asList(Arrays.asList(url.split("mSign=")).get(1).split("&"));
        if (decryptedData.equals(merchantSign.get(0))) {
            // timeUtc comes from this link or, if the link lacked it, from an earlier one. An
            // expired link is cleared with a toast.
            if (isExpired(timeUtc)) {
                new SessionPreferences(getContext()).setDeepLink(null);
                Toast.makeText(getContext(), R.string.link_expiration, Toast.LENGTH_LONG).show();
            } else {
                // Only "rmp2p" links act on a valid, unexpired signature: the link is cleared and
                // the confirm screen replaces container_menu with the parsed fields. Links of any
                // other type stay stored.
                if (new SessionPreferences(getContext()).getDeepLinkP2PType().equals("rmp2p")) {
                    new SessionPreferences(getContext()).setDeepLink(null);
                    final Bundle fragBundle = new Bundle();
                    fragBundle.putString("destinationAccount", destinationAccount);
                    fragBundle.putString("userNameA", payerName);
                    fragBundle.putString("amount", amount);
                    fragBundle.putString("userIdA", payerId);
                    fragBundle.putString("tranId", transactionId);
                    fragBundle.putString("tranDescription", transactionDescription);
                    fragBundle.putString("deviceId", deviceId);
                    RequestMoneyConfirmFragment fragment = (RequestMoneyConfirmFragment) ClassMapper.getInstance().createFragment(RequestMoneyConfirmFragment.class, fragBundle);
                    getFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).commit();
                }
            }
        } else {
            // A signature mismatch clears the stored link and shows the validation-failed toast.
            new SessionPreferences(getContext()).setDeepLink(null);
            Toast.makeText(getContext(), R.string.validation_failed, Toast.LENGTH_LONG).show();
        }
    }


    private boolean isExpired(String timeUtc) throws ParseException {
        // 'Z' is matched as a literal character, so the time is read in the device's default time
        // zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        Date date;
        long yesterday;
        try {
            date = dateFormat.parse(timeUtc);
            yesterday = date.getTime();
        } catch (ParseException e) {
            // Rethrown with the same message and error offset, so callers see a ParseException as
            // before.
            throw new ParseException(e.getMessage(), e.getErrorOffset());
        }

        long now = System.currentTimeMillis();
        // The absolute difference is used, so a timestamp 24 hours in the future also counts as
        // expired. Example: 23 hours old is valid, while exactly 24 hours gives diff equal to the
        // limit and is expired.
        long diff = Math.abs(now - yesterday);
        long expirationDay = TimeUnit.HOURS.toMillis(24);
        return diff >= expirationDay;
    }

    /**
     * Writes the given groups as a JSON list of GroupSelection under the session's storage key;
     * null entries are skipped. Only account groups keep their sortOrder; the others store a null
     * id. A null list writes nothing.
     */
    private void saveGroupLayout(ArrayList onResult) {
        if (onResult == null) return;
        List<GroupSelection> allItems = new ArrayList<>();
        for (DashboardGroupDto item : (ArrayList<DashboardGroupDto>) onResult) {
            if (item != null)
                allItems.add(new GroupSelection(item.getGroupType(), item.getGroupType() == DashboardGroupDto.GroupType.ACCOUNT_GROUP ? item.getSortOrder() : null));
        }
        String groupsOrder = new com.google.gson.Gson().toJson(allItems);
        SessionPreferences sessionPreferences = new SessionPreferences(requireContext());
        sessionPreferences.putString(RecurringSession.getInstance().getStorageKey(), groupsOrder);
    }

    private void setupToolbar() {
        // Runs only while this fragment is the one in container_menu; otherwise the action bar is
        // left untouched.
        if (!(requireActivity().getSupportFragmentManager().findFragmentById(R.id.container_menu) instanceof FragmentCECDashboard)) {
            return;
        }

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setElevation(0.0F);

        // A new toolbar view is inflated on every call and set as the action bar's custom view, so
        // listeners and unreadBadge are bound to it each time.
        View mCustomView = getActivity().getLayoutInflater().inflate(R.layout.toolbar_dashboard, null);

        ImageView cecLogo = mCustomView.findViewById(R.id.cec_logo);
        cecLogo.setImageResource(getLogoResource(requireContext()));

        FrameLayout roApayIcon = mCustomView.findViewById(R.id.roPayBtn);
        unreadBadge = mCustomView.findViewById(R.id.unreadRopayCount);
        showInfoDialog();
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(mCustomView);
        FrameLayout notifications = mCustomView.findViewById(R.id.msgs);
        notifications.setVisibility(View.GONE);
        ImageView menuButton = mCustomView.findViewById(R.id.slidingMenu);

        ((ActivityHome) getActivity()).setBadgeCount(RecurringSession.getInstance().getUnreadCount());
        "F".equals(RecurringSession.getInstance().getUserType());

        // getNfcOption() must be non-null. Only "1" shows the payments button and wires it to
        // openPaymentsMenu.
        if (RecurringSession.getInstance().getNfcOption().equals("1")) {
            roApayIcon.setVisibility(View.VISIBLE);
            roApayIcon.setOnClickListener(this::openPaymentsMenu);
        } else {
            roApayIcon.setVisibility(View.GONE);
        }


        FrameLayout userImage = mCustomView.findViewById(R.id.frame_layout_profile_image);
        ImageView userImageView = userImage.findViewById(R.id.user_image);
        TextView userImageLabel = mCustomView.findViewById(R.id.nameInitials);
        // Finds the login user whose download id equals the current one. Initials are the first
        // letters of last name then first name: first name "Xy" and last name "Zw" give "ZX". Each
        // user's downloadId must be non-null.
        for (LoginUser user : sessionPreferences.getLoginUsers()) {
            if (user.downloadId.equals(sessionPreferences.getCurrentDownloadId())) {
                boolean firstNameIsEmpty = user.firstName == null || user.firstName.isEmpty();
                boolean lastNameIsEmpty = user.lastName == null || user.lastName.isEmpty();
                String firstInitial = firstNameIsEmpty ? "" : String.valueOf(user.firstName.charAt
                        (0));
                String lastInitial = lastNameIsEmpty ? "" : String.valueOf(user.lastName.charAt(0));
                String initials = String.format("%1$s%2$s", lastInitial, firstInitial);
                // A stored photo is loaded with Picasso from ProfileImageStore, then transformed,
                // fitted and center-cropped, and replaces the initials. Without a photo the
                // initials label is shown instead.
                if (user.profilePhoto != null && !user.profilePhoto.isEmpty()) {
                    ProfileImageStore profileImageStore = new ProfileImageStore(requireContext());
                    Picasso.with(requireContext()).load(profileImageStore.getFile(user.profilePhoto))
                            .transform(new CornerTransform(200, 0))
                            .fit()
                            .centerCrop()
                            .into(userImageView);
                    userImageView.setVisibility(View.VISIBLE);
                    userImageLabel.setVisibility(View.GONE);
                } else {
                    userImageLabel.setText(initials);
                    userImageView.setVisibility(View.GONE);
                    userImageLabel.setVisibility(View.VISIBLE);
                }
            }
        }
        // The profile image opens preferences, search opens in-app search, and the menu button
        // toggles the sliding menu.
        userImage.setOnClickListener(this::openMoreMenu);

        FrameLayout searchContainer = mCustomView.findViewById(R.id.frame_layout_search_in_app);
        searchContainer.setOnClickListener(this::openSearch);

        notifications.setOnClickListener(this::openMessages);

        menuButton.setOnClickListener(this::openSlidingMenu);
    }

    private void openPaymentsMenu(View view) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        RoPayFragment fragment = new RoPayFragment();
        // Added to the back stack under the class's canonical name, so back returns to the
        // dashboard; openMoreMenu, openSearch and openMessages do the same.
        fragmentManager.beginTransaction().replace(R.id.container_menu, fragment,
                        RoPayFragment.class.getCanonicalName())
                .addToBackStack(RoPayFragment.class.getCanonicalName())
                .commit();
    }

    private void openMoreMenu(View view) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = new PreferencesFragment();
        Bundle bundle = new Bundle();
        // "fromDashboard" tells PreferencesFragment where it was opened from. The bottom
        // navigation then marks the "more" tab as selected.
        bundle.putBoolean("fromDashboard", true);
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.container_menu, fragment,
                        PreferencesFragment.class.getCanonicalName())
                .addToBackStack(PreferencesFragment.class.getCanonicalName())
                .commit();
        ((ActivityHome) requireActivity()).bottomNavigation.getMenu().findItem(R.id.nav_more).setChecked(true);
    }

    private void openSearch(View view) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        SearchInsideAppFragment fragment = new SearchInsideAppFragment();
        fragmentManager.beginTransaction().replace(R.id.container_menu, fragment,
                        SearchInsideAppFragment.class.getCanonicalName())
                .addToBackStack(SearchInsideAppFragment.class.getCanonicalName())
                .commit();
    }

    private void openMessages(View view) {
        MessageListFragment messageListFragment = new MessageListFragment();
        activityFragmentManager.beginTransaction().replace(R.id.container_menu, messageListFragment, MessageListFragment.class.getCanonicalName()).addToBackStack(MessageListFragment.class.getCanonicalName()).commit();
    }

    private void openSlidingMenu(View view) {
        // getActivity() is null when the fragment is detached, and the NullPointerException from
        // that case is ignored.
        try {
            ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
        } catch (NullPointerException ignored) {
        }
    }

    private void refreshGroups() {
        // Both the saved order and the default list are built before clearGroups, because both
        // read the adapter's current account groups.
        List<DashboardGroupDto> onResult = loadSavedGroups();
        ArrayList allItems = collectGroups();

        dashboardAdapter.clearGroups();
        // With a saved order, its groups come first and the default groups not yet present follow.
        // Example: saved [account 2, banner] and defaults [portfolio, banner, account 1, account
        // 2] give [account 2, banner, portfolio, account 1]. With no saved order, the default
        // order is used.
        if (onResult != null && !onResult.isEmpty()) {
            for (DashboardGroupDto group : onResult) {
                dashboardAdapter.addGroup(group);
            }
            for (DashboardGroupDto item : (ArrayList<DashboardGroupDto>) allItems) {
                if (!containsGroup(item)) {
                    dashboardAdapter.addGroup(item);
                }
            }
        } else {
            for (DashboardGroupDto item : (ArrayList<DashboardGroupDto>) allItems) {
                dashboardAdapter.addGroup(item);
            }
        }
    }

    /**
     * Non-account group types are treated as unique, so any group of the same type matches.
     * Account groups also need an equal sortOrder, so groups for types 1 and 2 stay distinct.
     */
    private boolean containsGroup(DashboardGroupDto group) {
        for (int i = 0; i < dashboardAdapter.getItemCount(); i++) {
            DashboardGroupDto dashGroup = dashboardAdapter.getGroupAt(i);
            if (dashGroup != null) {
                if (group.getGroupType() == dashGroup.getGroupType()) {
                    if (group.getGroupType() == DashboardGroupDto.GroupType.ACCOUNT_GROUP) {
                        if (group.getSortOrder() == dashGroup.getSortOrder()) {
                            return true;
                        }
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onRefreshRequested() {
        swipeRefresh.setRefreshing(false);
        showLoadingDialog();
    }

    /**
     * Run when this fragment is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onExternalIdentifierUpdateError(ExternalIdentifierError error) {
        // The pending flag stays set for every error except an already-registered identifier, so
        // checkIntegrity retries the update on the next resume.
        AppConstants.externalIdentifierUpdatePending = error.getAppProtectorError() != AppProtectorError.IDENTIFIER_ERROR_EXTERNAL_IDENTIFIER_ALREADY_REGISTERED;
    }

    @Override
    public void onExternalIdentifierUpdateSuccess(String externalIdentifier) {
        AppConstants.externalIdentifierUpdatePending = false;
    }

    @Override
    public void onPause() {
        // Refreshes the unread badge before pausing and removes the external-identifier callback
        // that checkIntegrity registered.
        AppConstants.showUnreadBadge(requireContext(), Math.toIntExact(RecurringSession.getInstance().getUnreadCount()), unreadMessagesText, "");
        super.onPause();
        ((JimbaApplication) requireActivity().getApplication()).removeExternalIdentifierCallback(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkIntegrity runs off the main thread, while the integrity client below is created and
        // started here on every resume.
        AppUtils.runAsync(this::checkIntegrity);

        integrityFacade = new IntegrityFactory(requireActivity().getApplicationContext());
        integrityChecker = integrityFacade.createClient("INTEGRITY_APP_ID_PLACEHOLDER");

        integrityChecker.check(new IntegrityListener() {

            @Override
            public void onStart(IntegrityResult.Failure result) {
                // A failed check shows a warning dialog whose action calls forceLogout.
                AppUtils.showWarningDialog(requireContext(), requireContext().getString(R.string.rasp_warning), requireContext().getString(R.string.integrity_check), dialog -> forceLogout(dialog));
            }

            @Override
            public void onFinish(IntegrityResult.Success result) {

            }
        });

        // Rebuilds the lists as new objects instead of clearing them. Accounts are assigned here
        // with their own visibility test, not through sortAccounts. Additional properties are not
        // null-checked here, and type ids other than 1 to 6 are ignored.
        accountsData = RecurringSession.getInstance().getAccountsSummary();
        accountList = new ArrayList(accountsData.getNonKidsAccounts());

        shownType1Accounts = new ArrayList();
        shownType2Accounts = new ArrayList();
        shownType3Accounts = new ArrayList();
        shownType4Accounts = new ArrayList();
        shownType5Accounts = new ArrayList();
        shownType6Accounts = new ArrayList();
        hiddenType1Accounts = new ArrayList();
        hiddenType2Accounts = new ArrayList();
        hiddenType3Accounts = new ArrayList();
        hiddenType4Accounts = new ArrayList();
        hiddenType5Accounts = new ArrayList();
        hiddenType6Accounts = new ArrayList();

        for (Account account : (ArrayList<Account>) accountList) {

            if (AppUtils.getProductNameOrAlias(MONEY_VISIBILITY, account.getAdditionalProperties()).equals(MONEY_VISIBILITY_SHOWN)) {

                if (account.getAccountTypeId() == 1) {
                    shownType1Accounts.add(account);
                }

                if (account.getAccountTypeId() == 2) {
                    shownType2Accounts.add(account);
                }

                if (account.getAccountTypeId() == 3) {
                    shownType3Accounts.add(account);
                }
                if (account.getAccountTypeId() == 4) {
                    shownType4Accounts.add(account);
                }

                if (account.getAccountTypeId() == 5) {
                    shownType5Accounts.add(account);
                }

                if (account.getAccountTypeId() == 6) {
                    shownType6Accounts.add(account);
                }
            } else {

                if (account.getAccountTypeId() == 1) {
                    hiddenType1Accounts.add(account);
                }

                if (account.getAccountTypeId() == 2) {
                    hiddenType2Accounts.add(account);
                }

                if (account.getAccountTypeId() == 3) {
                    hiddenType3Accounts.add(account);
                }
                if (account.getAccountTypeId() == 4) {
                    hiddenType4Accounts.add(account);
                }

                if (account.getAccountTypeId() == 5) {
                    hiddenType5Accounts.add(account);
                }

                if (account.getAccountTypeId() == 6) {
                    hiddenType6Accounts.add(account);
                }

            }
        }

        ArrayList accountsList1 = new ArrayList(shownType1Accounts);
        ArrayList accountsList2 = new ArrayList(shownType2Accounts);
        ArrayList accountsList3 = new ArrayList(shownType3Accounts);
        ArrayList accountsList4 = new ArrayList(shownType4Accounts);
        ArrayList accountsList5 = new ArrayList(shownType5Accounts);
        ArrayList accountsList6 = new ArrayList(shownType6Accounts);

        // Shown accounts are combined in type order 1 to 6, so groups are created in that order as
        // accounts are met.
        ArrayList combinedAccountsList = new ArrayList();
        combinedAccountsList.addAll(accountsList1);
        combinedAccountsList.addAll(accountsList2);
        combinedAccountsList.addAll(accountsList3);
        combinedAccountsList.addAll(accountsList4);
        combinedAccountsList.addAll(accountsList5);
        combinedAccountsList.addAll(accountsList6);

        // The adapter is cleared before types that have only hidden accounts get their groups
        // through updateGroupAccounts.
        dashboardAdapter.clearGroups();

        if (accountsList1.isEmpty() && !hiddenType1Accounts.isEmpty())
            updateGroupAccounts(hiddenType1Accounts, 1L);
        if (accountsList2.isEmpty() && !hiddenType2Accounts.isEmpty())
            updateGroupAccounts(hiddenType2Accounts, 2L);
        if (accountsList3.isEmpty() && !hiddenType3Accounts.isEmpty())
            updateGroupAccounts(hiddenType3Accounts, 3L);
        if (accountsList4.isEmpty() && !hiddenType4Accounts.isEmpty())
            updateGroupAccounts(hiddenType4Accounts, 4L);
        if (accountsList5.isEmpty() && !hiddenType5Accounts.isEmpty())
            updateGroupAccounts(hiddenType5Accounts, 5L);
        if (accountsList6.isEmpty() && !hiddenType6Accounts.isEmpty())
            updateGroupAccounts(hiddenType6Accounts, 6L);

        for (int i = 0; i < combinedAccountsList.size(); i++) {
            if (!AppUtils.getProductNameOrAlias(MONEY_VISIBILITY, ((Account) (combinedAccountsList.get(i))).getAdditionalProperties()).equals(MONEY_VISIBILITY_HIDDEN)) {
                long accountId = -1L;
                String title = "", type = "";
                // The group is chosen by the account's getTypeId(), matched against account types.
                // With no match the sort order stays -1 and the title and type stay empty.
                for (int j = 0; j < accountsData.getAccountTypes().size(); j++) {
                    if (accountsData.getAccountTypes().get(j).getTypeId() == ((Account) (combinedAccountsList.get(i))).getTypeId()) {
                        type = accountsData.getAccountTypes().get(j).getName();
                        accountId = accountsData.getAccountTypes().get(j).getTypeId();
                        title = AppUtils.getAccountGroupTitle(getActivity(), accountsData.getAccountTypes().get(j).getTypeId());
                        break;
                    }
                }
                // Groups are reused by type name, so every shown account of a type goes into one
                // group.
                DashboardGroupDto group = dashboardAdapter.findGroupByTitle(type);
                if (group == null) {
                    group = new DashboardGroupDto(title, AppUtils.getAddAccountText(getActivity(), accountId), AccountsScreen.ACCOUNTS, type, accountId, false);
                    dashboardAdapter.addGroup(group);
                }
                String amount = AppUtils.formatCents(AppUtils.getAmountByKey(MONEY_AVAILABLE_BALANCE, ((Account) (combinedAccountsList
                        .get(i))).getBalances()).getAmount()) + " " + AppUtils.getAmountByKey(MONEY_AVAILABLE_BALANCE, ((Account) (combinedAccountsList.get(i)))
                        .getBalances()).getCurrencyCode();
                group.addEntry(new AccountGroupItem(getActivity(), ((Account) (combinedAccountsList.get(i))).getAccountTypeId(), type, ((Account)
                        (combinedAccountsList.get(i))).getAccountId(), amount, AppUtils.getAmountByKey(MONEY_AVAILABLE_BALANCE, ((Account) (combinedAccountsList
                        .get(i))).getBalances()).getCurrencyCode(), ((Account) (combinedAccountsList.get(i))), true));
            }
        }
        // Types with both shown and hidden accounts get one hidden-accounts item appended after
        // their shown entries.
        if (!accountsList1.isEmpty() && !hiddenType1Accounts.isEmpty()) {
            DashboardGroupDto hiddenGroup = dashboardAdapter.findGroupById(1L);
            if (hiddenGroup != null) {
                hiddenGroup.addEntry(new AccountGroupItem(requireActivity(), hiddenType1Accounts));
                dashboardAdapter.notifyItemChanged(0);
            }
        }
        if (!accountsList2.isEmpty() && !hiddenType2Accounts.isEmpty()) {
            DashboardGroupDto hiddenGroup = dashboardAdapter.findGroupById(2L);
            if (hiddenGroup != null) {
                hiddenGroup.addEntry(new AccountGroupItem(requireActivity(), hiddenType2Accounts));
                dashboardAdapter.notifyItemChanged(0);
            }
        }
        if (!accountsList3.isEmpty() && !hiddenType3Accounts.isEmpty()) {
            DashboardGroupDto hiddenGroup = dashboardAdapter.findGroupById(3L);
            if (hiddenGroup != null) {
                hiddenGroup.addEntry(new AccountGroupItem(requireActivity(), hiddenType3Accounts));
                dashboardAdapter.notifyItemChanged(0);
            }
        }
        if (!accountsList4.isEmpty() && !hiddenType4Accounts.isEmpty()) {
            DashboardGroupDto hiddenGroup = dashboardAdapter.findGroupById(4L);
            if (hiddenGroup != null) {
                hiddenGroup.addEntry(new AccountGroupItem(requireActivity(), hiddenType4Accounts));
                dashboardAdapter.notifyItemChanged(0);
            }
        }
        if (!accountsList5.isEmpty() && !hiddenType5Accounts.isEmpty()) {
            DashboardGroupDto hiddenGroup = dashboardAdapter.findGroupById(5L);
            if (hiddenGroup != null) {
                hiddenGroup.addEntry(new AccountGroupItem(requireActivity(), hiddenType5Accounts));
                dashboardAdapter.notifyItemChanged(0);
            }
        }
        if (!accountsList6.isEmpty() && !hiddenType6Accounts.isEmpty()) {
            DashboardGroupDto hiddenGroup = dashboardAdapter.findGroupById(6L);
            if (hiddenGroup != null) {
                hiddenGroup.addEntry(new AccountGroupItem(requireActivity(), hiddenType6Accounts));
                dashboardAdapter.notifyItemChanged(0);
            }
        }
        // refreshGroups then puts the groups in the saved order, and the spinner is stopped.
        refreshGroups();
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onResult(ProductsResult result) {
        if (result == null) {
            return;
        }

        // Results lacking the visible flag, total amount or product list are ignored and keep the
        // previous productsResult.
        if (result.getVisible() == null || result.getTotalAmount() == null || result.getProducts() == null) {
            return;
        }

        productsResult = result;

        // An empty product list is filled in place with four Discount entries with an empty name
        // and zero values, so the portfolio group never has fewer than four items.
        if (productsResult.getProducts().isEmpty()) {
            productsResult.getProducts().add(new Discount("", 0, 0));
            productsResult.getProducts().add(new Discount("", 0, 0));
            productsResult.getProducts().add(new Discount("", 0, 0));
            productsResult.getProducts().add(new Discount("", 0, 0));
        }
        refreshGroups();
    }

    /**
     * Marks the account as deactivated, turns off fingerprint login in preferences and through
     * AppUtils, removes the current login user, and starts the login activity. The current
     * activity is not finished here.
     */
    public void logoutAndRedirect() {
        sessionPreferences.setDeactivated(true);
        sessionPreferences.setCurrentUserFingerprintInitialized(false);
        AppUtils.updateFingerprintInitialized(getContext(), false);
        sessionPreferences.setUseCurrentUserFingerprintForLogin(false);
        AppUtils.updateFingerprintLogin(requireContext(), false, requireActivity());

        sessionPreferences.removeLoginUser(sessionPreferences.getCurrentDownloadId());

        Intent loginIntent = new Intent(requireContext(), ClassMapper.getInstance().resolve(ActivityLogin.class));
        startActivity(loginIntent);
    }

    @Override
    public boolean handleLoginError(Storage.ClientException exception) {
        // Session data, the token and user data are cleared before the error code is looked at, so
        // every branch continues with no session. A token release failure is only printed.
        jimbaApplication.setSessionData(null);

        try {
            jimbaApplication.getToken().getTokenManager().releaseToken();
        } catch (TokenBaseException e) {
            e.printStackTrace();
        }
        jimbaApplication.setUserData(null);

        if (exception.getErrorCode() != null && ((exception.getErrorCode() == 100000009) || (exception.getErrorCode() == 100000006))) { // session is missing
            // The current user is reset to -1, the login user is removed and the missing-session
            // flag is set before the login screen starts.
            sessionPreferences.setCurrentUser(-1);
            sessionPreferences.removeLoginUser(sessionPreferences.getCurrentDownloadId());
            sessionPreferences.setSessionIsMissing(true);
            Intent loginIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(loginIntent);
        } else if (exception.getErrorCode() != null && exception.getErrorCode() == 100000007) { // service blocked
            sessionPreferences.setCurrentUser(-1);
            // The server message is saved as the blocked-service notice, then logoutAndRedirect
            // deactivates and removes the user.
            sessionPreferences.setServiceWasBlocked(exception.getMessage());
            logoutAndRedirect();
        } else {
            if (exception.getErrorCode() == null) {
                // With no error code, the error title string is used as both the dialog title and
                // its message.
                AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                        getResources().getString(R.string.common_alert_error_title), DialogInterface::dismiss);

            } else {
                // Code 1000 checks connectivity: offline shows a toast, while an online device
                // gets the no-connection dialog. Any other code shows the exception's localized
                // message. The method returns true in every branch.
                if (exception.getErrorCode() == 1000) {
                    // no data connection
                    if (!AppUtils.isConnected((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE))) {
                        AppUtils.showNoInternetToast(requireActivity().getApplicationContext());
                    } else {
                        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                                getResources().getString(R.string.no_iternet_connection), DialogInterface::dismiss);
                    }
                } else {
                    AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                            exception.getLocalizedMessage(), DialogInterface::dismiss);
                }
            }
        }
        return true;
    }

    @Override
    public void onOrderChanged(ArrayList allItems) {
        // Called by the adapter after the user reorders groups; the new order is saved at once.
        saveGroupLayout(allItems);
    }

    @Override
    public void onBeforeExpand() {
        // The notice dialog is shown before any group expands.
        showNoticeDialog();
    }

    @Override
    public void onResult(BannerInfo result) {
        // A null result is stored as well, which drops the banner group on the next refresh.
        bannerInfo = result;
        refreshGroups();
    }

    private void checkIntegrity() {
        // Runs through AppUtils.runAsync. It registers this fragment for external-identifier
        // results, and onPause removes it again.
        String token = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenId();
        ((JimbaApplication) requireActivity().getApplication()).addExternalIdentifierCallback(this);

        // When an update is pending and the protection facade exists, the current token id is sent
        // as the external identifier. A RASPFacadeException is rethrown as a RuntimeException.
        if (AppConstants.externalIdentifierUpdatePending) {
            try {
                if (((JimbaApplication) requireActivity().getApplication()).getRaspFacade() != null) {
                    ((JimbaApplication) requireActivity().getApplication()).getRaspFacade().updateExternalIdentifier(token);
                }
            } catch (RASPFacadeException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Clears session data, releases the token, resets the current user to -1, then starts the
     * login screen with FLAG_ACTIVITY_CLEAR_TOP and finishes this activity.
     */
    private void forceLogout(DialogInterface dialogInstance) {
        JimbaApplication app = ((JimbaApplication) requireActivity().getApplication());
        app.setSessionData(null);

        try {
            app.getToken().getTokenManager().releaseToken();
        } catch (TokenBaseException e) {
            e.printStackTrace();
        }

        getPreferences(this).setCurrentUser(-1);

        Intent loginIntent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        requireActivity().finish();
    }

    /**
     * Returns the fragment's own preferences field, which is null until onCreateView has run.
     */
    static SessionPreferences getPreferences(FragmentCECDashboard fragment) {
        return fragment.sessionPreferences;
    }
}
