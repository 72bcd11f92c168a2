/*
 * Runs the pre-login screen on which the user picks one of the stored login profiles, unlocks that
 * profile's token with a PIN or a biometric prompt, and then finishes login and leaves for the
 * next screen. onCreateView inflates the view once and wires the PIN popup and the biometric
 * cancellation wrapper. onViewCreated builds the list unless exactly one user is stored, and
 * onResume runs an on-demand runtime threat check and may auto-select that single user. Choosing a
 * user writes its data to SessionPreferences and opens the PIN popup. Once six characters are
 * typed, or a biometric scan succeeds, an AsyncTask loads the token and onTokenUnlocked opens the
 * login dialog. Its result flows through onResult, an optional token sync and a
 * contract-provisions dialog into completeLogin, which fills the RecurringSession singleton and
 * starts the target activity.
 */
package hr.telleza.android.prelogin;

import hr.telleza.android.token.TokenStorageKey;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hr.garlador.android.integrity.api.IntegrityListener;
import hr.garlador.android.integrity.api.IntegrityResult;
import hr.garlador.android.integrity.facade.IntegrityFacade;
import hr.garlador.android.integrity.facade.IntegrityFactory;
import hr.telleza.android.AppFragment;
import hr.telleza.android.ActivityLogin;
import hr.telleza.android.ActivityPersonalize;
import hr.telleza.android.JimbaApplication;
import hr.telleza.android.biometricssdk.IBiometricProgress;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.fingerprint.internal.FingerprintAuthenticator;
import hr.telleza.android.fingerprint.internal.FingerprintProvider;
import hr.telleza.android.gcm.PushTokenManager;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.userdata.ProfileImage;
import hr.telleza.android.jimba.userdata.UserRepository;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.prelogin.util.LoginUserAdapter;
import hr.telleza.android.psd2.ais.AISActivity;
import hr.telleza.android.psd2.payflow.PISActivity;
import hr.telleza.android.rasp.portal.model.rasp.RASPDetection;
import hr.telleza.android.romcard_3dsecure.Activity3DSecurePayment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenbasesdk.interfaces.BiometricScanCallback;
import hr.telleza.android.tokenfacadesdk.BiometricAuthenticationMechanism;
import hr.telleza.android.tokenfacadesdk.BiometricPromptText;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.utils.TokenSyncLauncher;
import hr.telleza.android.widget.DismissListener;
import hr.telleza.android.widget.SecurePINLoginPopup;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Campaign;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.KeyValuePair;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OptionMenuList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.UserData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.HiddenDialogFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ProviderExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.WaitingDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * UI login fragment for login with existing user list in local DB
 */
