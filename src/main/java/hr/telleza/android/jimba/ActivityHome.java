/*
 * Hosts the signed-in home screen: a bottom navigation bar and a sliding side menu that swap
 * screens into the container_menu frame. onCreate picks a start screen, registers for push, then
 * builds a list of pending prompts with buildUserActions and hands it to a UserActionRouter. The
 * prompts cover consents, alias, geolocation, email and leftover transfer parameters. Executor
 * fragments and dialogs report back through the many handler interfaces below. Most result
 * handlers change RecurringSession, SessionPreferences or AppConstants flags and then call
 * buildUserActions again, so a prompt that has been answered drops out of the next list. Activity
 * results and screen results both end in handleActivityResultCode.
 */
package hr.telleza.android.jimba;

import hr.telleza.android.jimba.menu.AppMenu;
import hr.telleza.android.jimba.menu.SlidingMenuModel;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.BaseFragment2;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.IntermediaryPage.LegalDialogFragment;
import hr.telleza.android.IntermediaryPage.MarketingDialogFragment;
import hr.telleza.android.accounts.current.CurrentAccountsFragment;
import hr.telleza.android.accounts.iban_qr.QrCodeFragment;
import hr.telleza.android.accounts.loans.ListAccountLoanFragment;
import hr.telleza.android.accounts.loans.LoanDetailsFragment;
import hr.telleza.android.accounts.recurring_payment.ChangeSavingsAccountFragment;
import hr.telleza.android.accounts.recurring_payment.OpenSavingSecondStepFragment;
import hr.telleza.android.accounts.recurring_payment.OpenSavingsAccountFragment;
import hr.telleza.android.antifraud_geolocation.GeolocationOptionsFragment;
import hr.telleza.android.antifraud_geolocation.GeolocationPermissionFragment;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.gcm.GcmUtils;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.lbs.v2.data.LbsDataStore;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.menu.HomeMenuFragment;
import hr.telleza.android.lock.LockReceiver;
import hr.telleza.android.lock.PausableActivity;
import hr.telleza.android.navigation.NavigationHelper;
import hr.telleza.android.navigation.user_actions.UserActionHandler;
import hr.telleza.android.navigation.user_actions.UserActionRouter;
import hr.telleza.android.navigation.user_actions.UserActionType;
import hr.telleza.android.online_products.OnlineProductsFragment;
import hr.telleza.android.payment.barcode.BarcodePaymentFragment;
import hr.telleza.android.payment.domestic.DomesticPaymentFragment;
import hr.telleza.android.payment.ownaccounts.PaymentFragment;
import hr.telleza.android.payment.ro_pay.P2P.CollectQrFragment;
import hr.telleza.android.payment.ro_pay.RoPayFragment;
import hr.telleza.android.exchangerates.ExchangeBuyFragment;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.psd2.Psd2FragmentFactory;
import hr.telleza.android.psd2.account.Psd2BankFragment2;
import hr.telleza.android.rasp.portal.facade.callback.RASPFacadeCallback;
import hr.telleza.android.self_care.PersonalDataOverviewFragment;
import hr.telleza.android.sfh.DebtInstrumentsStatusFragment;
import hr.telleza.android.sfh.scan.SavingScannedFragment;
import hr.telleza.android.sfh.scan.ScanFragment;
import hr.telleza.android.sfh.scan.ScanPreviewFragment;
import hr.telleza.android.sfh.scan.SendingFragment;
import hr.telleza.android.stub.ClientResult;
import hr.telleza.android.stub.LoaderDialogFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.transactions.TransactionsFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.DialogViewModel;
import hr.telleza.android.utils.MenuItemListener;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AliasResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Campaign;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardCollection;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentDetails;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PaymentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SummaryType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionRecord;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DialogResultFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetAccountsTask;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.GetCardsExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.HiddenDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.MoneyTransferFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.StatusTypeFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TokenAliasFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TokenFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionDataFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.WaitingDialogFragment;
import hr.fenlevik.mobile.smap.services.msgs.client.android.data.KeyValue;
import hr.fenlevik.mobile.smap.services.msgs.client.android.executors.RegisterPushTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.net.ssl.SSLHandshakeException;

/**
 * The activity implements the result and error interfaces of the executor fragments it starts
 * (TokenFragment, TokenAliasFragment, TransactionDataFragment, MoneyTransferFragment,
 * StatusTypeFragment, LoginFragment), so those fragments call back into it. The overloaded
 * onResult methods are told apart only by their argument type.
 */
public class ActivityHome extends BaseSlidingMenuActivity implements SlidingMenuModel.MenuProvider, SlidingMenu.OnOpenListener, SlidingMenu.OnOpenedListener, PausableActivity, MarkerInterface, DialogResultFragment.DialogErrorHandler, DialogResultFragment.DialogResultHandler, LoginFragment.ResultHandler, LoaderDialogFragment.ClientErrorListener, Loader.OnLoadCompleteListener, RASPFacadeCallback, CollectQrFragment.CancelPaymentListener, StatusTypeFragment.ActivationListener, TokenFragment.TokenResultHandler, TokenFragment.TokenErrorHandler, TokenAliasFragment.ResultHandler, TokenAliasFragment.ErrorHandler, TransactionDataFragment.ErrorHandler, TransactionDataFragment.ResultHandler, MoneyTransferFragment.ResultHandler, MoneyTransferFragment.ErrorHandler {
    /** Raised while a payment dialog (PaymentExecutor, PaymentMacDialogFragment) is shown. */
    public static boolean paymentInProgress;
    /**
     * Created in onCreate through createLockReceiver and unregistered by releaseResources, which
     * onPause calls once the activity is finishing.
     */
    protected LockReceiver lockReceiver;
    /**
     * When set through setMenuHandler, bottom-navigation taps go to this listener instead of
     * selectMenuItem, so a screen can step in before it is replaced.
     */
    MenuItemListener menuHandler;
    /**
     * Starts true, is cleared at the end of a completed onResume and is set again in onPause;
     * isPaused reports it.
     */
    private boolean isPausedFlag = true;
    /**
     * Reset to 3 in onCreate and raised by two on each refreshAccountsCards call. The first call
     * uses ids 3 and 4, the next 5 and 6, so initLoader always builds fresh loaders instead of
     * handing back finished ones.
     */
    private int loaderIdCounter;
    /**
     * The bottom-navigation item tapped last. cancelPayment selects it again once the QR collect
     * screen has cancelled its payment.
     */
    MenuItem pendingMenuItem;
    /**
     * Cached support fragment manager, assigned in onCreate. The navigation, back, options and
     * side-menu callbacks read it, so they rely on onCreate having got that far.
     */
    private FragmentManager fragmentManager;
    private InputMethodManager inputMethodManager;
    public BottomNavigationView bottomNavigation;
    /**
     * Refreshed from container_menu before each use, so it holds the screen on top at the moment
     * of the call.
     */
    private Fragment currentFragment;
    private FirebaseAnalytics analytics;
    /**
     * Static, so it outlives this instance. When onResume finds it true, it shows a processing
     * alert and then clears it. A stored deep link clears it before that check.
     */
    public static boolean paymentProcessing;
    private SessionPreferences preferences;
    /**
     * Read from the "menu" extra. Zero, the default when the extra is missing, leaves the bottom
     * bar as it is.
     */
    private int initialMenuId;
    private ColorStateList textColors;
    /**
     * The view that was long-pressed last. onContextMenuClosed restores its colours and then
     * clears this field.
     */
    private View contextMenuView;
    /**
     * Set by setAccountDetails. onContextItemSelected builds the IBAN text from it and returns
     * false while it is null.
     */
    private Account accountDetails;
    private JimbaApplication jimbaApplication;
    /**
     * Static, so the count survives recreation of the activity; updateMoreBadge applies it again
     * to each newly inflated badge view.
     */
    private static int badgeCount;
    /**
     * The badge view over the More item. It is replaced every time updateMoreBadge runs.
     */
    private TextView moreBadge;
    /**
     * Built in onCreate. Every later call to routeActions gets a freshly built action list.
     */
    private UserActionRouter userActionsController;
    boolean pendingReset = false;
    /**
     * The transfer fields hold the parsed intercontinental parameters between handleIntercontInfo
     * and the dialog callbacks showIntercontTransferDialog and showIntercontConfirm, which read
     * them later.
     */
    private String aliasValue = "", alias = "", transferAmount, transferCurrency, transferBank, transferPurpose, transferReference, transferReason, transferAccount, transferBeneficiary, transferIban;
    /**
     * A new dialog is made on each refreshAccountsCards call, and the accounts loader callback
     * dismisses whichever one is stored here.
     */
    private ProgressDialog progressDialog;
    /**
     * True when the session user type is "F". It selects the waiting-dialog text in onCreate and
     * is one condition for EMAIL_UPDATE.
     */
    boolean isFemaleUser;
    private LegalDialogFragment legalDialog;
    private MarketingDialogFragment marketingDialog;
    /**
     * Sends consent answers (type code and status code) through showDialog. The consent methods
     * below reach the server only through this view model.
     */
    private DialogViewModel userViewModel;

    /**
     * The boolean returned by onNavigationItemSelected tells BottomNavigationView whether to mark
     * the tapped item as selected; false leaves the old item highlighted.
     */
    private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener = item -> onNavigationItemSelected(item);
    /**
     * Loads the account summary for refreshAccountsCards. It stores the summary in
     * RecurringSession and closes the progress dialog; a reset does nothing.
     */
    private final LoaderManager.LoaderCallbacks accountsLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public void onLoadFinished(Loader loader, Object result) {
            // The loader result is expected to be a ClientResult that wraps an AccountsSummary;
            // any other type fails the casts.
            this.handleAccounts(loader, (ClientResult) result);
        }

        public void handleAccounts(Loader loader, ClientResult result) {
            RecurringSession.getInstance().setAccounts((AccountsSummary) result.getValue());
            // Only this callback dismisses the progress dialog, so the dialog closes as soon as
            // accounts arrive, whether or not the cards loader has finished.
            progressDialog.dismiss();
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new GetAccountsTask(ActivityHome.this);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Loads the card collection into RecurringSession alongside the accounts loader. It leaves the
     * progress dialog to the accounts callback.
     */
    private final LoaderManager.LoaderCallbacks cardsLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        public void onLoadFinished(Loader loader, Object result) {
            this.handleCards(loader, (ClientResult) result);
        }

        public void handleCards(Loader loader, ClientResult result) {
            RecurringSession.getInstance().setCards((CardCollection) result.getValue());
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new GetCardsExecutor(ActivityHome.this);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Runs the pending intercontinental transfer work once after login. Clearing the fromLogin
     * flag first also stops buildUserActions from adding INTERCONT_INFO again when actions are
     * routed later.
     */
    private void handleIntercontInfo() {
        if (preferences.isFromLogin()) {
            preferences.setFromLogin(false);
            if (!TextUtils.isEmpty(preferences.getInterContMoneyTransferParameters())) {
                // The money-transfer string is read as amount;currency;reference;purpose;bank and
                // needs at least five fields. showIntercontConfirm writes it in that order,
                // putting rrn in the reference place, terminal in the purpose place and order in
                // the bank place.
                List<String> intercontParams = Arrays.asList(preferences.getInterContMoneyTransferParameters().split(";"));
                transferAmount = intercontParams.get(0);
                transferCurrency = intercontParams.get(1);
                transferReference = intercontParams.get(2);
                transferPurpose = intercontParams.get(3);
                transferBank = intercontParams.get(4);
                // After the info alert closes, showIntercontTransferDialog sends the stored
                // transfer again with the fields parsed above.
                AppUtils.showAlertDialog(this, getString(R.string.common_alert_info_title),
                        getString(R.string.intercont_transfer_error), this::showIntercontTransferDialog);
            }
            if (!TextUtils.isEmpty(preferences.getInterContWebViewParameters())) {
                // The web-view string needs eight fields, read as
                // amount;currency;bank;purpose;beneficiary;iban;account;reason. Only six of them
                // reach the TransactionRecord, set through the setters below.
                List<String> intercontParams = Arrays.asList(preferences.getInterContWebViewParameters().split(";"));
                transferAmount = intercontParams.get(0);
                transferCurrency = intercontParams.get(1);
                transferBank = intercontParams.get(2);
                transferPurpose = intercontParams.get(3);
                transferBeneficiary = intercontParams.get(4);
                transferIban = intercontParams.get(5);
                transferAccount = intercontParams.get(6);
                transferReason = intercontParams.get(7);
                TransactionDataFragment transactionDataFragment = new TransactionDataFragment();
                TransactionRecord record = new TransactionRecord();
                record.setBackRef(transferAccount);
                record.setOrder(transferBank);
                record.setPSign(transferReason);
                record.setTerminal(transferPurpose);
                record.setTimestamp(transferIban);
                record.setTrType(transferBeneficiary);
                transactionDataFragment.withTransactionRecord(record);
                transactionDataFragment.setCancelable(false);
                // onResult(PaymentResponse) and handle(ClientException) both clear the stored
                // web-view parameters, so this step is not repeated after the next login.
                transactionDataFragment.execute(getSupportFragmentManager());
            }
        }
    }

    /**
     * The four roots of the bottom-navigation tabs. onBackPressed removes older copies of them so
     * that repeated tab switches do not pile up fragments.
     */
    private boolean isPrimaryFragment(Fragment fragment) {
        return fragment instanceof OnlineProductsFragment || fragment instanceof DomesticPaymentFragment
                || fragment instanceof CardsListFragment || fragment instanceof ProfileFragment;
    }

    /**
     * Builds the list from current session and preference state on every call, in a fixed order of
     * checks. Any answer that clears or changes that state removes its action from the next list.
     */
    private List<UserActionType> buildUserActions() {
        List<UserActionType> actions = new ArrayList<>();
        if (RecurringSession.getInstance().isPersonalDataUpdateRequired()) {
            actions.add(UserActionType.PERSONAL_DATA_UPDATE);
        }
        if (RecurringSession.getInstance().getLegalConsent() != null) {
            actions.add(UserActionType.LEGAL_CONSENT);
        }
        // EMAIL_UPDATE needs an email status of "0", emailUpdatePromptPending still set and isFemaleUser. The
        // EMAIL_UPDATE handler clears emailUpdatePromptPending, so the prompt is offered at most once per process.
        if ("0".equals(RecurringSession.getInstance().getUserEmailDefined()) && AppConstants.emailUpdatePromptPending && isFemaleUser) {
            actions.add(UserActionType.EMAIL_UPDATE);
        }
        // ALIAS_UPDATE stays in the list until the boolean preference keyed by the token's serial
        // number is true. onResult(AliasResult) sets that preference after a successful update.
        if (!preferences.getBooleanPreference(((JimbaApplication) getApplication()).getToken().getSerialNumber())) {
            actions.add(UserActionType.ALIAS_UPDATE);
        }
        // The geolocation status is compared case-insensitively with the AppConstants codes, both
        // here and in the permission check below.
        if (AppConstants.noCode.equalsIgnoreCase(RecurringSession.getInstance().getGeolocationStatus())) {
            actions.add(UserActionType.GEOLOCATION_CONSENT);
        }
        if (RecurringSession.getInstance().getMarketingConsent() != null) {
            actions.add(UserActionType.MARKETING_CONSENT);
        }
        // Runs only while the session still asks for the permission and the status is not
        // readCode. The result is exactly one of the two permission actions.
        if (!AppConstants.readCode.equalsIgnoreCase(RecurringSession.getInstance().getGeolocationStatus()) && RecurringSession.getInstance().isGeolocationPermissionRequired()) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            int fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            int coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            // gps is 1 only when a LocationManager exists and its GPS provider is off; a missing
            // manager counts as on. With fine and coarse granted and GPS on, the result is
            // GEOLOCATION_PERMISSION_RESOLVE; any missing grant, or GPS off, gives
            // GEOLOCATION_PERMISSION.
            int gps = locationManager != null && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0;
            if (!(fine == PackageManager.PERMISSION_GRANTED && coarse == PackageManager.PERMISSION_GRANTED && gps == 0)) {
                actions.add(UserActionType.GEOLOCATION_PERMISSION);
            } else {
                actions.add(UserActionType.GEOLOCATION_PERMISSION_RESOLVE);
            }
        }
        // Matches the guard in handleIntercontInfo: just after login, with at least one stored
        // parameter string.
        if (preferences.isFromLogin() && (!TextUtils.isEmpty(preferences.getInterContMoneyTransferParameters()) || !TextUtils.isEmpty(preferences.getInterContWebViewParameters()))) {
            actions.add(UserActionType.INTERCONT_INFO);
        }
        return actions;
    }

    /**
     * Creates nothing. It looks for an existing dashboard, then an existing barcode payment
     * screen, by their canonical-name tags so that a recreated activity reuses them. null lets
     * onCreate try the other start resolvers.
     */
    private Fragment createDashboardFragment() {
        Fragment dashboard = fragmentManager.findFragmentByTag(FragmentCECDashboard.class.getCanonicalName());
        if (dashboard == null) {
            dashboard = fragmentManager.findFragmentByTag(BarcodePaymentFragment.class.getCanonicalName());
        }
        return dashboard;
    }

    /**
     * Finds the item view of the More entry and attaches a badge to it. This depends on the
     * BottomNavigationMenuView being the first child and on each item's child index matching its
     * menu index. Each early return leaves the badge unset, and onCreate posts this call so that
     * those children exist.
     */
    private void updateMoreBadge() {
        BottomNavigationView bottomNavigationView = bottomNavigation;
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        if (menuView == null) {
            return;
        }
        int menuItemIndex = -1;
        for (int i = 0; i < bottomNavigationView.getMenu().size(); i++) {
            if (bottomNavigationView.getMenu().getItem(i).getItemId() == R.id.nav_more) {
                menuItemIndex = i;
                break;
            }
        }
        if (menuItemIndex == -1) {
            return;
        }
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(menuItemIndex);
        if (itemView == null) {
            return;
        }
        // A badge left from an earlier call is found by its tag and removed, so repeated calls
        // never stack badges.
        View existing = itemView.findViewWithTag("more_badge");
        if (existing != null && existing.getParent() != null) {
            ((ViewGroup) existing.getParent()).removeView(existing);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        moreBadge = (TextView) inflater.inflate(R.layout.view_bottom_nav_badge, itemView, false);
        moreBadge.setTag("more_badge");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.END;
        // These margins are raw pixels, so the badge sits at a different visual offset on screens
        // of different density.
        params.setMargins(0, 8, 16, 0);
        moreBadge.setLayoutParams(params);
        itemView.addView(moreBadge);
        // Shows the stored static count on the new view. Without this step a recreated activity
        // would show no badge until the next setBadgeCount call.
        setBadgeCount(badgeCount);
    }

    /**
     * Does nothing if the consent screen is already on top. Otherwise it is pushed onto the back
     * stack, so back returns to the previous screen.
     */
    private void showGeolocationConsent() {
        if (getSupportFragmentManager().findFragmentById(R.id.container_menu) instanceof GeolocationOptionsFragment) {
            return;
        }
        GeolocationOptionsFragment fragment = new GeolocationOptionsFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).addToBackStack(null).commit();
    }

    /**
     * Skips when either geolocation screen is already on top, so routing the actions again does
     * not push a second copy.
     */
    private void showGeolocationFragment() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.container_menu);
        if (current instanceof GeolocationOptionsFragment || current instanceof GeolocationPermissionFragment) {
            return;
        }
        GeolocationPermissionFragment fragment = new GeolocationPermissionFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_menu, fragment).addToBackStack(null).commit();
    }

    /**
     * Confirm action of the discard-scan dialog. It runs the tab switch that
     * onNavigationItemSelected held back and then closes the dialog.
     */
    private void discardAndSelectMenu(MenuItem item, View view) {
        selectMenuItem(item);
        AppConstants.getCurrentDialog().dismiss();
    }

    /**
     * Handles three cases. On the four scan screens it asks before discarding the image and
     * returns false, so the tab does not change until discardAndSelectMenu runs. On the QR collect
     * screen it asks that screen to cancel, and cancelPayment later selects pendingMenuItem.
     * Otherwise it switches at once and returns true.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        pendingMenuItem = item;
        currentFragment = fragmentManager.findFragmentById(R.id.container_menu);
        if (currentFragment instanceof ScanFragment || currentFragment instanceof SavingScannedFragment || currentFragment instanceof ScanPreviewFragment || currentFragment instanceof SendingFragment) {
            AppConstants.showTwoButtonDialog(
                    ActivityHome.this,
                    ActivityHome.this.getResources().getString(R.string.common_alert_info_title),
                    ActivityHome.this.getResources().getString(R.string.sfh_discard_scanned_image),
                    ActivityHome.this.getResources().getString(R.string.common_alert_ok),
                    ActivityHome.this.getResources().getString(R.string.sfh_cancel),
                    view -> discardAndSelectMenu(item, view));
        } else if (currentFragment instanceof CollectQrFragment) {
            CollectQrFragment fragment = (CollectQrFragment) fragmentManager.findFragmentById(R.id.container_menu);
            if (fragment != null) {
                fragment.triggerCancel();
            }
        } else {
            if (menuHandler != null) {
                menuHandler.onMenuItemSelected(item);
            } else {
                selectMenuItem(item);
            }
            return true;
        }
        return false;
    }

    private static void dismissDialog(DialogInterface alertDialog, int which) {
        alertDialog.dismiss();
    }

    /**
     * The popup menu's dismissal is passed to onContextMenuClosed, which restores the long-pressed
     * value's colours.
     */
    private void closeContextMenu(ContextMenu menu, PopupMenu popupMenu) {
        onContextMenuClosed(menu);
    }

    /**
     * Dismiss callback of the onError dialog. It goes on routing whatever actions are still
     * outstanding after a failed call.
     */
    private void routeActionsOnDismiss(DialogInterface dlg) {
        userActionsController.routeActions(buildUserActions());
    }

    /**
     * Used after an alias update fails: it closes the notice and then starts the token flow
     * through showTokenDialog.
     */
    private void dismissAndShowTokenDialog(DialogInterface dlg) {
        dlg.dismiss();
        showTokenDialog();
    }

    /**
     * Callback of the alias dialog opened after a rejected alias. An unconfirmed alias shorter
     * than four characters after trimming is refused with an info dialog; for example " ab " trims
     * to "ab", length 2. A longer one goes to updateAlias. When AppConstants reports the alias as
     * confirmed, it skips the update and routes the remaining actions.
     */
    private void handleAliasEntry(DialogInterface dlg) {
        alias = AppConstants.getAliasValue();
        if (!AppConstants.getConfirmed() && (TextUtils.isEmpty(alias.trim()) || alias.trim().length() < 4)) {
            AppConstants.showConfirmationActivity(ActivityHome.this,
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.alias_dialog_checker),
                    DialogInterface::dismiss);
        } else {
            if (!AppConstants.getConfirmed()) {
                updateAlias(alias);
            } else {
                userActionsController.routeActions(buildUserActions());
            }
        }
    }

    /**
     * Upper-cases the alias first, so "ana" is sent as "ANA". With loadingFlag set it sends at
     * once through TokenAliasFragment. Otherwise it opens the alias dialog pre-filled with that
     * value, and onAliasDialogRetry handles what the user enters there.
     */
    private void updateAlias(String aliasStored) {
        aliasStored = aliasStored.toUpperCase();
        String serialNumber = ((JimbaApplication) ActivityHome.this.getApplication()).getToken().getSerialNumber();
        if (AppConstants.loadingFlag) {
            TokenAliasFragment fragment = new TokenAliasFragment();
            fragment.withArguments(serialNumber, aliasStored);
            fragment.execute(getSupportFragmentManager());
        } else {
            String title = getResources().getString(R.string.alias_dialog_title);
            String button = getResources().getString(R.string.common_alert_ok);
            AppConstants.showAliasDialog(ActivityHome.this, title, "", button, aliasStored.toUpperCase(), false, dlg ->
                    onAliasDialogRetry(dlg));
        }
    }

    /**
     * Applies the same four-character rule as handleAliasEntry, but a refused alias leads to the
     * token dialog once the info dialog closes. An accepted unconfirmed alias is sent as
     * AppConstants holds it, without the upper-casing done in updateAlias.
     */
    private void onAliasDialogRetry(DialogInterface dlg) {
        dlg.dismiss();
        alias = AppConstants.getAliasValue();
        if (!AppConstants.getConfirmed() && (TextUtils.isEmpty(alias.trim()) || alias.trim().length() < 4)) {
            AppConstants.showConfirmationActivity(ActivityHome.this,
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.alias_dialog_checker),
                    this::showTokenDialogOnDismiss);
        } else {
            if (!AppConstants.getConfirmed()) {
                TokenAliasFragment fragment = new TokenAliasFragment();
                fragment.withArguments(((JimbaApplication) ActivityHome.this.getApplication()).getToken().getSerialNumber(), alias);
                fragment.execute(getSupportFragmentManager());
            } else {
                userActionsController.routeActions(buildUserActions());
            }
        }
    }

    private void showTokenDialogOnDismiss(DialogInterface dlg) {
        showTokenDialog();
    }

    /**
     * Starts the token executor for the current token serial number. Its outcome comes back
     * through the TokenFragment handler callbacks this class implements.
     */
    private void showTokenDialog() {
        TokenFragment fragment = new TokenFragment();
        fragment.configure(((JimbaApplication) ActivityHome.this.getApplication()).getToken().getSerialNumber());
        fragment.execute(getSupportFragmentManager());
    }

    /**
     * Clears the permission-required flag first, so the next buildUserActions adds neither
     * geolocation permission action. The status "A" for the geolocation type is sent only when the
     * stored status equals writeCode.
     */
    private void showCompanyRegistrationDialog() {
        RecurringSession.getInstance().setGeolocationPermissionRequired(false);
        if (RecurringSession.getInstance().getGeolocationStatus() != null && AppConstants.writeCode.equalsIgnoreCase(RecurringSession.getInstance().getGeolocationStatus())) {
            StatusTypeFragment dialog = new StatusTypeFragment();
            dialog.withTypeAndStatus(AppConstants.geolocCode, "A");
            dialog.setCancelable(false);
            dialog.execute(getSupportFragmentManager());
        }
    }

    /**
     * Returns without a dialog when the campaign is already at accessAllCode. The dialog is not
     * cancellable, so the only ways out are the agree and disagree callbacks.
     */
    private void showLegalDialog(Campaign campaign) {
        if (campaign.getConsentStatus() != null && campaign.getConsentStatus().equals(AppConstants.accessAllCode)) {
            return;
        }
        legalDialog = LegalDialogFragment.newInstance(campaign.getCampaignUrl());
        legalDialog.setOnAgree(() -> acceptLegalConsent(campaign));
        legalDialog.setOnDisagree(() -> declineLegalConsent(campaign));
        legalDialog.setCancelable(false);
        legalDialog.show(getSupportFragmentManager(), "LegalDialogFragment");
    }

    /**
     * Same guard as showLegalDialog. Both buttons close the dialog themselves after sending the
     * answer, through the two consent methods below.
     */
    private void showMarketingDialog(Campaign campaign) {
        if (campaign.getConsentStatus() != null && campaign.getConsentStatus().equals(AppConstants.accessAllCode)) {
            return;
        }
        marketingDialog = MarketingDialogFragment.newInstance(campaign.getCampaignUrl());
        marketingDialog.setUnderstandAction(() -> acceptMarketingConsent(campaign));
        marketingDialog.setDismissAction(this::declineMarketingConsent);
        marketingDialog.setCancelable(false);
        marketingDialog.show(getSupportFragmentManager(), "MarketingDialogFragment");
    }

    /**
     * accessAllCode records agreement. onTermsConsentResult reacts only to readCode, so agreeing keeps the
     * session; the answered campaign leaves the session, so the prompts after it are routed.
     */
    private void acceptLegalConsent(Campaign campaign) {
        RecurringSession.getInstance().setLegalConsent(null);
        userViewModel.showDialog(AppConstants.legalCode, AppConstants.accessAllCode, getSupportFragmentManager());
    }

    /**
     * Declining stores readCode. When the server echoes legal type with readCode, onTermsConsentResult clears
     * the session and returns to login.
     */
    private void declineLegalConsent(Campaign campaign) {
        campaign.setConsentStatus(AppConstants.readCode);
        RecurringSession.getInstance().setLegalConsent(campaign);
        userViewModel.showDialog(AppConstants.legalCode, AppConstants.readCode, getSupportFragmentManager());
    }

    /**
     * Both marketing answers clear the session consent before sending, so MARKETING_CONSENT is not
     * rebuilt whatever the answer was; they differ only in the status code sent.
     */
    private void declineMarketingConsent() {
        RecurringSession.getInstance().setMarketingConsent(null);
        userViewModel.showDialog(AppConstants.marketingCode, AppConstants.readCode, getSupportFragmentManager());
        marketingDialog.dismiss();
    }

    private void acceptMarketingConsent(Campaign campaign) {
        RecurringSession.getInstance().setMarketingConsent(null);
        userViewModel.showDialog(AppConstants.marketingCode, AppConstants.accessAllCode, getSupportFragmentManager());
        marketingDialog.dismiss();
    }

    /**
     * Maps a bottom-navigation id to a new screen. The dashboard entry restarts this activity
     * instead of swapping a fragment. Every entry except cards drops the SHOW_CARDS extra so that
     * onResume stops forcing the cards list. An id with no case leaves fragment null and changes
     * nothing.
     */
    private void selectMenuItem(MenuItem menuItem) {
        Fragment fragment = null;
        String tag = "";
        switch (menuItem.getItemId()) {
            case R.id.nav_cards:
                fragment = new CardsListFragment();
                break;
            case R.id.nav_dashboard:
                if (getIntent().hasExtra("SHOW_CARDS")) {
                    getIntent().removeExtra("SHOW_CARDS");
                }
                Intent intent = new Intent(this, ActivityHome.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_products:
                if (getIntent().hasExtra("SHOW_CARDS")) {
                    getIntent().removeExtra("SHOW_CARDS");
                }
                fragment = new OnlineProductsFragment(false);
                break;
            case R.id.nav_payments:
                if (getIntent().hasExtra("SHOW_CARDS")) {
                    getIntent().removeExtra("SHOW_CARDS");
                }
                fragment = new DomesticPaymentFragment();
                break;
            case R.id.nav_more:
                if (getIntent().hasExtra("SHOW_CARDS")) {
                    getIntent().removeExtra("SHOW_CARDS");
                }
                fragment = new ProfileFragment();
                tag = "MENU_MORE";
                break;
        }
        if (fragment != null) {
            // The old screen is removed in its own transaction before the replace. Both
            // transactions are committed in order on the same manager.
            Fragment old = getSupportFragmentManager().findFragmentById(R.id.container_menu);
            if (old != null) {
                getSupportFragmentManager().beginTransaction().remove(old).commit();
            }
            // Only the More tab gets the slide animation and the MENU_MORE tag; onBackPressed
            // rebuilds ProfileFragment with the same tag when leaving PreferencesFragment.
            if (R.id.nav_more == menuItem.getItemId()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                transaction.replace(R.id.container_menu, fragment, tag).commit();
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).commit();
            }
        }
    }

    /**
     * Colours the whole title, from character 0 to its length, with text_color through a span, so
     * the popup shows that colour whatever the popup theme uses.
     */
    private void tintMenuItem(MenuItem item) {
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_color)), 0, title.length(), 0);
        item.setTitle(title);
    }

    /**
     * Returns the id of the fragment frame, not a layout resource; getContainerId and
     * getFragmentContainerId pass the same value on.
     */
    @Override
    public int getLayoutId() {
        return R.id.container_menu;
    }

    /** Raised while a payment's MAC step waits for its result. */
    public static boolean paymentMacPending;

    /** The frame the screens are shown in. */
    public int getContainerId() {
        return getLayoutId();
    }

    public int getFragmentContainerId() {
        return getLayoutId();
    }

    /** Hands a screen's result to the same handling as an activity result. */
    public void deliverResult(int requestCode, int resultCode, Intent intent) {
        handleActivityResultCode(requestCode, resultCode, intent);
    }

    /** Closes the side menu and shows the dashboard. */
    public void showHome() {
        // The side menu is closed first so the dashboard is not hidden behind it.
        if (getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showContent();
        }
        // The tag is the canonical class name that createDashboardFragment looks for, so a
        // recreated activity finds this same dashboard.
        Fragment home = ClassMapper.getInstance().createFragment(FragmentCECDashboard.class, null);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_menu, home, FragmentCECDashboard.class.getCanonicalName()).commit();
        bottomNavigation.getMenu().findItem(R.id.nav_dashboard).setChecked(true);
    }

    public void showSelectedScreen() {
        openMenu();
    }

    /** Refreshes the side menu's greeting (user or alias changed). */
    public void refreshMenu() {
        // Acts only once the menu fragment's view exists; an earlier call does nothing.
        Fragment menu = getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu);
        if (menu instanceof HomeMenuFragment && menu.getView() != null) {
            ((HomeMenuFragment) menu).refreshUsername();
        }
    }

    /** The side menu is HomeMenuFragment, filled from build(). */
    @Override
    protected Class getMenuClass() {
        return HomeMenuFragment.class;
    }

    @Override
    public SlidingMenuModel build() {
        return AppMenu.home();
    }

    /**
     * Shows the progress dialog and starts both loaders minTime milliseconds later (at once for 0
     * or less), without holding the main thread while it waits.
     */
    public void refreshAccountsCards(long minTime) {
        // Each call creates and shows a new non-cancellable dialog, which stays up until
        // accountsLoaderCallbacks receives accounts.
        progressDialog = new ProgressDialog(this);
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(this.getResources().getString(R.string.task_waiting_message));
        progressDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Both loaders take fresh ids from loaderIdCounter, so their onCreateLoader runs again
            // on every refresh and builds new GetAccountsTask and GetCardsExecutor instances.
            getSupportLoaderManager().initLoader(loaderIdCounter++, null, accountsLoaderCallbacks);
            getSupportLoaderManager().initLoader(loaderIdCounter++, null, cardsLoaderCallbacks);
        }, minTime);
    }

    /**
     * Acts only on status code "200". When rc is "00" an alert leads to showIntercontConfirm; any
     * other rc gives a failure toast. Either way the web-view parameters are cleared, so
     * INTERCONT_INFO is not raised again for them. A non-200 response leaves them stored.
     */
    @Override
    public void onResult(PaymentResponse resp) {
        if (resp.getStatusCode().equals("200")) {
            if (resp.getRc() != null && resp.getRc().equals("00")) {
                AppUtils.showAlertDialog(this, getString(R.string.common_alert_info_title),
                        getString(R.string.intercont_transfer_error), di -> showIntercontConfirm(resp, di));

            } else {
                Toast.makeText(this, getString(R.string.intercont_transfer_error2), Toast.LENGTH_LONG).show();
            }
            preferences.setInterContWebViewParameters(null);
        }
    }

    /**
     * Builds the confirming money transfer from the response's rrn, terminal and order. The same
     * five fields are stored as amount;currency;rrn;terminal;order, which handleIntercontInfo
     * reads back after the next login if the transfer does not finish. "12.50" becomes 1250 here,
     * and is later read back as the integer 1250.
     */
    private void showIntercontConfirm(PaymentResponse resp, DialogInterface di) {
        // Converts the decimal amount to hundredths, rounded to the nearest, e.g. "12.50" gives
        // 1250.
        int amount = (int) Math.round(Double.parseDouble(transferAmount) * 100);
        PaymentDetails details = new PaymentDetails();
        details.setAmount(amount);
        details.setIban(transferCurrency);
        details.setRrn(resp.getRrn());
        details.setTermId(resp.getTerminal());
        details.setOrderId(resp.getOrder());
        MoneyTransferFragment fragment = new MoneyTransferFragment();
        fragment.withMoneyTransfer(details);
        String prefsParam = amount + ";" + transferCurrency + ";" + resp.getRrn() + ";" + resp.getTerminal() + ";" + resp.getOrder();
        preferences.setInterContMoneyTransferParameters(prefsParam);
        fragment.setCancelable(false);
        fragment.execute(getSupportFragmentManager());
    }

    /**
     * Confirm action of the discard dialog shown when backing out of SendingFragment. It opens
     * DebtInstrumentsStatusFragment on the back stack with enter, exit, pop-enter and pop-exit
     * animations, and then closes the dialog.
     */
    private void showScanSettings(View view) {
        DebtInstrumentsStatusFragment fragment = new DebtInstrumentsStatusFragment();
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out, R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back)
                .addToBackStack(DebtInstrumentsStatusFragment.class.getSimpleName())
                .replace(R.id.container_menu, fragment).commit();
        AppConstants.getCurrentDialog().dismiss();
    }

    /**
     * Resends a stored transfer. The amount must be a whole number of hundredths, as
     * showIntercontConfirm stores it; for example "1250" gives 1250, while "12.50" would throw
     * NumberFormatException.
     */
    private void showIntercontTransferDialog(DialogInterface di) {
        PaymentDetails details = new PaymentDetails();
        details.setAmount(Integer.valueOf(transferAmount));
        details.setIban(transferCurrency);
        details.setRrn(transferReference);
        details.setTermId(transferPurpose);
        details.setOrderId(transferBank);
        MoneyTransferFragment fragment = new MoneyTransferFragment();
        fragment.withMoneyTransfer(details);
        fragment.setCancelable(false);
        fragment.execute(getSupportFragmentManager());
    }

    /**
     * Copies the user properties, accounts, cards and payment configuration into the session,
     * trimming cnp and authCNP. It then starts its own intent again with restart_to_prefs and no
     * animation, and finishes this instance.
     */
    @Override
    public void onResult(UserData userData) {
        RecurringSession.getInstance().setPersIdHash(AppUtils.findValueByKey("persIdHash", userData.getUserProperties(), 0));
        RecurringSession.getInstance().setName(AppUtils.findValueByKey("name", userData.getUserProperties(), 0));
        RecurringSession.getInstance().setSurname(AppUtils.findValueByKey("surname", userData.getUserProperties(), 0));
        RecurringSession.getInstance().setMsisdn(AppUtils.findValueByKey("msisdn", userData.getUserProperties(), 0));
        RecurringSession.getInstance().setConfirmed(AppUtils.findValueByKey("limitsOption", userData.getUserProperties(), 0));
        RecurringSession.getInstance().setBudgetTaxPayerNumber(AppUtils.findValueByKey("budgetTaxPayerNumber", userData.getUserProperties(), 0));
        RecurringSession.getInstance().setCnp(AppUtils.findValueByKey("cnp", userData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setAuthCnp(AppUtils.findValueByKey("authCNP", userData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setAccounts(userData.getAccounts());
        RecurringSession.getInstance().setCards(userData.getCards());
        RecurringSession.getInstance().setPaymentConfig(userData.getPaymentCfg());
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("restart_to_prefs", true);
        startActivity(intent);
        finish();
    }

    /**
     * Stores the new accounts and restarts the activity the same way as onResult(UserData).
     */
    @Override
    public void onResult(AccountsSummary accounts) {
        RecurringSession.getInstance().setAccounts(accounts);
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("restart_to_prefs", true);
        startActivity(intent);
        finish();
    }

    /**
     * A blank accepted alias opens the alias dialog with the server's message, and
     * handleAliasDialogDismiss takes it from there. Otherwise the accepted alias is saved to
     * preferences and to the stored login user, and actions are routed again.
     */
    @Override
    public void onUserAliasNameResult(AliasResult aliasResult) {
        aliasValue = aliasResult.getAliasNameAccepted();
        if (aliasResult.getAliasNameAccepted().trim().isEmpty()) {
            String title = getResources().getString(R.string.alias_dialog_title);
            String message = aliasResult.getResult().getMsg();
            String button = getResources().getString(R.string.common_alert_ok);
            AppConstants.showAliasDialog(ActivityHome.this, title, message, button, "", false, dlg ->
                    handleAliasDialogDismiss(dlg));
        } else {
            if (!alias.equalsIgnoreCase(aliasValue)) {
                alias = aliasValue;
            }
            preferences.setCurrentAlias(aliasValue);
            saveAlias(aliasValue);
            userActionsController.routeActions(buildUserActions());
        }
    }

    /**
     * Same rules as handleAliasEntry: a short unconfirmed alias is refused, a valid one goes to
     * updateAlias, and a confirmed one goes on routing.
     */
    private void handleAliasDialogDismiss(DialogInterface dlg) {
        alias = AppConstants.getAliasValue();
        if (!AppConstants.getConfirmed() && (TextUtils.isEmpty(alias.trim()) || alias.trim().length() < 4)) {
            AppConstants.showConfirmationActivity(this,
                    getResources().getString(R.string.common_alert_info_title),
                    getResources().getString(R.string.alias_dialog_checker),
                    DialogInterface::dismiss);
        } else {
            if (!AppConstants.getConfirmed()) {
                updateAlias(alias);
            } else {
                userActionsController.routeActions(buildUserActions());
            }
        }
    }

    /**
     * Success needs result code "1" and a non-blank accepted alias. The alias is saved in three
     * places, and the serial-number preference is marked so buildUserActions drops ALIAS_UPDATE.
     * The success notice appears only when loadingFlag is off.
     */
    @Override
    public void onResult(AliasResult aliasResult) {
        if (aliasResult.getResult().getCode().equals("1") && !aliasResult.getAliasNameAccepted().trim().isEmpty()) {
            aliasValue = aliasResult.getAliasNameAccepted();
            preferences.setCurrentAlias(aliasValue);
            alias = aliasValue;
            saveAlias(alias);
            if (!AppConstants.loadingFlag) {
                AppConstants.showConfirmationActivity(ActivityHome.this,
                        getResources().getString(R.string.common_alert_info_title),
                        getResources().getString(R.string.alias_proxy_updated),
                        DialogInterface::dismiss);

            }
            preferences.setBooleanPreference(true, ((JimbaApplication) getApplication()).getToken().getSerialNumber());
            userActionsController.routeActions(buildUserActions());
        } else {
            // Clearing loadingFlag on failure makes the next updateAlias open the dialog instead
            // of sending straight away.
            AppConstants.loadingFlag = false;
            String title = getResources().getString(R.string.alias_dialog_title);
            String message = aliasResult.getResult().getMsg();
            String button = getResources().getString(R.string.common_alert_ok);
            AppConstants.showAliasDialog(ActivityHome.this, title, message, button, "", false, this::handleAliasEntry);
        }
    }

    /**
     * Writes the alias into the first stored login user whose downloadId matches the current one.
     * With no match, the list is saved again unchanged.
     */
    private void saveAlias(String alias) {
        List<LoginUser> loginUsers = preferences.getLoginUsers();
        for (LoginUser u : loginUsers) {
            if (u.downloadId.equals(preferences.getCurrentDownloadId())) {
                u.alias = alias;
                break;
            }
        }
        preferences.saveLoginUsers(loginUsers);
    }

    protected LockReceiver createLockReceiver() {
        return LockReceiver.attach(this);
    }

    /**
     * Forwards to handleActivityResultCode, which deliverResult also uses, so activity results and
     * screen results take the same branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        handleActivityResultCode(requestCode, resultCode, intent);
    }

    public void handleActivityResultCode(int requestCode, int resultCode, Intent intent) {
        // The branches are tested in order, so earlier ones win. Request codes 2 and 987 come
        // first, then the "result" extra values 2, 3 and 5, then request codes 1, 10102 and 5001.
        // For example, requestCode 1 with "result" 3 opens transactions, not the accounts branch.
        // The casts assume the side-menu frame holds a HomeMenuFragment.
        if (requestCode == 2) {
            ((HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectItem(BaseFragment2.class);
            toggleSlidingMenu();
        } else if (requestCode == 987 && resultCode == Activity.RESULT_OK) {
            ((HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).openItem(PaymentFragment.class);
        } else if (intent != null && intent.getIntExtra("result", 0) == 2) {
            ((HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectItem(BaseFragment2.class);
            // Same as request code 2: the menu selects BaseFragment2 and the sliding menu is
            // toggled.
            toggleSlidingMenu();
        } else if (intent != null && intent.getIntExtra("result", 0) == 3) {
            // The transactions screen goes on the back stack under "FragmentTransactions", so back
            // returns to the previous screen.
            Fragment fragment = ClassMapper.getInstance().createFragment(TransactionsFragment.class, null);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                    .addToBackStack("FragmentTransactions").commit();
        } else if (intent != null && intent.getIntExtra("result", 0) == 5) {
            // The result is passed on only if the dashboard or one of the two loan screens is on
            // top; any other screen ignores it.
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentById(R.id.container_menu) instanceof FragmentCECDashboard) {
                ((FragmentCECDashboard) fragmentManager.findFragmentById(R.id.container_menu)).onActivityResult(requestCode, resultCode, intent);
            } else if (fragmentManager.findFragmentById(R.id.container_menu) instanceof ListAccountLoanFragment) {
                ((ListAccountLoanFragment) fragmentManager.findFragmentById(R.id.container_menu)).onActivityResult(requestCode, resultCode, intent);
            } else if (fragmentManager.findFragmentById(R.id.container_menu) instanceof LoanDetailsFragment) {
                ((LoanDetailsFragment) fragmentManager.findFragmentById(R.id.container_menu)).onActivityResult(requestCode, resultCode, intent);
            }
        } else if (requestCode == 1 && intent != null) {
            // Needs RESULT_OK. An "item" extra selects that bottom-navigation id, which fires
            // navigationListener; without it the current screen is cast to CurrentAccountsFragment
            // and handed the result.
            if (resultCode == Activity.RESULT_OK) {
                if (intent.hasExtra("item")) {
                    bottomNavigation.setSelectedItemId(intent.getIntExtra("item", 0));
                } else {
                    ((CurrentAccountsFragment) getSupportFragmentManager().findFragmentById(R.id.container_menu))
                            .onActivityResult(requestCode, resultCode, intent);
                }
            }
        } else if (requestCode == 10102) {
            if (resultCode == 101) {
                Log.d("InAppReview", "Ensure that your app has been correctly released on AppGallery.");
            } else if (resultCode == 104) {
                Log.d("InAppReview", "Prompt the user to check the HUAWEI ID sign-in status.");
            }
            Log.d("InAppReview", String.valueOf(resultCode));
        } else if (requestCode == 5001) {
            // Casts the top screen to BarcodePaymentFragment, so it assumes that screen started
            // the request.
            BarcodePaymentFragment paymentFragment = (BarcodePaymentFragment) getSupportFragmentManager().findFragmentById(R.id.container_menu);
            if (paymentFragment != null) {
                paymentFragment.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (intent != null) {
            // The last branch: any other non-null intent selects the "item" extra's id, or 0 when
            // that extra is missing.
            bottomNavigation.setSelectedItemId(intent.getIntExtra("item", 0));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View decorView = this.getWindow().getDecorView();
        // A bottom system inset above zero means a navigation bar is present. The content is then
        // laid out behind it and behind the status bar.
        if (decorView.getRootWindowInsets().getSystemWindowInsetBottom() > 0) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Works in three levels. First the top screen's child back stack; then the activity back
     * stack; otherwise the dashboard goes to the background or a pop is attempted. A
     * BackPressHandler that returns false consumes the press at each level. The trimming and extra
     * steps at the end run in every case.
     */
    @Override
    public void onBackPressed() {
        // With SHOW_CARDS and a tab other than the first, the default back runs first, and the
        // rest of this method still runs afterwards.
        if (getIntent().hasExtra("SHOW_CARDS") && CardsListFragment.currentTabIndex != 0) {
            super.onBackPressed();
        }
        currentFragment = fragmentManager.findFragmentById(R.id.container_menu);
        if (currentFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Only the first child fragment is asked whether it handles back before its stack is
            // popped.
            Fragment frg = currentFragment.getChildFragmentManager().getFragments().get(0);
            if (!(frg instanceof BackPressHandler) || ((BackPressHandler) frg).onBackPressed()) {
                currentFragment.getChildFragmentManager().popBackStackImmediate();
            }
        } else if (getSupportFragmentManager() != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (!(currentFragment instanceof BackPressHandler) || ((BackPressHandler) currentFragment).onBackPressed()) {
                // Leaving preferences rebuilds the More screen with the MENU_MORE tag and
                // re-checks the More item instead of popping.
                if (currentFragment instanceof PreferencesFragment) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                    transaction.replace(R.id.container_menu, new ProfileFragment(), "MENU_MORE").commit();
                    bottomNavigation.getMenu().findItem(R.id.nav_more).setChecked(true);
                } else if (currentFragment instanceof SendingFragment) {
                    AppConstants.showTwoButtonDialog(this,
                            ActivityHome.this.getResources().getString(R.string.common_alert_info_title),
                            ActivityHome.this.getResources().getString(R.string.sfh_discard_scanned_image),
                            ActivityHome.this.getResources().getString(R.string.common_alert_ok),
                            ActivityHome.this.getResources().getString(R.string.sfh_cancel),
                            this::showScanSettings);
                } else if (OpenSavingSecondStepFragment.isScreenActive || OpenSavingsAccountFragment.resumed ||
                        ChangeSavingsAccountFragment.isResumed || ProfileFragment.sProfilePhotoChanged) {
                    // This condition reduces to: the profile photo changed and no RoPay payment is
                    // open. Only then is the back stack popped; otherwise back does nothing while
                    // any of the saving or profile flags is set.
                    if ((!RoPayFragment.paymentOpened || !ProfileFragment.sProfilePhotoChanged) && ProfileFragment.sProfilePhotoChanged) {
                        getSupportFragmentManager().popBackStackImmediate();
                    }
                } else {
                    // Any other screen with a back stack returns to a freshly started home
                    // activity instead of popping.
                    bottomNavigation.getMenu().findItem(R.id.nav_dashboard);
                    Intent intent = new Intent(this, ActivityHome.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            // The dashboard sends the whole task to the background. Other screens pop the
            // framework fragment manager, not the support one.
            if (!(currentFragment instanceof BackPressHandler) || ((BackPressHandler) currentFragment).onBackPressed()) {
                if (currentFragment instanceof FragmentCECDashboard) {
                    moveTaskToBack(true);
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        }

        // Removes primary screens except those among the last two entries; for example, with five
        // fragments only indexes 0 to 2 can be removed.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment frg = fragments.get(i);
            if (isPrimaryFragment(frg) && i < fragments.size() - 2) {
                this.getSupportFragmentManager().beginTransaction().remove(frg).commit();
            }
        }
        // Screens opened from the account overview also get the default back behaviour on top of
        // the handling above.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isFromAccountOverview")) {
            super.onBackPressed();
        }
    }

    /**
     * With no active or connecting network only the no-internet toast appears. Otherwise: a null
     * code gives an error toast; code 1000 gives an SSL warning when the cause's cause is an
     * SSLHandshakeException, or the unavailable screen otherwise; a message containing "503" gives
     * a toast; anything else shows its message in a dialog.
     */
    @Override
    public void onClientError(Storage.ClientException exception) {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            if (exception.getErrorCode() == null) {
                Toast.makeText(this, getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
            } else if (exception.getErrorCode().intValue() == 1000) {
                if (exception.getCause() != null && exception.getCause().getCause() instanceof SSLHandshakeException) {
                    AppUtils.showNotCancelableDialog(this, getString(R.string.rasp_warning), getString(R.string.httpErrorFailedSslHandshake));
                } else {
                    AppUtils.openUnavailable(this);
                }
            } else if (exception.getLocalizedMessage() != null && exception.getLocalizedMessage().contains("503")) {
                Toast.makeText(this, R.string.service_unavilable, Toast.LENGTH_LONG).show();
            } else {
                AlertDialog alert = new AlertDialog.Builder(this).create();
                // applySecureWindow is applied to this dialog's window, as it is to the progress
                // dialog in refreshAccountsCards.
                AppUtils.applySecureWindow(alert.getWindow());
                alert.setTitle(getResources().getString(R.string.common_alert_error_title));
                alert.setMessage(exception.getLocalizedMessage());
                alert.setButton(Dialog.BUTTON_POSITIVE, getResources().getString(R.string.common_alert_ok),
                        (dialog, which) -> dismissDialog(dialog, which));
                alert.show();
            }
        } else {
            AppUtils.showNoInternetToast(this);
        }
    }

    /**
     * Error path of the web-view transfer. Clearing the stored parameters stops INTERCONT_INFO
     * from being raised again, and returning true reports the error as handled here.
     */
    @Override
    public boolean handle(Storage.ClientException e) {
        preferences.setInterContWebViewParameters(null);
        AppConstants.showConfirmationActivity(ActivityHome.this,
                getResources().getString(R.string.common_alert_info_title),
                getResources().getString(R.string.intercont_transfer_error2),
                DialogInterface::dismiss);
        return true;
    }

    /**
     * Shows a themed PopupMenu anchored at the pressed view instead of the framework menu. Only
     * text_value views are highlighted and get copy, share and QR items. Those items use their
     * string resource ids as item ids, which onContextItemSelected switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.CustomPopupMenu);
        PopupMenu popupMenu = new PopupMenu(contextThemeWrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.context_menu, popupMenu.getMenu());
        contextMenuView = v;
        if (v.getId() == R.id.text_value) {
            TextView textValue = (TextView) v;
            textColors = textValue.getTextColors();
            textValue.setBackgroundColor(ContextCompat.getColor(ActivityHome.this, R.color.app_background));
            textValue.setTextColor(ContextCompat.getColor(ActivityHome.this, R.color.text_color));
            MenuItem copy = popupMenu.getMenu().add(0, R.string.copy, 0, getString(R.string.copy));
            MenuItem share = popupMenu.getMenu().add(0, R.string.share, 1, getString(R.string.share));
            MenuItem qr = popupMenu.getMenu().add(0, R.string.qr, 2, getString(R.string.qr));
            tintMenuItem(copy);
            tintMenuItem(share);
            tintMenuItem(qr);
            // Only the text_value case sets a dismiss listener, since only that case has colours
            // to restore.
            popupMenu.setOnDismissListener(m -> closeContextMenu(menu, m));
        }
        popupMenu.setOnMenuItemClickListener(this::onContextItemSelected);
        popupMenu.show();
    }

    /**
     * Builds the share text before checking which item was chosen. It uses the first summary's
     * currency and format arguments in the order owner, IBAN, bank name, currency, SWIFT code. The
     * copy item puts only the bare IBAN on the clipboard.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (accountDetails == null) return false;
        String iban = accountDetails.getAccountNumber();
        String accountOwner = AppUtils.getProductNameOrAlias("accHolderName", accountDetails.getAdditionalProperties());
        SummaryType summaryType = (SummaryType) accountDetails.getSummaries().get(0);
        String currencyCode = summaryType.getCurrency().getCode();
        String accountSwiftCode = "EXMPROBUXXX";
        String bankName = "Example Bank";
        String shareIbanText = String.format(getString(R.string.share_iban_format),
                accountOwner, iban, bankName, currencyCode, accountSwiftCode);
        switch (item.getItemId()) {
            case R.string.copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", iban);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, getString(R.string.iban_copied), Toast.LENGTH_SHORT).show();
                return true;
            case R.string.share:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareIbanText);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                return true;
            case R.string.qr:
                QrCodeFragment qrFragment = new QrCodeFragment();
                Bundle args = new Bundle();
                args.putString("TITLE", getString(R.string.iban));
                args.putString("QR_TEXT", shareIbanText);
                qrFragment.setArguments(args);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The QR screen shows the same share text and goes on the back stack, so back
                // returns to the account screen.
                transaction.replace(R.id.container_menu, qrFragment).addToBackStack(null).commit();
                return true;
        }
        // Ids not built in onCreateContextMenu are passed to the default handling.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
        // Restores fixed colours rather than the ones in textColors, and clears the view so that a
        // second close does nothing.
        if (contextMenuView != null && contextMenuView.getId() == R.id.text_value) {
            TextView textValue = (TextView) contextMenuView;
            textValue.setBackgroundColor(ContextCompat.getColor(ActivityHome.this, R.color.cec_background));
            textValue.setTextColor(ContextCompat.getColor(ActivityHome.this, R.color.text_gray_account));
            contextMenuView = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment factory must be set before super.onCreate, because fragments restored from
        // saved state are created during that call.
        getSupportFragmentManager().setFragmentFactory(new Psd2FragmentFactory(Psd2BankFragment2.customerId, Psd2BankFragment2.selectedAccount, Psd2BankFragment2.selectedAccountInfo, Psd2BankFragment2.selectedPaymentContext));
        super.onCreate(savedInstanceState);
        AppUtils.applyStoredLocale(this);
        setContentView(R.layout.menu_frame);
        AppUtils.applySecureFlag(this);
        setTitle("");
        // homeDialogShown and waitingDialogShown are static, so these dialogs run once per login (logout resets
        // them), not once per activity instance.
        if (!AppConstants.homeDialogShown) {
            // homeDialogShown is set right after execute, so later instances skip this dialog.
            HiddenDialogFragment fragment = new HiddenDialogFragment();
            fragment.init();
            fragment.setCancelable(false);
            fragment.execute(getSupportFragmentManager());
            AppConstants.homeDialogShown = true;
        }
        // Set before the waiting dialog and before buildUserActions, since both read it.
        this.isFemaleUser = "F".equals(RecurringSession.getInstance().getUserType());
        if (!AppConstants.waitingDialogShown) {
            JimbaApplication.from(this).setWaitingDialog(new WaitingDialogFragment());
            if (isFemaleUser) {
                JimbaApplication.from(this).getWaitingDialog().setText(RecurringSession.getInstance().getPrimaryText());
            } else {
                // Non-"F" users get the default text, and their stored primary text is blanked.
                RecurringSession.getInstance().setPrimaryText("");
                JimbaApplication.from(this).getWaitingDialog().setText(RecurringSession.getInstance().getDefaultText());
            }
            JimbaApplication.from(this).getWaitingDialog().execute(getSupportFragmentManager());
            AppConstants.waitingDialogShown = true;
        }
        // setBadgeCount checks parentActivity, so the badge can be updated only once this
        // assignment has run.
        parentActivity = this;
        preferences = new SessionPreferences(this);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);
        analytics = FirebaseAnalytics.getInstance(this);
        // Finishes before any of the later setup runs when a fingerprint step is pending.
        if (AppUtils.isFingerprintPending(this)) {
            finish();
            return;
        }

        AppUtils.setPaymentFlags(
                preferences.isUseCurrentUserFingerprintForLogin(),
                preferences.isUseFingerprintForPayment());

        // Registers the stored HMS token as the push handle. The loader reports to onLoadComplete
        // under id 9, which only logs.
        String token = preferences.getHMSToken();
        if (token != null && !token.isEmpty()) {
            ArrayList<KeyValue> messageParams = new ArrayList<KeyValue>();
            messageParams.add(new KeyValue("PushHandle", preferences.getHMSToken()));
            Loader task = new RegisterPushTask(getApplicationContext(), messageParams, null);
            task.registerListener(9, this);
            task.startLoading();
        }

        // Registers the push registration id only while it is not yet registered as personalized;
        // the result goes to the same logging callback.
        if (GcmUtils.getRegistrationId(this) != null && !GcmUtils.isRegisteredPersonalized(this)) {
            ArrayList<KeyValue> messageParams = new ArrayList<KeyValue>();
            messageParams.add(new KeyValue("PushHandle", GcmUtils.getRegistrationId(this)));
            Loader task = new RegisterPushTask(getApplicationContext(), messageParams, null);
            task.registerListener(9, this);
            task.startLoading();
        }

        try {
            // A failure to set the menu shadow is only printed and does not stop onCreate.
            this.getSlidingMenu().setShadowDrawable(R.drawable.shadow2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.loaderIdCounter = 3;
        this.lockReceiver = this.createLockReceiver();
        this.jimbaApplication = ((JimbaApplication) this.getApplication());
        // The session timer starts here and restarts on every touch through onUserInteraction.
        this.jimbaApplication.restartSessionTimer();
        fragmentManager = getSupportFragmentManager();

        // The start screen is tried in order: an existing dashboard or barcode screen, then a
        // RoPay screen from the intent, then NavigationHelper. If all three give null, the
        // activity finishes.
        currentFragment = createDashboardFragment();

        if (currentFragment == null) {
            currentFragment = RoPayFragment.startFragmentFor(getIntent());
        }
        if (currentFragment == null) {
            currentFragment = NavigationHelper.resolveStartFragment(this, getIntent(), preferences);
        }
        if (currentFragment == null) {
            finish();
            return;
        }

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        getSlidingMenu().setOnOpenListener(this);
        getSlidingMenu().setOnOpenedListener(this);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Tagged with its canonical class name so that createDashboardFragment finds it again
        // after recreation.
        transaction.replace(R.id.container_menu, currentFragment, currentFragment.getClass().getCanonicalName()).commit();

        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            initialMenuId = extra.getInt("menu", 0);
        }
        // Selecting the item fires navigationListener, so the requested tab's screen replaces the
        // start screen.
        if (initialMenuId != 0) {
            bottomNavigation.setSelectedItemId(initialMenuId);
        }
        if (currentFragment instanceof PreferencesFragment) {
            bottomNavigation.getMenu().findItem(R.id.nav_more).setChecked(true);
        }

        this.userViewModel = new ViewModelProvider(this).get(DialogViewModel.class);
        // Runs the pending replace now, so the start screen is attached before any prompt from the
        // router is shown over it.
        fragmentManager.executePendingTransactions();

        userViewModel = new ViewModelProvider(this).get(DialogViewModel.class);
        fragmentManager.executePendingTransactions();

        // Group zero handles legal consent and the forced personal-data update. Group one handles
        // the remaining prompt types. Group two and onDone do nothing.
        userActionsController = new UserActionRouter(new UserActionHandler() {
            @Override
            public void onDone() {
            }

            // The legal dialog reads the campaign in the session. The personal-data dialog either
            // opens the data screen or logs out and restarts.
            @Override
            public void handleGroupZero(UserActionType userActionType) {
                switch (userActionType) {
                    case LEGAL_CONSENT:
                        showLegalDialog(RecurringSession.getInstance().getLegalConsent());
                        break;
                    case PERSONAL_DATA_UPDATE:
                        AppConstants.showCancelableTwoButtonDialog(ActivityHome.this,
                                getString(R.string.info),
                                getString(R.string.force_retail_update),
                                getString(R.string.alias_pay_update),
                                getString(R.string.common_cancel),
                                false,
                                (View view) -> openPersonalData(view),
                                (View view) -> logoutAndRestart(view));
                        break;
                    default:
                        break;
                }
            }

            // Each case opens one prompt. Its answer, through the callbacks of this class, changes
            // the state that buildUserActions checks.
            @Override
            public void handleGroupOne(UserActionType userActionType) {
                switch (userActionType) {
                    case ALIAS_UPDATE:
                        // Starts from the alias saved for the current user; updateAlias then sends
                        // it or asks for it, depending on loadingFlag.
                        alias = preferences.getCurrentUserAlias(ActivityHome.this);
                        updateAlias(alias);
                        break;
                    case GEOLOCATION_CONSENT:
                        showGeolocationConsent();
                        break;
                    case MARKETING_CONSENT:
                        showMarketingDialog(RecurringSession.getInstance().getMarketingConsent());
                        break;
                    case GEOLOCATION_PERMISSION:
                        showGeolocationFragment();
                        break;
                    case GEOLOCATION_PERMISSION_RESOLVE:
                        showCompanyRegistrationDialog();
                        break;
                    case EMAIL_UPDATE:
                        // Clearing emailUpdatePromptPending first keeps buildUserActions from adding EMAIL_UPDATE
                        // again in this process.
                        AppConstants.emailUpdatePromptPending = false;
                        AppConstants.showTwoButtonDialog(ActivityHome.this,
                                getString(R.string.be_aware),
                                getString(R.string.fill_email_desc),
                                getString(R.string.update_email),
                                getString(R.string.not_now),
                                (View view) -> openEmailUpdate(view));
                        break;
                    case INTERCONT_INFO:
                        handleIntercontInfo();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void handleGroupTwo(UserActionType userActionType) {
            }

            // pendingExit is set before the screen is created. The replace has no back stack, so
            // back does not return to the previous screen.
            private void openPersonalData(View view) {
                PersonalDataOverviewFragment.pendingExit = true;
                Fragment fragment = ClassMapper.getInstance().createFragment(PersonalDataOverviewFragment.class, null);
                fragmentManager.beginTransaction()
                        .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();
                AppConstants.getCurrentDialog().dismiss();
            }

            private void openEmailUpdate(View view) {
                PersonalDataOverviewFragment.pendingExit = true;
                Fragment fragment = ClassMapper.getInstance().createFragment(PersonalDataOverviewFragment.class, null);
                fragmentManager.beginTransaction()
                        .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();
                // Marking the email as defined with "1" makes buildUserActions' "0" check fail
                // from now on.
                RecurringSession.getInstance().setUserEmailDefined("1");
                AppConstants.getCurrentDialog().dismiss();
            }

            private void logoutAndRestart(View view) {
                // The session is cleared after the logout and restart has been started.
                AppUtils.logoutAndRestart(ActivityHome.this, new SessionPreferences(ActivityHome.this));
                ((JimbaApplication) getApplication()).clearSession();
            }
        });
        // The first routing happens at the end of onCreate, once the start screen is attached and
        // the view model is ready.
        List<UserActionType> actions = buildUserActions();
        userActionsController.routeActions(actions);

        // Posted so that the bottom bar has built its item views before the badge is attached to
        // one.
        bottomNavigation.post(() -> updateMoreBadge());
    }

    /**
     * Inflates no items. It only hides the title and up arrow and enables a custom action-bar
     * view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        setSupportProgressBarIndeterminateVisibility(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return super.onMenuItemClick(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        currentFragment = fragmentManager.findFragmentById(R.id.container_menu);
        // The home button hides an open soft keyboard before toggling the side menu, so the
        // keyboard is not left over the menu.
        if (item.getItemId() == android.R.id.home) {
            if (inputMethodManager.isAcceptingText() && getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            toggleSlidingMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void detachFromApplication() {
        ((JimbaApplication) getApplication()).removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPausedFlag = true;
        // Removal from the application's list of activities runs through runSafely, so a failure
        // there does not stop onPause.
        AppUtils.runSafely(this::detachFromApplication);
        // The shared static loading dialog is closed and dropped, so a later screen does not find
        // one bound to this paused window.
        if (AppUtils.loadingDialog != null) {
            if (AppUtils.loadingDialog.isShowing()) AppUtils.loadingDialog.dismiss();
            AppUtils.loadingDialog = null;
        }
        if (isFinishing()) {
            releaseResources();
        }
    }

    @Override
    protected void releaseResources() {
        this.lockReceiver.unregister();
    }

    @Override
    protected void onResume() {
        // The steps run in this order. Later screen replacements in this method, such as
        // SHOW_CARDS and a quick shortcut, win over earlier ones.
        super.onResume();
        ProfileFragment profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag(ProfileFragment.TAG);
        // The action bar is hidden while the profile screen is visible and shown for every other
        // screen.
        if (profileFragment != null && profileFragment.isVisible()) {
            Objects.requireNonNull(getSupportActionBar()).hide();
        } else {
            Objects.requireNonNull(getSupportActionBar()).show();
        }
        AppUtils.applyStoredLocale(this);
        // With no location data store the activity finishes at once; isPausedFlag is then still
        // true.
        if (LbsDataStore.getInstance() == null) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(new SessionPreferences(this).getDeepLink())) paymentProcessing = false;
        if (paymentProcessing) {
            // Dismissing the alert starts ActivityHome with CLEAR_TOP, which returns to a single
            // home screen.
            AppUtils.showAlertDialog(this, getString(R.string.common_alert_info_title), getString(R.string.payment_processing), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Intent intent = new Intent(ActivityHome.this, ActivityHome.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ActivityHome.this.startActivity(intent);
                }

            });
            paymentProcessing = false;
        }
        this.isPausedFlag = false;

        if (RecurringSession.getInstance().getSelectedAccount() != null) {
            String accountType = AppUtils.getAccountTypeKey(RecurringSession.getInstance().getSelectedAccount());
            // A selected savings or loan account opens the payment item; any other account selects
            // BaseFragment2 and opens the menu. The selection is then cleared, so this runs once.
            if ("savings".equals(accountType) || "loan".equals(accountType)) {
                ((HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).openItem(PaymentFragment.class);
            } else {
                ((HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).selectItem(BaseFragment2.class);
                openMenu();
            }
        }
        RecurringSession.getInstance().setSelectedAccount(null);

        // The pending exchange-rate flag is cleared afterwards whether or not it was set, so the
        // buy screen opens only once.
        if (RecurringSession.getInstance().isExchangeRatesPending()) {
            ((HomeMenuFragment) getSupportFragmentManager().findFragmentById(R.id.container_frame_slidemenu)).openItem(ExchangeBuyFragment.class);
        }
        RecurringSession.getInstance().setExchangeRatesPending(false);

        // The cards list is forced on every resume while SHOW_CARDS is present, unless
        // CardsListFragment asked to open accounts instead. A "card" extra is passed on as an
        // argument.
        if (getIntent().hasExtra("SHOW_CARDS") && !CardsListFragment.openAccountsOnResume) {
            CardsListFragment fragment = new CardsListFragment();
            if (getIntent().hasExtra("card")) {
                CardData card = getIntent().getParcelableExtra("card");
                Bundle bundle = new Bundle();
                bundle.putParcelable("card", card);
                fragment.setArguments(bundle);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container_menu, fragment).commit();
        }

        AppConstants.routeFromBundle(preferences, getIntent().getExtras(), "MCASH", "REQUEST_MONEY", "domestic", "ROPAY", "SEND_MONEY", "CURRENCY_EXCHANGE");

        // A pending quick-shortcut screen replaces whatever the earlier steps put in the frame.
        Fragment startFragment = NavigationHelper.fragmentForQuickShortcut(this, preferences);
        if (startFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_menu, startFragment, startFragment.getClass().getCanonicalName()).commit();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Only the push-registration loaders from onCreate report here; the result is logged and not
     * checked.
     */
    @Override
    public void onLoadComplete(Loader loader, Object result) {
        logPushRegistration(loader, (ClientResult) result);
    }

    public void logPushRegistration(Loader loader, ClientResult result) {
        Log.i("ActivityHome", "Register for push finished");
    }

    @Override
    public void onUserInteraction() {
        // Every touch restarts the session timer before the default handling runs.
        jimbaApplication.restartSessionTimer();
        super.onUserInteraction();
    }

    public void setMenuHandler(MenuItemListener menuItemListener) {
        menuHandler = menuItemListener;
    }

    public void setAccountDetails(Account accountDetails) {
        this.accountDetails = accountDetails;
    }

    @Override
    public void onTamperingDetected(Set results) {
        // An empty result set shows nothing; any entry shows the warning.
        if (!results.isEmpty()) {
            AppUtils.showRaspWarning(this, results, null);
        }
    }

    @Override
    public boolean isPaused() {
        return this.isPausedFlag;
    }

    /**
     * The count is stored even when no badge view exists yet, so updateMoreBadge can show it
     * later. The float is truncated, so 2.9 gives 2. Values above 99 show "99+", for example 150;
     * zero or less hides the badge.
     */
    public void setBadgeCount(float count) {
        badgeCount = (int) count;
        if (parentActivity != null && moreBadge != null) {
            if (badgeCount > 0) {
                moreBadge.setVisibility(View.VISIBLE);
                String badgeText = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
                moreBadge.setText(badgeText);
            } else {
                moreBadge.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOpen() {
        // Hides the soft keyboard while the side menu opens, then refreshes the greeting. This
        // assumes the menu frame holds a HomeMenuFragment.
        if (this.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        HomeMenuFragment fragment = (HomeMenuFragment) this.fragmentManager.findFragmentById(R.id.container_frame_slidemenu);
        fragment.refreshUsername();
    }

    @Override
    public void onOpened() {
        // Once the menu is fully open, its view is laid out again.
        this.fragmentManager.findFragmentById(R.id.container_frame_slidemenu).getView().requestLayout();
    }

    @Override
    public void cancelPayment(boolean cancel, String orderId) {
        // The pending tab is selected only when the cancel went through; otherwise the QR screen
        // stays.
        if (cancel) {
            selectMenuItem(pendingMenuItem);
        }
    }

    @Override
    public void onResult(StatusResponse2 response2) {
        if (response2 != null && response2.getStatus() != null) {
            // A legal answer echoed back with readCode clears the session, returns to login with
            // CLEAR_TOP and finishes. Actions are then routed again in every case, including after
            // that finish.
            if (AppConstants.legalCode.equalsIgnoreCase(response2.getType()) && response2.getStatus().equalsIgnoreCase(AppConstants.readCode)) {
                ((JimbaApplication) getApplication()).clearSession();
                Intent intent = new Intent(this, ClassMapper.getInstance().resolve(ActivityLogin.class));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        userActionsController.routeActions(buildUserActions());
    }

    @Override
    public void handleResult(StatusResponse4 response) {
        // The stored money-transfer parameters are cleared whatever the code, so the transfer is
        // not replayed at the next login. Code "0" shows the success toast; any other code shows
        // the server message.
        preferences.setInterContMoneyTransferParameters(null);
        if ("0".equals(response.getCode())) {
            Toast.makeText(this, getResources().getString(R.string.sms_alert__success_message), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, response.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the error text briefly and returns false.
     */
    public boolean showErrorToast(Storage.ClientException exception) {
        Toast.makeText(this, exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public boolean shouldHandleError(Storage.ClientException e) {
        // Restarts the activity with restart_to_prefs, as the data result handlers do, and returns
        // false.
        Intent intent = getIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("restart_to_prefs", true);
        startActivity(intent);
        finish();
        return false;
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        // Clearing loadingFlag makes the next alias attempt go through the dialog. Closing the
        // failure notice starts the token dialog.
        AppConstants.loadingFlag = false;
        AppConstants.showConfirmationActivity(ActivityHome.this,
                getResources().getString(R.string.common_alert_info_title),
                getResources().getString(R.string.alias_proxy_update_fail),
                (DialogInterface dlg) -> dismissAndShowTokenDialog(dlg));
        return true;
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        // Shows the error message, and routing goes on when the dialog is dismissed, so the
        // remaining prompts still appear.
        AppConstants.showConfirmationActivity(ActivityHome.this,
                getResources().getString(R.string.common_alert_info_title),
                e.getMessage(), (DialogInterface dlg) -> routeActionsOnDismiss(dlg));
        return true;
    }
}