public class UserSelectionFragment extends AppFragment implements LoginUserAdapter.OnUserChosenListener,

        IBiometricProgress, LoginFragment.ResultHandler, LoginFragment.ErrorHandler, ProviderExecutor.ProviderErrorHandler, ProviderExecutor.ProviderResultHandler, HiddenDialogFragment.ResultHandler, HiddenDialogFragment.ErrorHandler, WaitingDialogFragment.ResultHandler, WaitingDialogFragment.ErrorHandler, FingerprintProvider.RegistrationCallback, DismissListener, BiometricScanCallback {

    /**
     * Both integrity fields are replaced on every call to updateUserListVisibility, which creates
     * a new client and starts a new check each time.
     */
    private IntegrityFactory integrityFacade;
    private IntegrityFacade integrityCheck;
    /**
     * Static, so it is shared by every instance; only completeLogin assigns it, and saveLoginUser
     * then persists whatever value it holds.
     */
    public static String tokenType;
    /**
     * Holds the typed PIN once it reaches six characters; the code only checks that it is
     * non-empty before starting the unlock.
     */
    private SecureCharSequence pinHash;
    private ProgressDialog progressDialog;
    /**
     * onSessionReceived sets this to false when it shows the provisions dialog, so completeLogin
     * then runs only from the agree button and not a second time at the end of onSessionReceived.
     */
    private boolean continueNavigation = true;
    /**
     * Set by the provisions dialog buttons; onResult(StatusResponse4) and
     * onContractProvisionsError mark the session expired while it is false.
     */
    private boolean provisionsAccepted = false;
    private JimbaApplication appInstance;
    private SessionPreferences userStore;
    BiometricAuthenticationMechanism biometricMechanism;
    public static boolean autoLoginEnabled = true;
    /**
     * Static download id of the chosen profile; it is the key for the remembered PIN length in
     * onResult and for saveLoginUser in completeLogin.
     */
    public static String selectedUserId = "";
    private TextView searchLabel;
    private EditText searchField;
    private LoginUserAdapter userAdapter;
    /**
     * The stored users that have a token name, in stored order; swipe deletion removes from it and
     * persists it.
     */
    private List<LoginUser> users;
    /**
     * The list the adapter currently shows: it starts as the same list object as users and becomes
     * a new filtered list on each search keystroke, so swipe positions must index into it and not
     * into users.
     */
    private List<LoginUser> shownUsers;
    LoginUser selectedUser;
    private ProfileImage selectedUserData;
    /**
     * One red drawable reused for every swiped row; onChildDraw resets its bounds before each
     * draw.
     */
    private final ColorDrawable deleteBackground = new ColorDrawable(Color.RED);
    private Drawable deleteIcon;
    private View listRootView;
    /**
     * Set when the threat-check result arrives while the fragment is detached or the activity is
     * finishing, so onResume can show the stored result instead of starting a new check.
     */
    private boolean loginDisabled = false;
    /**
     * Bound to the main looper so the delayed threat-check polls run on the UI thread; onPause
     * removes every pending poll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int maxRetries = 5;
    /**
     * Only checkRaspReady increments it, so the five allowed polls count across the fragment's
     * lifetime.
     */
    private int retryCount = 0;
    /**
     * The last autoSelect value passed to onUserChosen; onResume starts a fingerprint scan for a
     * multi-user list only when it is true.
     */
    private boolean autoSelect;
    /**
     * Assigned in onCreateView; the PIN watcher and onDismiss cancel the biometric scan only when
     * it is non-null, while startFingerprint executes its own new task.
     */
    private BiometricTokenTask biometricTask;
    private FingerprintAuthenticator fingerprintManager;
    /**
     * Static flag that onUserChosen and onResume require before they start a biometric scan;
     * onUserChosen clears it after trying, so one assignment allows one automatic attempt from
     * there.
     */
    public static boolean fingerprintPending = false;
    /**
     * Created in onCreateView and recreated for each startFingerprint call; the same object is
     * handed to BiometricTokenTask, so cancelling it here stops the scan that task is waiting on.
     */
    private BiometricScanCallback biometricCancellation;
    private BiometricPromptText biometricPromptText;
    /**
     * Weak reference to the inflated root view; setupUserList does nothing when it is null.
     */
    WeakReference rootViewRef;
    /**
     * Dialog for the threat check; startRaspCheck creates one only when none is showing, which
     * keeps a second check from starting while the first runs.
     */
    private ProgressDialog loadingDialog;
    /**
     * Cached across onCreateView calls, so a recreated view hierarchy reuses the same inflated
     * layout and its listeners.
     */
    View fragmentView = null;
    SecurePINLoginPopup pinPopup;
    /**
     * Read from the IS_DEEP_LINK_OR_SHORTCUT intent extra; when true onUserChosen may start a
     * fingerprint scan even when several users are stored.
     */
    private boolean isDeepLink;
    private Set raspDetections;
    /**
     * Set when a scan starts so onResume and tryFingerprintLogin do not start a second one;
     * onPause, onDismiss and cancelBiometricScanning clear it.
     */
    private boolean fingerprintStarted = false;
    /**
     * Zeroed on first inflation and incremented in each onResume, so the first resume sees 1. With
     * a single stored user, resume 1 auto-chooses it, resume 2 resets the count to 0, and resume 3
     * sees 1 again and auto-chooses again, so auto-selection happens on every other resume.
     */
    public int resumeCount;
    /**
     * Set by onResult(UserData) and read by completeLogin, which has to run after that result
     * arrives.
     */
    public UserData loginData;

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops any biometric prompt tied to this wrapper so it does not outlive the view it was
        // started from.
        biometricCancellation.cancelBiometricScanning();

    }

    private void startRaspCheck() {
        // The task is built before the check, but it is executed only together with a newly shown
        // dialog.
        AsyncTask raspTask = new RaspCheckTask((JimbaApplication) requireActivity().getApplication());

        // A dialog that is still showing means a check is already running; its onRaspResult
        // dismisses that dialog.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new ProgressDialog(requireContext());
            AppUtils.styleDialog(loadingDialog.getWindow());
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage(getResources().getString(R.string.task_waiting_message));
            loadingDialog.show();
            raspTask.execute();
        }
    }

    private void retryRaspCheck() {
        // With retryCount starting at 0, polls are posted while the count is 0 to 4, so at most
        // five polls run about 200 ms apart, roughly one second in all, before the failure is
        // recorded.
        if (retryCount < maxRetries) {
            handler.postDelayed(this::checkRaspReady, 200); // delay 200ms za 5 pokusaja
        } else {
            // No further poll is scheduled after this, so the check is not started again for this
            // fragment instance.
            FirebaseCrashlytics.getInstance().recordException(new Exception("RASPFacade is null after retries."));
        }
    }

    private void checkRaspReady() {
        // The application's threat-check facade may not be ready yet; a null facade counts as a
        // failed poll.
        if (((JimbaApplication) requireActivity().getApplication()).getRaspFacade() != null) {
            postRaspCheck();
        } else {
            retryCount++;
            retryRaspCheck();
        }
    }

    private void showConfirmDialog(String getContent, boolean flag) {
        // Sends the provisions id and the accepted flag through the executor dialog; its answer
        // returns through onResult(StatusResponse4) or onContractProvisionsError.
        ProviderExecutor executor = new ProviderExecutor();
        executor.setProviderAndEnabled(getContent, flag);
        // Uses the activity's fragment manager, unlike the login dialogs, which use the child
        // fragment manager.
        executor.showDialog(getFragmentManager());
    }

    /**
     * Loads the token with the typed PIN off the main thread and passes the result, which is null
     * on failure, to onTokenUnlocked on the main thread.
     */
    private class PinTokenTask extends AsyncTask<Uri, Void, TokenFacade> {

        private SessionPreferences session;
        private String pin;

        @Override
        protected void onPreExecute() {
            session = new SessionPreferences(getActivity());
            // Read in onPreExecute, which runs on the UI thread, so the background step never
            // touches the popup view.
            pin = String.valueOf(pinPopup.getPin());
        }

        protected TokenFacade loadTokenWithPin(Uri... uris) {
            try {
                // The serial number stored in SessionPreferences selects which token to load,
                // together with the fixed storage key and the PIN.
                String serialNumber = session.getSerialNumber();

                return TokenFacade.loadToken(
                        serialNumber,
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),
                        CharArrayExt.valueOf(pin)
                );
            }
            catch (TokenBaseException te) {
                // Any TokenBaseException is turned into a null result for onPostExecute.
                return null;
            }
        }

        protected void onPinTokenLoaded(TokenFacade tokenFacade) {
            onTokenUnlocked(tokenFacade);
        }

        @Override
        protected TokenFacade doInBackground(Uri... uris) {
            return loadTokenWithPin(uris);
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onPinTokenLoaded(tokenFacade);
        }
    }

    /**
     * Walks the whole view tree and gives every view except an EditText a touch listener that
     * hides the soft keyboard, so tapping outside a text field closes it while tapping a field
     * still opens it.
     */
    private void attachKeyboardHider(View view) {

        // add more controls here
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> onTouchHideKeyboard(v, event));
        }
        //If a layout container, iterate over children
        if (view instanceof ViewGroup) {
            // Containers receive the listener themselves and then pass it down to each child
            // recursively.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                attachKeyboardHider(innerView);
            }
        }

    }

    private boolean onTouchHideKeyboard(View v, MotionEvent event) {
        Activity activity = getActivity();
        hideKeyboard(activity);
        // Returning false leaves the touch unconsumed, so the view still gets its normal click
        // handling.
        return false;
    }

    /**
     * Chooses the stored profile for a user: the first profile is the default, and a profile whose
     * download id equals the user's replaces it. For profiles [A, B] and a user with B's id, the
     * loop matches at i = 1 and picks B; with no match A stays. An empty repository leaves the
     * field unchanged, and every return path closes the repository.
     */
    private void loadSelectedUserData(LoginUser loginUser) {

        UserRepository repository = new UserRepository(getActivity());
        repository.open();

        List<ProfileImage> profileImages = repository.getAll();

        if (profileImages != null && profileImages.size() > 0) {

            List<ProfileImage> allImages = repository.getAll();

            // With a null user, such as the call from onCreateView, this first profile is the
            // final choice.
            selectedUserData = allImages.get(0);
        } else {

            repository.close();
            return;
        }

        if (loginUser == null) {

            repository.close();

            return;
        }

        for (int i = 0; i < profileImages.size(); i++) {

            // Compares with equals on the user's downloadId, so that field must be non-null.
            if (loginUser.downloadId.equals(profileImages.get(i).getDownloadId())) {

                ProfileImage item = (ProfileImage) repository.getAll().get(i);

                selectedUserData = item;

                repository.close();

                return;
            }
        }
        repository.close();
    }

    /**
     * Builds the user list screen from the stored users; it returns early if the fragment is no
     * longer attached or the activity is finishing.
     */
    private void setupUserList() {
        Activity act = getActivity();
        if (act == null || act.isFinishing() || !isAdded()) {
            return;
        }
        if (rootViewRef != null) {
            View rootView = (View) rootViewRef.get();

            attachKeyboardHider(rootView);

            // Add new user click listener
            rootView.findViewById(R.id.add_new_user_button).setOnClickListener(this::onAddUserClicked);
            userStore = new SessionPreferences(act);
            users = new ArrayList<>();
            List storedUsers = userStore.getLoginUsers();
            // With no stored users the personalize screen is opened and this activity finishes,
            // while the rest of the method still runs over an empty list.
            if (storedUsers.size() == 0) {
                Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityPersonalize.class));
                startActivity(intent);
                getActivity().finish();


            }
            for (int i = 0; i < storedUsers.size(); i++) {
                // Users without a token name are left out of the list.
                if (((LoginUser) storedUsers.get(i)).tokenName != null) {
                    users.add((LoginUser) storedUsers.get(i));
                }
            }
            // Read again here because setupUserList can run before onCreateView's value is needed
            // by the adapter.
            if (getActivity().getIntent().hasExtra("IS_DEEP_LINK_OR_SHORTCUT")) {
                isDeepLink = getActivity().getIntent().getBooleanExtra("IS_DEEP_LINK_OR_SHORTCUT", false);
            }
            ImageView backGroundImageView = rootView.findViewById(R.id.backuserlist);
            userAdapter = new LoginUserAdapter(act, users, this, isDeepLink);
            // Same list object as users until the first search keystroke.
            shownUsers = users;
            RecyclerView userListView = rootView.findViewById(R.id.user_recycler_view);
            userListView.setLayoutManager(new LinearLayoutManager(act));
            ItemTouchHelper itemTouchHelper =
                    new ItemTouchHelper(swipeCallback);
            itemTouchHelper.attachToRecyclerView(userListView);
            userListView.setAdapter(userAdapter);

            // The decorative background is shown only when two or more users are listed.
            if (users.isEmpty() || (users.size() == 1)) {
                backGroundImageView.setVisibility(View.GONE);
            } else {
                backGroundImageView.setVisibility(View.VISIBLE);
            }


            // show search fields only for longer user lists
            searchLabel = rootView.findViewById(R.id.search_user_label);
            searchField = rootView.findViewById(R.id.search_user_field);
            // The search row appears only for five or more users, for example five users show it
            // and four hide it.
            if (users.size() > 4) {

                searchField.setVisibility(View.VISIBLE);
                searchLabel.setVisibility(View.VISIBLE);
            } else {

                searchField.setVisibility(View.GONE);

                searchLabel.setVisibility(View.GONE);
            }
            searchField.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Case-insensitive substring match on first or last name, else on the alias
                    // when it is non-null; an empty query matches every user because every string
                    // contains the empty string.
                    ArrayList matchingUsers = new ArrayList();
                    for (LoginUser u : users) {
                        if (u.firstName.toLowerCase().contains(searchField.getText().toString().toLowerCase()) || u.lastName.toLowerCase().contains(searchField.getText().toString().toLowerCase())) {
                            matchingUsers.add(u);
                        } else if (u.alias != null && u.alias.toLowerCase().contains(searchField.getText().toString().toLowerCase())) {
                            matchingUsers.add(u);
                        }
                    }
                    //update recyclerview
                    shownUsers = matchingUsers;
                    userAdapter.setUsers(matchingUsers);
                }
            });

            // A single remaining user is chosen at once, with autoSelect false.
            if (this.users.size() == 1) {
                onUserChosen((LoginUser) this.users.get(0), false);
            }
        }

    }

    /**
     * Allows left swipes only and no dragging; a swipe asks for confirmation before it deletes the
     * profile.
     */
    ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // The adapter position indexes shownUsers, which is the list the adapter shows, so it
            // maps to the swiped user even when a search is active.
            int position = viewHolder.getAdapterPosition();
            LoginUser swipedUser = shownUsers.get(position);

            //alert dialog
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            ImageView backGroundImageView = fragmentView.findViewById(R.id.backuserlist);

            alertDialogBuilder.setMessage(R.string.delete_user)
                    .setCancelable(false)
                    .setPositiveButton(getResources().getString(R.string.common_yes), (dialog, which) -> {
                        backGroundImageView.setVisibility(View.GONE);
                        // When no search has run, users and shownUsers are the same list, so the
                        // second remove finds nothing and changes nothing.
                        users.remove(swipedUser);
                        shownUsers.remove(swipedUser);
                        // The full list is persisted, not the filtered one, so users hidden by a
                        // search are kept.
                        userStore.saveUsers(users);
                        userAdapter.notifyItemRemoved(position);
                        // A device id of -1 makes tryFingerprintLogin return early until
                        // onUserChosen stores a real id again.
                        userStore.setDeviceId(-1);
                        userStore.setReturnToLogin(true);
                        userStore.setUsersChanged(true);
                        // The login activity is restarted so the screen is rebuilt from the saved
                        // list.
                        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
                        startActivity(intent);
                    })
                    .setNegativeButton(getResources().getString(R.string.common_no), (dialog, which) -> {

                        dialog.cancel();
                        // Redraws the list so the row that the swipe slid away returns to its
                        // place.
                        userAdapter.notifyDataSetChanged();
                    });
            Dialog alert = alertDialogBuilder.create();
            AppUtils.styleDialog(alert.getWindow());
            alert.show();
            // Refreshes the list right away so the swiped row is drawn normally while the dialog
            // is open.
            userAdapter.notifyDataSetChanged();
        }

        // Paints the red background and the delete icon under a row while it is being swiped;
        // super draws the row itself afterwards, over them.
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {
            View itemView = viewHolder.itemView;

            deleteIcon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_delete_user_36dp);

            // The same margin both centres the icon vertically and insets it from the row edge; a
            // 96 px row with a 36 px icon gives 30 px.
            int iconMarginVertical = (itemView.getHeight() - deleteIcon.getIntrinsicHeight()) / 2;

            // Positive dX is a right swipe, which the callback does not allow; this branch anchors
            // the drawing to the left edge.
            if (dX > 0) {
                int iconLeft = itemView.getLeft() + iconMarginVertical;
                int iconTop = itemView.getTop() + iconMarginVertical;
                int iconRight = itemView.getLeft() + iconMarginVertical + deleteIcon.getIntrinsicWidth();
                int iconBottom = itemView.getBottom() - iconMarginVertical;
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
                deleteBackground.setBounds(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + ((int) dX), itemView.getBottom());
            } else { // Swiping to the left
                // For dX = -200 on a row ending at 1080 px, with that 30 px margin, the icon spans
                // 1014 to 1050 px and the background spans 880 to 1080 px.
                int iconLeft = itemView.getRight() - iconMarginVertical - deleteIcon.getIntrinsicWidth();
                int iconTop = itemView.getTop() + iconMarginVertical;
                int iconRight = itemView.getRight() - iconMarginVertical;
                int iconBottom = itemView.getBottom() - iconMarginVertical;
                deleteIcon.setBounds(iconLeft, iconTop, iconRight, iconBottom);

                deleteBackground.setBounds(itemView.getRight() + ((int) dX),
                        itemView.getTop(), itemView.getRight(), itemView.getBottom());
            }
            deleteBackground.draw(c);
            deleteIcon.draw(c);
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning false means rows are never reordered by dragging.
            return false;
        }
    };

    private void postRaspCheck() {
        // Routed through AppUtils.runOnUiThread because startRaspCheck creates and shows a dialog.
        AppUtils.runOnUiThread(this::startRaspCheck);

    }

    private void callUnlockToken() {
        // Records user activity in the application before the unlock starts.
        JimbaApplication.getInstance(requireContext()).lastActivityTime = System.currentTimeMillis();
        // The serial executor runs PIN unlock attempts one at a time, in order.
        new PinTokenTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // The dialog appears after the task has been queued; onTokenUnlocked dismisses it.
        showProgressDialog(getString(R.string.task_waiting_message));
    }

    private void showWaitAfterUnlock() {
        // Requests location before the login dialog opens; the login result handler later marks
        // geolocation as pending.
        AppConstants.requestLocation(getActivity());

        // The login dialog's outcome returns through the result and error handler methods this
        // fragment implements.
        LoginFragment pgeDialog = new LoginFragment();
        pgeDialog.configure();
        pgeDialog.setCancelable(false);
        pgeDialog.showDialog(getChildFragmentManager());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared so the next resume may start a new scan.
        fingerprintStarted = false;
        // Drops pending threat-check polls so none fires while the fragment is paused.
        handler.removeCallbacksAndMessages(null);


    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This may be called multiple times between onStart() / onStop()
     * in cases when onPause() / onResume() is called.
     */
    @Override
    public void onResume() {
        // Counted before super.onResume so the single-user check below sees this resume.
        resumeCount++;
        super.onResume();
        // A threat result that arrived while detached is shown now instead of running a new check.
        if (loginDisabled) {
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            AppUtils.showLoginDisabled(requireContext(), raspDetections, requireContext().getString(R.string.login_disabled));
        } else {
            if (((JimbaApplication) requireActivity().getApplication()).getRaspFacade() != null) {
                postRaspCheck();
            } else {
                retryRaspCheck();
            }
        }
        // With exactly one stored user the list is hidden and that user is chosen, on alternating
        // resumes as traced on resumeCount; otherwise the list is shown.
        if (userStore.getLoginUsers().size() == 1) {
            if (resumeCount == 0x00000001) {
                updateUserListVisibility(true);
                onUserChosen((LoginUser) userStore.getLoginUsers().get(0), false);
            } else {
                resumeCount = 0x00000000;
            }
        } else {
            updateUserListVisibility(false);
        }


        // Auto-start for a multi-user list needs the pending flag, an auto selection and no scan
        // already running.
        if (showFingerprintLogin() && fingerprintPending && (autoSelect == true) && !fingerprintStarted) {
            boolean fingerprintLogin = userStore.isFingerprintLoginEnabled();
            boolean fingerprintPayment = userStore.isFingerprintPaymentEnabled();


            // Only for more than one user; the single-user case starts its scan from onUserChosen.
            if (fingerprintLogin && fingerprintPayment && userStore.getLoginUsers().size() > 1) {
                tryFingerprintLogin();
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host activity to be a BaseSlidingMenuActivity.
        BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) getActivity();
        if (activity != null) {

            activity.getSupportActionBar().hide();


        }

        // With exactly one stored user the list is not built, so its adapter and search field stay
        // null, and onResume shows the single-user layout instead.
        if (userStore.getLoginUsers().size() != 0x00000001) {
            setupUserList();
        }

    }

    private static void hideKeyboard(Activity activity) {
        InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
        // The window token comes from the current focus, so a view must hold focus when the
        // keyboard is accepting text.
        if (imm.isAcceptingText()) { // verify if the soft keyboard is open
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * Creates a new non-cancellable dialog each time and keeps only the latest in progressDialog,
     * which onTokenUnlocked and onBiometricTokenLoaded dismiss.
     */
    private void showProgressDialog(String message) {
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.styleDialog(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /// 2FA related
    private class BiometricTokenTask extends AsyncTask<BiometricScanCallback, Void, TokenFacade> {

        private SessionPreferences session;

        @Override
        protected void onPreExecute() {
            // Created on the UI thread before the background step reads the serial number from it.
            session = new SessionPreferences(getActivity());
        }

        protected TokenFacade loadTokenWithBiometrics(BiometricScanCallback... biometricScanCallbacks) {
            try {
                String serialNumber = session.getSerialNumber();
                return TokenFacade.loadTokenWithBiometrics(
                        serialNumber,

                        // Provide password
                        CharArrayExt.valueOf(TokenStorageKey.VALUE),

                        // Cancellation wrapper for the biometric scan
                        biometricScanCallbacks[0],

                        // Biometric progress listener
                        UserSelectionFragment.this,

                        // Provide format of biometric prompt
                        biometricPromptText,

                        true,

                        // Provide the mechanism to be used
                        BiometricAuthenticationMechanism.BIOMETRIC_PROMPT_BIOMETRICS,

                        null
                );

            } catch (TokenBaseException e) {
                // Any TokenBaseException becomes a null result, which onBiometricTokenLoaded
                // ignores apart from dismissing the dialog.
                return null;
            }
        }

        protected void onBiometricTokenLoaded(TokenFacade tokenFacade) {


            // Dismisses the dialog that onFingerAuthenticated showed, whether or not loading
            // succeeded.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            if (tokenFacade != null) {
                // The flag is set before onTokenUnlocked runs so later steps can tell that this
                // unlock was biometric.
                AppConstants.biometricUnlock = true;
                onTokenUnlocked(tokenFacade);
            }


        }

        @Override
        protected TokenFacade doInBackground(BiometricScanCallback... biometricScanCallbacks) {
            return loadTokenWithBiometrics(biometricScanCallbacks);
        }

        @Override
        protected void onPostExecute(TokenFacade tokenFacade) {
            onBiometricTokenLoaded(tokenFacade);
        }
    }

    /**
     * Shared end of both unlock paths: it stores the token facade on the application and opens the
     * login dialog only while the fragment is resumed, so a result that arrives while paused is
     * stored without opening the dialog.
     */
    public void onTokenUnlocked(TokenFacade lastUnlockedTokenFacade) {

        if (progressDialog != null) {
            progressDialog.dismiss();
            // Nulled so a later check does not dismiss a dialog that is already gone.
            progressDialog = null;
        }
        appInstance.setTokenFacade(lastUnlockedTokenFacade);
        if (isResumed()) {
            showWaitAfterUnlock();
        }
    }

    @Override
    public void onDismiss() {
        // Resetting the flag lets a later resume or user choice start a new scan.
        fingerprintStarted = false;
        if (biometricTask != null) {
            biometricCancellation.cancelBiometricScanning();
        }

    }

    /**
     * As this fragment's own BiometricScanCallback it only clears the started flag; the scan
     * itself is stopped through the wrapper in biometricCancellation.
     */
    @Override
    public void cancelBiometricScanning() {
        fingerprintStarted = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //earlier user selection
        if (fragmentView == null) {

            // Only the first call, with no cached view, inflates and wires everything; later calls
            // return the cached view.
            if (getActivity().getIntent().hasExtra("IS_DEEP_LINK_OR_SHORTCUT")) {
                isDeepLink = getActivity().getIntent().getBooleanExtra("IS_DEEP_LINK_OR_SHORTCUT", false);
            }
            fragmentView = inflater.inflate(R.layout.fragment_user_selection, container, false);
            // Zeroed so the first onResume counts 1, which triggers the single-user
            // auto-selection.
            resumeCount = 0x00000000;
            AppConstants.userSelectionActive = true;

            rootViewRef = new WeakReference<>(fragmentView);

            BottomNavigationView nav = getActivity().findViewById(R.id.bottom_navigation);
            // Requires the host layout to contain bottom_navigation; a null lookup here would
            // throw.
            nav.setVisibility(View.GONE);

            pinPopup = fragmentView.findViewById(R.id.edit_enter_pin_1);

            // 2FA
            userStore = new SessionPreferences(getActivity().getApplicationContext());
            appInstance = (JimbaApplication) getActivity().getApplication();

            // Initialize fingerprint manager
            try {
                // Any failure leaves fingerprintManager null, which showFingerprintLogin treats as
                // no fingerprint support.
                fingerprintManager = FingerprintAuthenticator.getInstance(getActivity());
            } catch (Exception e) {

            }

            biometricTask = new BiometricTokenTask();

            // The cancellation wrapper is created for the legacy mechanism, while
            // BiometricTokenTask loads the token with the prompt-based mechanism.
            biometricMechanism = BiometricAuthenticationMechanism.LEGACY_BIOMETRICS;
            try {
                biometricCancellation = TokenFacade.createBiometricsCancellationWrapper(
                        biometricMechanism
                );
            } catch (TokenBaseException e) {
                // Failing to create the wrapper aborts view creation with an unchecked exception.
                throw new RuntimeException(e);
            }

            biometricPromptText = AppUtils.createPromptText(getActivity(), R.string.fingerprint_auth_title);


            // Preselects the first stored profile so the PIN watcher can restore a device id even
            // before a user is chosen.
            loadSelectedUserData(null);


            //2fa pin handling with popup
            pinPopup.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    String text = pinPopup.getText() != null ? pinPopup.getText().toString() : null;
                    // Fires on every change once the text is six or more characters long, so each
                    // character typed past the sixth queues another unlock attempt.
                    if (text != null && text.length() >= 6) {
                        // restore the device id of the selected profile before unlocking the token
                        if (userStore != null && selectedUserData != null) {
                            userStore.setDeviceId(selectedUserData.getDeviceId());
                        }

                        // Clears any biometric token so this unlock goes only through the PIN.
                        appInstance.setBiometricToken(null);
                        pinHash = SecureCharSequence.ofString(text);
                        if (biometricTask != null) {

                            // Stops a running biometric prompt so the PIN and biometric unlocks do
                            // not run together.
                            biometricCancellation.cancelBiometricScanning();

                        }

                        if (pinHash.toString().length() > 0) {


                            callUnlockToken();
                        }
                    }
                }


            });

            // Same view as fragmentView; updateUserListVisibility and onUserChosen look up their
            // views through it.
            listRootView = fragmentView;
        } else {
            // On a recreated view the previous choice is restored and the PIN popup is opened
            // again for that user.
            if (selectedUserData != null && selectedUser != null) {
                onUserChosen(selectedUser, false);
                pinPopup.performClick();
                pinPopup.bindUser(selectedUser);
            }
        }


        return fragmentView;


    }

    /**
     * Toggles the list controls for single-user mode, using INVISIBLE so the layout keeps their
     * space, and shows search for five or more stored users. It also starts a new integrity check
     * on every call.
     */
    private void updateUserListVisibility(boolean isSingleUser) {
        if (userStore.getLoginUsers().size() > 4) {
            listRootView.findViewById(R.id.search_user_label).setVisibility(View.VISIBLE);
            listRootView.findViewById(R.id.search_user_field).setVisibility(View.VISIBLE);

        } else {
            listRootView.findViewById(R.id.search_user_label).setVisibility(View.GONE);
            listRootView.findViewById(R.id.search_user_field).setVisibility(View.GONE);
        }
        listRootView.findViewById(R.id.select_user_label).setVisibility(isSingleUser ? View.INVISIBLE : View.VISIBLE);
        listRootView.findViewById(R.id.user_recycler_view).setVisibility(isSingleUser ? View.INVISIBLE : View.VISIBLE);
        listRootView.findViewById(R.id.add_new_user_button).setVisibility(isSingleUser ? View.INVISIBLE : View.VISIBLE);

        // Create integrity provider instance.
        integrityFacade = new IntegrityFactory(requireActivity().getApplicationContext());
        integrityCheck = integrityFacade.createClient("INTEGRITY_LICENSE_KEY_PLACEHOLDER");
        // Start checking.
        integrityCheck.check(new IntegrityListener() {
            @Override
            public void onStart(IntegrityResult.Failure failure) {

                AppUtils.showAlert(requireContext(), requireContext().getString(R.string.rasp_warning), requireContext().getString(R.string.integrity_check));


            }

            @Override
            public void onFinish(IntegrityResult.Success success) {

            }
        });

    }

    /**
     * Completes login from loginData: copies user properties into the RecurringSession singleton,
     * picks pending campaigns, persists this login user and starts the screen chosen by the
     * fragment arguments. loginData must already be set by onResult(UserData).
     */
    private void completeLogin() {

        AppUtils.applyFingerprintFlags(userStore.isFingerprintActive(), userStore.isFingerprintConfirmed());
        AppConstants.sessionStarted = true;
        // Each property is looked up by key in the user properties list with the trailing argument
        // 0.
        RecurringSession.getInstance().setUserEmailDefined(AppUtils.getParameter("isUserEmailDefined", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setRopayOption(AppUtils.getParameter("ropayOption", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setPersIdHash(AppUtils.getParameter("persIdHash", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setUserId(AppUtils.getParameter("userId", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setFirstName(AppUtils.getParameter("name", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setLastName(AppUtils.getParameter("surname", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setAddressLine(AppUtils.getParameter("address", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setMobileNumber(AppUtils.getParameter("msisdn", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setUserType(AppUtils.getParameter("userType", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setValidFlag(AppUtils.getParameter("mandatoryDataUpdate", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setPersId(AppUtils.getParameter("persId", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setAuthPersId(AppUtils.getParameter("authPersId", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setConfirmed(AppUtils.getParameter("limitsOption", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setBudgetTaxPayerNumber(AppUtils.getParameter("budgetTaxPayerNumber", loginData.getUserProperties(), 0));
        RecurringSession.getInstance().setCnp(AppUtils.getParameter("cnp", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setAuthCnp(AppUtils.getParameter("authCNP", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setCui(AppUtils.getParameter("cui", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setVignetteAuth(AppUtils.getParameter("vignetteAuth", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setPsd2AccInfoClientId(AppUtils.getParameter("psd2AccInfoClientId", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setEligibleForScanFromHome(AppUtils.getParameter("isEligibleForScanFromHome", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setGroupamaOption(AppUtils.getParameter("groupamaOption", loginData.getUserProperties(), 0).trim());
        RecurringSession.getInstance().setGeolocationConsent(AppUtils.getParameter("geolocationConsent", loginData.getUserProperties(), 0));

        // Marked complete only after all properties above are copied.
        RecurringSession.getInstance().setLoginCompleted(true);

        // Both campaigns are cleared first so values from an earlier login do not remain when none
        // match now.
        RecurringSession.getInstance().setLegalCampaign(null);
        RecurringSession.getInstance().setMarketingCampaign(null);

        ArrayList returnableArray = loginData.getCampaigns();

        for (int i = 0; i < returnableArray.size(); i++) {

            // A campaign whose consent status equals noCode sets the marketing or legal campaign
            // by type; a legal campaign with status readCode also sets the legal one. Later
            // matches overwrite earlier ones, so for [legal/read, legal/no] the second one is
            // kept.
            if (((Campaign) loginData.getCampaigns().get(i)).getConsentStatus().equalsIgnoreCase(AppConstants.noCode)) {

                if (((Campaign) returnableArray.get(i)).getCampaignType().equalsIgnoreCase(AppConstants.marketingCode)) {

                    RecurringSession.getInstance().setMarketingCampaign((Campaign) returnableArray.get(i));
                } else if (((Campaign) returnableArray.get(i)).getCampaignType().equalsIgnoreCase(AppConstants.legalCode)) {

                    RecurringSession.getInstance().setLegalCampaign((Campaign) returnableArray.get(i));
                }
            } else if (((Campaign) returnableArray.get(i)).getCampaignType().equalsIgnoreCase(AppConstants.legalCode) && ((Campaign) returnableArray.get(i)).getConsentStatus().equalsIgnoreCase(AppConstants.readCode)) {
                RecurringSession.getInstance().setLegalCampaign((Campaign) returnableArray.get(i));
            }
        }

        // With no selected user and a single stored profile, register that profile as the current one
        UserRepository repository = new UserRepository(getActivity());
        repository.open();

        List<ProfileImage> profileImages = repository.getAll();

        repository.close();

        // Runs only when no download id is stored and exactly one profile exists; that profile
        // then supplies the id, and the token name and device id are filled in.
        if ((userStore.getDownloadId() == null) && (profileImages.size() == 1)) {

            selectedUserId = profileImages.get(0).getDownloadId();
            tokenType = "TokenMbanking";
            userStore.setTokenName("TokenMbanking");
            userStore.setDownloadId(selectedUserId);
            userStore.setDeviceId(((JimbaApplication) requireActivity().getApplication()).getDevice().getId());

        }

        String token = ((JimbaApplication) requireActivity().getApplication()).getToken().getTokenId();
        userStore.setTokenId(token);
        // Persists the login user under selectedUserId with the name, surname and alias from the
        // properties plus the current biometric flags from SessionPreferences.
        userStore.saveLoginUser(selectedUserId, AppUtils.getParameter("name", loginData.getUserProperties(), 0), AppUtils.getParameter("surname", loginData.getUserProperties(), 0), tokenType,
                token, userStore.getProfilePhoto(), userStore.isFingerprintActive(), userStore.isBiometricsEnabled(), userStore.isFingerprintConfirmed(), AppUtils.getParameter("alias", loginData.getUserProperties(), 0));

        RecurringSession.getInstance().setAccountInfo(loginData.getAccounts());
        RecurringSession.getInstance().setCards(loginData.getCards());
        RecurringSession.getInstance().setPaymentCfgValue(loginData.getPaymentCfg().getInternalFrmRules());
        RecurringSession.getInstance().setPaymentCfg(loginData.getPaymentCfg());

        Intent intent;
        // The argument type selects the target: SECURE3D, AIS and PIS match exact case, NAVIGATE
        // and FORCE_NAVIGATE ignore case, and each of these carries the fragment arguments on.
        if (getArguments() != null && "SECURE3D".equals(getArguments().getString("type", ""))) {
            intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(Activity3DSecurePayment.class));
            intent.putExtras(getArguments());
            // add AIS
        } else if (getArguments() != null && "AIS".equals(getArguments().getString("type", ""))) {
            intent = new Intent(getActivity(), AISActivity.class);
            intent.putExtras(getArguments());
        } else if (getArguments() != null && "PIS".equals(getArguments().getString("type", ""))) {
            intent = new Intent(getActivity(), PISActivity.class);
            intent.putExtras(getArguments());

        } else if (getArguments() != null && ("NAVIGATE".equalsIgnoreCase(getArguments().getString("type")) || "FORCE_NAVIGATE".equalsIgnoreCase(getArguments().getString("type")))) {
            intent = new Intent(getActivity(), ActivityHome.class);
            intent.putExtras(getArguments());
        } else {
            // Without a matching type the home screen starts in a cleared task and receives this
            // activity's intent extras.
            intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
                intent.putExtras(getActivity().getIntent().getExtras());
            }
        }
        AppConstants.loadingFlag = false;
        startActivity(intent);
        // Finishes the login activity so Back does not return to it.
        requireActivity().finish();
    }

    private void openPersonalize() {
        Activity activity = getActivity();
        // Skips the navigation when the fragment is detached or the activity is finishing.
        if (activity != null && !activity.isFinishing() && isAdded()) {
            Intent intent = new Intent(activity, ClassMapper.getInstance().resolve(ActivityPersonalize.class));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void onAddUserClicked(View view){
        openPersonalize();

    }

    /**
     * Turns off biometric login and payment in SessionPreferences and AppUtils, removes the
     * current user by its stored download id and opens the login activity; this activity is not
     * finished here.
     */
    public void logoutToLogin(){
        userStore.setReturnToLogin(true);
        userStore.setFingerprintInitialized(false);
        AppUtils.setBiometricsEnabled(getContext(), false);
        userStore.setUseFingerprintForLogin(false);
        AppUtils.setLoginBiometrics(getContext(), false, requireActivity());
        userStore.setUseFingerprintForPayment(false);
        AppUtils.setPaymentBiometrics(getContext(), false, requireActivity() );
        userStore.removeUser(userStore.getDownloadId());
        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
        startActivity(intent);
    }

    @Override
    public void onResult(UserData result) {
        // Marks login finished and geolocation pending before any token work.
        Log.d("GEOLOCATION", "Login finished");
        userStore.setLoginFinished(true);
        userStore.setGeolocationPending(true);

        loginData = result;
        // Without fingerprint login the token is synced with the typed PIN first, behind a dialog,
        // and handleLoginData continues afterwards; with fingerprint login the session is handled
        // at once.
        if (!userStore.isFingerprintLoginEnabled()) {
            // Remembers the length of the PIN the bank accepted, which enables automatic
            // completion next time.
            if (pinPopup.getPin().length() > 0) userStore.setIntPreference(selectedUserId, pinPopup.getPin().length());
            progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.task_waiting_message), true, false);
            AppUtils.styleDialog(progressDialog.getWindow());

            new TokenSyncLauncher().start(getActivity(), pinPopup.getPin(), () -> handleLoginData(result));
        } else {
            ((JimbaApplication) getActivity().getApplication()).clearSessionState();
            onSessionReceived(result.getUserProperties());
        }
    }

    /**
     * Continues to the session step only while the dialog from onResult is still showing; an
     * exception from dismissing it is ignored.
     */
    private void handleLoginData(UserData result) {
        if (progressDialog != null && progressDialog.isShowing()) {

            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }

            ((JimbaApplication) getActivity().getApplication()).clearSessionState();
            onSessionReceived(result.getUserProperties());
        }
    }

    /**
     * Shows the contract provisions dialog when the login data asks for it, otherwise completes the login.
     */
    public void onSessionReceived(ArrayList responseData) {
        // Looks for a non-empty contractProvisions text and, for each non-empty
        // contractProvisionsID, shows a dialog with that text. For properties with text T and id
        // 42, agreeing sends 42 with true and completes login, and disagreeing sends 42 with false
        // without completing it. Text without an id shows nothing.
        for (KeyValuePair key : (ArrayList<KeyValuePair>) responseData) {
            // Check for null is needed for comparison.
            if ("contractProvisions".equalsIgnoreCase(key.getKey()) && (key.getValue() != null && key.getValue().length() > 0)) {
                for (KeyValuePair data : (ArrayList<KeyValuePair>) responseData) {
                    // Check for null is needed for comparison.
                    if ("contractProvisionsID".equalsIgnoreCase(data.getKey()) && (data.getValue() != null && data.getValue().length() > 0)) {
                        continueNavigation = false;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setMessage(key.getValue());
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.dialog_button_agree), (dialog, which) -> {
                                    provisionsAccepted = true;
                                    showConfirmDialog(data.getValue(), provisionsAccepted);
                                    completeLogin();

                                });
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.dialog_button_disagree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        provisionsAccepted = false;
                                        showConfirmDialog(data.getValue(), provisionsAccepted);
                                    }
                                });
                        Dialog alert = alertDialogBuilder.create();
                        AppUtils.styleDialog(alert.getWindow());
                        alert.show();
                    }
                }
            }
        }
        // True unless a provisions dialog was shown above.
        if (continueNavigation) {
            completeLogin();
        }
    }

    @Override
    public void onResult(OptionMenuList result) {
        RecurringSession.getInstance().setOptionMenus(result.getOptionMenus());

        Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityHome.class));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            intent.putExtras(getActivity().getIntent().getExtras());
        }
        if (getArguments() != null && "SECURE3D".equals(getArguments().getString("type", ""))) {
            intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(Activity3DSecurePayment.class));
            intent.putExtras(getArguments());
        }

        if (getArguments() != null && "AIS".equals(getArguments().getString("type", ""))) {
            intent = new Intent(getActivity(), AISActivity.class);
            intent.putExtras(getArguments());
        }

        if (getArguments() != null && "PIS".equals(getArguments().getString("type", ""))) {
            intent = new Intent(getActivity(), PISActivity.class);
            intent.putExtras(getArguments());
        }

        if (getArguments() != null && ("NAVIGATE".equalsIgnoreCase(getArguments().getString("type")) || "FORCE_NAVIGATE".equalsIgnoreCase(getArguments().getString("type")))) {
            intent = new Intent(getActivity(), ActivityHome.class);
            intent.putExtras(getArguments());
        }

        AppConstants.loadingFlag = false;

        // The login activity is finished so Back does not return to it.
        startActivity(intent);
        requireActivity().finish();
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        // Any client error here opens the hidden dialog, and the method returns false.
        HiddenDialogFragment pgeDialog = new HiddenDialogFragment();
        pgeDialog.init();
        pgeDialog.setCancelable(false);
        pgeDialog.showDialog(getChildFragmentManager());
        return false;

    }

    @Override
    public void onResult(StatusResponse4 result) {
        // Runs after the provisions answer was sent; a declined answer marks the session expired.
        if (!provisionsAccepted) {
            ((JimbaApplication) getActivity().getApplication()).markSessionExpired();
        }
    }

    /**
     * Resets device id, PIN token, token facade and biometric token so the next attempt starts
     * clean. Error code 100000007 logs out to the login screen; otherwise a toast is shown by
     * code, and a single stored user is chosen again to reopen PIN entry. Always returns true.
     */
    @Override
    public boolean handleExtendedLoginError(Storage.ClientException e) {
        userStore.setDeviceId(-1);
        appInstance.setPinToken(null);
        try {
            // Releasing the token may throw, which is only printed, so the reset below still runs.
            if (appInstance.getToken().getTokenFacade() != null) appInstance.getToken().getTokenFacade().releaseToken();
        } catch (TokenBaseException tbe) {
            tbe.printStackTrace();
        }

        appInstance.setBiometricToken(null);



        if (e.getErrorCode() != null && e.getErrorCode().intValue() == 100000007) {

            logoutToLogin();

        } else {
            if (e.getErrorCode() == null) {

                Toast.makeText(getActivity(), getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
            } else if (e.getErrorCode().intValue() == 1000) {
                // For code 1000 the network state decides: offline shows the connection error,
                // online shows the no_iternet_connection toast.
                boolean connectedToNetwork = AppUtils.isNetworkAvailable((ConnectivityManager) requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE));
                if (!connectedToNetwork) {
                    AppUtils.showConnectionError(requireContext());
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();

                }

            } else {
                Toast.makeText(getActivity(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();

            }
            if (userStore.getLoginUsers().size() == 1) {
                onUserChosen((LoginUser) userStore.getLoginUsers().get(0), false);
            }
        }
        return true;
    }

    /**
     * Same reset as handleExtendedLoginError. Codes 100000009 and 100000006 also remove the user,
     * clear the push token, mark the user disabled and open the login screen, then still fall
     * through to the message branches below, where they reach the final confirmation.
     */
    @Override
    public boolean handleLoginError(Storage.ClientException e) {
        userStore.setDeviceId(-1);
        appInstance.setPinToken(null);
        try {
            if (appInstance.getToken().getTokenFacade() != null) appInstance.getToken().getTokenFacade().releaseToken();
        } catch (TokenBaseException tbe) {
            tbe.printStackTrace();
        }

        appInstance.setBiometricToken(null);

        if (e.getErrorCode() != null && (e.getErrorCode().intValue() == 100000009 || e.getErrorCode().intValue() == 100000006)) {
            userStore.setDeviceId(-1);
            userStore.removeUser(userStore.getDownloadId());
            PushTokenManager.updateToken(requireContext(), null);
            userStore.setUserDisabled(true);

            Intent intent = new Intent(getActivity(), ClassMapper.getInstance().resolve(ActivityLogin.class));
            startActivity(intent);
        }

        // Stores the server message for the disabled-user notice before logging out.
        if (e.getErrorCode() != null && e.getErrorCode().intValue() == 100000007) {

            userStore.setDisabledMessage(e.getMessage());
            logoutToLogin();

        } else {
            if (e.getErrorCode() == null) {

                Toast.makeText(getActivity(), getResources().getString(R.string.common_alert_error_title), Toast.LENGTH_LONG).show();
            } else if (e.getErrorCode().intValue() == 10001 && !AppUtils.errorShown) {
                AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_error_title), e.getMessage(), null);
                AppUtils.errorShown = true;
            }
            else if (e.getErrorCode().intValue() == 1000 && !AppUtils.errorShown) {
                boolean connectedToNetwork = AppUtils.isOnline(requireContext());
                if (!connectedToNetwork) {
                    AppUtils.showConnectionError(requireContext());
                    AppUtils.errorShown = true;
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_iternet_connection), Toast.LENGTH_LONG).show();

                }

            } else {
                AppConstants.showConfirmationActivity(getActivity(), getResources().getString(R.string.common_alert_error_title), e.getMessage(), null);
            }
            // A single stored user is chosen again so the PIN entry reopens for another attempt.
            if (userStore.getLoginUsers().size() == 1) {
                onUserChosen((LoginUser) userStore.getLoginUsers().get(0), false);
            }
        }
        return true;
    }

    @Override
    public void handleResult(CardsResponse result) {
        // The response is stored only when its status string equals "200"; the hidden dialog opens
        // in every case.
        if (result.getStatus() != null && result.getStatus().equals("200")) {
            RecurringSession.getInstance().setCardsResponse(result);
        }
        HiddenDialogFragment pgeDialog = new HiddenDialogFragment();
        pgeDialog.init();
        pgeDialog.setCancelable(false);
        pgeDialog.showDialog(getChildFragmentManager());


    }

    @Override
    public boolean onContractProvisionsError(final Storage.ClientException e) {
        // As with the provisions result, a declined answer marks the session expired; returns
        // true.
        if (!provisionsAccepted) {
            ((JimbaApplication) getActivity().getApplication()).markSessionExpired();
        }
        return true;
    }

    /**
     * Copies the chosen user's id, token name, photo and fingerprint flags into
     * SessionPreferences, takes the device id from the application, opens the PIN popup for the
     * user and may start a fingerprint scan.
     */
    @Override
    public void onUserChosen(final LoginUser user, boolean autoSelect) {
        selectedUser = user;
        // Picks the matching stored profile so the PIN watcher can restore its device id later.
        loadSelectedUserData(selectedUser);

        selectedUserId = selectedUser.downloadId;
        userStore.setDownloadId(selectedUserId);


        userStore.setTokenName(selectedUser.tokenName);

        userStore.setDeviceId(((JimbaApplication) requireActivity().getApplication()).getDevice().getId());

        userStore.setProfilePhoto(selectedUser.profilePhoto);


        userStore.setUseFingerprintForLogin(selectedUser.useFingerprintForLogin);
        userStore.setFingerprintInitialized(selectedUser.isFingerprintInitialized);
        userStore.setUseFingerprintForPayment(selectedUser.useFingerprintForPayment);

        // Posted to the main layout so the popup is opened and bound after the current layout
        // pass.
        listRootView.findViewById(R.id.main_layout).post(() -> clickPinAndSubmit(user));

        if (userStore.isFingerprintActive() && fingerprintManager != null) {
            fingerprintManager.refresh();
        }

        this.autoSelect = autoSelect;


        if (showFingerprintLogin()) {
            boolean fingerprintLogin = userStore.isFingerprintLoginEnabled();
            boolean fingerprintPayment = userStore.isFingerprintPaymentEnabled();


            // Needs both fingerprint flags and fingerprintPending, plus a single stored user, an
            // auto selection or a deep link; clearing the pending flag afterwards allows one
            // attempt per flag.
            if (fingerprintLogin && fingerprintPayment && (userStore.getLoginUsers().size() == 1 ||
                    ((this.autoSelect == true) && fingerprintPending ) || isDeepLink)
                    && fingerprintPending
            ) {

                tryFingerprintLogin();
                fingerprintPending = false;
            }
        }


    }

    /**
     * Opens the PIN popup and binds it to the chosen user.
     */
    private void clickPinAndSubmit(LoginUser user) {
        pinPopup.performClick();
        pinPopup.bindUser(user);

    }

    public void tryFingerprintLogin() {

        // Fragment is not attached to Activity!
        if (!isAdded() || !isResumed()) {
            return;
        }

        if (userStore == null) {
            return;
        }

        if (userStore.getDeviceId() == -1) {
            return;
        }

        if (selectedUser == null) {
            return;
        }

        if (showFingerprintLogin()) // verify flags
        {

            boolean fingerprintLogin = userStore.isFingerprintLoginEnabled();
            boolean fingerprintPayment = userStore.isFingerprintPaymentEnabled();


            // Both token payment and login are required.
            if (fingerprintLogin && fingerprintPayment && !fingerprintStarted) {
                fingerprintStarted = true;
                startFingerprint();
            }
        }

    }

    private void startFingerprint() {

        try {
            // A fresh wrapper per attempt, so a previously cancelled one is not reused.
            biometricCancellation = TokenFacade.createBiometricsCancellationWrapper(
                    biometricMechanism
            );
        } catch (TokenBaseException e) {

            throw new RuntimeException(e);
        }
        // With enrolled fingerprints and both flags set, the token is unlocked by biometrics;
        // otherwise the manager registers a fingerprint, and when registration returns false the
        // security settings open without a history entry.
        if (fingerprintManager.hasEnrolledFingerprints() && userStore.isFingerprintLoginEnabled() && userStore.isFingerprintPaymentEnabled()) {

            appInstance.setBiometricToken(null);

            try
            {
                if(TokenFacade.isBiometricsAvailable() && userStore.isFingerprintPaymentEnabled())
                {

                    SessionPreferences preferences = new SessionPreferences(getActivity());
                    boolean isTokenSecuredWithBiometrics = TokenFacade.isTokenSecuredWithBiometrics(
                            preferences.getSerialNumber());

                    if (!isTokenSecuredWithBiometrics)
                    {
                        // A token not protected by biometrics leaves the user on the PIN popup;
                        // fingerprintStarted stays set until it is cleared elsewhere.
                        return;
                    }

                    try {
                        // Runs on the default executor with the current wrapper, so cancelling
                        // that wrapper ends this task's prompt.
                        new BiometricTokenTask().execute(biometricCancellation);
                    }
                    catch (IllegalStateException ise)
                    {
                        ise.printStackTrace();
                    }
                }
            }
            catch(Exception e)
            {
                // ignored
            }

        } else {
            if (!fingerprintManager.registerFingerprint(this)) {
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
            }
        }
    }

    @Override
    public void onAuthenticationFailed() {
    }

    @Override
    public void onFingerAuthenticated() {

        // The dialog covers token loading after a successful scan; onBiometricTokenLoaded
        // dismisses it.
        progressDialog = new ProgressDialog(getActivity());
        AppUtils.styleDialog(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.task_waiting_message));
        progressDialog.show();
    }

    private boolean showFingerprintLogin() {
        // Every condition must hold: a fingerprint manager with hardware and enrolled
        // fingerprints, SessionPreferences present, and biometrics, fingerprint, login and payment
        // flags all enabled.
        return fingerprintManager != null && fingerprintManager.isHardwareAvailable() && fingerprintManager.hasEnrolledFingerprints() && userStore != null && userStore.isBiometricsEnabled() && userStore.isFingerprintActive() && userStore.isFingerprintLoginEnabled() && userStore.isFingerprintPaymentEnabled();
    }

    private Set buildRaspDetectionSet() {
        // The four kinds of detection requested from the on-demand check.
        Set detections = new HashSet();

        detections.add(RASPDetection.HOOK);
        detections.add(RASPDetection.EMULATOR);
        detections.add(RASPDetection.DEBUGGING);
        detections.add(RASPDetection.ROOT);

        return detections;
    }

    /**
     * Runs the application's on-demand threat detection off the main thread and reports the result
     * on the main thread.
     */
    public class RaspCheckTask extends AsyncTask<Void, Void, Set> {

        private final JimbaApplication application;
        private Exception raspException = null;

        public RaspCheckTask(JimbaApplication app) {
            this.application = app;
        }

        protected Set detectRaspThreats(Void... voids) {
            try {
                // An exception here, including a null facade, is kept for onRaspResult and the
                // result becomes null.
                Set result = application.getRaspFacade().detectOnDemand(buildRaspDetectionSet());
                return result;
            } catch (Exception e) {
                raspException = e;
                return null;
            }
        }

        protected void onRaspResult(Set result) {
            // loadingDialog is always the dialog startRaspCheck showed before executing this task.
            if (loadingDialog.isShowing()) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            if (raspException != null) {
                if (raspException.getMessage() != null) {
                    // Recorded only when the exception has a message.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("RASPFacade exception - " + raspException.getMessage() + ".Rasp is null.(Not initialized)"));
                }
            } else {
                // With no exception, the result set is passed to showLoginDisabled; if the
                // fragment cannot show it now, it is stored for onResume.
                if (isAdded() && !requireActivity().isFinishing()) {
                    AppUtils.showLoginDisabled(requireContext(), result, requireContext().getString(R.string.login_disabled));
                } else {
                    loginDisabled = true;
                    raspDetections = result;
                }
            }
        }

        @Override
        protected Set doInBackground(Void... voids) {
            return detectRaspThreats(voids);
        }

        @Override
        protected void onPostExecute(Set result) {
            onRaspResult(result);
        }
    }

    @Override
    public void onFingerprintRegistered() {
    }

    // | Handles Activity Result                                             |
    // +---------------------------------------------------------------------+
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or request code -10 goes to the shared handler.
        if (requestCode == -10 || resultCode == Activity.RESULT_CANCELED) {
            AppUtils.handleActivityResult(getChildFragmentManager(), requireContext(), requireActivity());
        } else {
            // Other results are only logged.
            Log.d("UserSelectionFragment", "onActivityResult: " );
        }

    }

}
