/*
 * Shows a full-screen PIN keypad popup for a saved login user when this read-only field is touched
 * or clicked, then hands the entered PIN to a hidden SecurePINText. showPopup must run first: it
 * casts the context to ActivityLogin and loads session preferences, then getPopup inflates and
 * binds the popup views. bindUser relies on both of these steps. Digits collect in the popup's own
 * field, and once the PIN reaches the user's stored length or the base keypad reports entry,
 * checkPinLength closes the popup and copies the PIN into pinField, which getPin reads.
 */
package hr.telleza.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.squareup.picasso.Picasso;

import hr.telleza.android.ActivityLogin;
import hr.telleza.android.ActivityPersonalize;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.ContactUsFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.cecro.StyleableIds;
import hr.telleza.android.location.ActivityLocations;
import hr.telleza.android.prelogin.UserSelectionFragment;
import hr.telleza.android.prelogin.util.LoginUser;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.ProfileImageStore;
import hr.telleza.android.utils.SecureCharSequence;

public class SecurePINLoginPopup extends FontEditText
{
    /**
     * Set by the contact menu item so the next dismiss neither finishes the activity nor clears
     * fingerprintPending; reset to false each time popup views are bound.
     */
    boolean cancelledByUser = false;
    /**
     * Assigned in showPopup from the view's context, so it is null until the popup has been shown
     * once.
     */
    ActivityLogin activity;

    /**
     * Maximum number of digits taken from the styled attributes; -1 when the attribute is absent,
     * meaning no limit.
     */
    private int maxLength;
    /**
     * Never laid out; it only holds the accepted PIN returned by getPin and supplies the star text
     * copied into this view.
     */
    private SecurePINText pinField;
    /**
     * Created lazily by getPopup and set back to null by dismissPopup, so each show after a
     * dismiss inflates a fresh layout.
     */
    private KeypadPopup popup;

    /**
     * Assigned in showPopup; bindViews and bindUser read it, so calling either before showPopup
     * meets null.
     */
    private SessionPreferences userSessions;
    private Button okButton;
    private TextView welcomeText;
    private ImageView userImage;
    private FontTextView initialsText;
    /**
     * Key of the current user in the session preferences; its int value is the stored PIN length
     * that triggers automatic submission.
     */
    private String downloadId;

    /**
     * Held as one object so the same listener is attached to each freshly inflated bottom
     * navigation view.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener menuListener = this::onMenuItemSelected;


    public SecurePINLoginPopup(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.attr.SecurePINTextWPopupStyle);
        applyFont(attrs, R.attr.SecurePINTextWPopupStyle);
    }

    /**
     * Turns this view into a trigger only: no system keyboard, no input type, no cursor, and
     * clicks open the keypad popup.
     */
    private void applyFont(AttributeSet attrs, int defStyle)
    {
        setSoftInputOnFocus(false);
        pinField = new SecurePINText(getContext());
        setOnClickListener(this::onPinFieldClick);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrSet193, defStyle, 0);
        int index = 0;
        // Index 0 of the attribute set is read as the maximum PIN length, defaulting to -1.
        this.maxLength = a.getInt(index, -1);
        a.recycle();

        setSoftInputOnFocus(false);
        setInputType(InputType.TYPE_NULL);
        setCursorVisible(false);
    }

    private void bindViews(View view)
    {

        cancelledByUser = false;

        Button backButton = view.findViewById(R.id.backButton);
        // The back button and the switch-user link are both hidden when exactly one login user is
        // saved.
        if (userSessions.getLoginUsers().size() == 1) backButton.setVisibility(View.INVISIBLE);

        welcomeText = view.findViewById(R.id.loginFirstName);
        initialsText = view.findViewById(R.id.nameInitials);
        userImage = view.findViewById(R.id.user_image);
        okButton = view.findViewById(R.id.ok_btn);

        TextView switchUser = view.findViewById(R.id.loginSwitchUser);

        SessionPreferences userSessions = new SessionPreferences(activity);
        if (userSessions.getLoginUsers().size() == 1){
            switchUser.setVisibility(View.INVISIBLE);
        }else{
            switchUser.setVisibility(View.VISIBLE);
            switchUser.setOnClickListener(this::onSwitchUserClick);
        }

        BottomNavigationView menu = view.findViewById(R.id.bottom_nav);
        menu.setOnNavigationItemSelectedListener(menuListener);
    }
    private PopupWindow getPopup()
    {
        if (popup == null)
        {
            createPopup();
        }

        return popup;
    }
    /**
     * Replaces the content of container_menu with the user picker, without adding to the back
     * stack.
     */
    private void onSwitchUserClick(View view) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.container_menu, new UserSelectionFragment())
                .commit();


    }

    /**
     * The check keeps a click from re-showing a window that is already up.
     */
    private void onPinFieldClick(View view)
    {
        if (popup == null || !popup.isShowing())
        {
            showPopup();
        }
    }

    /**
     * Always returns true, so the bottom navigation treats every tap as handled.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        Intent i = null;
        switch (item.getItemId())
        {
            case R.id.nav_new_user:
                // ClassMapper resolves the concrete activity class; CLEAR_TOP removes activities
                // above an existing instance of it.
                i = new Intent(activity, ClassMapper.getInstance().resolve(ActivityPersonalize.class));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(i);
                break;
            case R.id.nav_forgot_pin:

                i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://www.bank.example/articole-utile/mobile-banking/resetare-pin"));
                activity.startActivity(i);

                break;
            case R.id.nav_contact:
                cancelledByUser = true;

                Bundle bundle = new Bundle();
                bundle.putBoolean(ActivityLocations.loggedInKey, false);
                ContactUsFragment contactUs = (ContactUsFragment)ClassMapper.getInstance().createFragment(ContactUsFragment.class, null);
                contactUs.setArguments(bundle);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // Added to the back stack under the fragment's class name so pressing Back
                // reverses the replacement.
                FragmentTransaction transaction =
                        fragmentManager
                                .beginTransaction()
                                .addToBackStack(contactUs.getClass().getCanonicalName())
                                .replace(R.id.container_menu, contactUs, "");
                transaction.commit();



                break;
        }


        return true;
    }

    /**
     * Call {@link #getPopup()} instead of calling directly.
     */
    protected void createPopup()
    {

        View popupLayout = LayoutInflater.from(getContext()).inflate(R.layout.popup_pin_login, null);

        CustomVirtualKeypad keypad = popupLayout.findViewById(R.id.keypad);
        SecurePINText pin = popupLayout.findViewById(R.id.edit_pin);
        FontTextView mask = popupLayout.findViewById(R.id.pin_mask);

        // Each new popup starts with an empty PIN.
        pin.setPin(SecureCharSequence.ofString(""));
        // Assigns okButton, which setupKeys wires, along with the header views and menu listener.
        bindViews(popupLayout);
        popup = new PinKeypadPopup(popupLayout, keypad, pin, mask);

    }

    /**
     * Nulling the field forces getPopup to inflate a new popup next time; dismiss runs
     * PinKeypadPopup.dismiss, so the single-user finish path can trigger here.
     */
    protected void dismissPopup()
    {
        if (popup != null)
        {
            if (popup.isShowing())
                popup.dismiss();
            popup = null;
        }
    }

    /**
     * Returns the hidden field's sequence itself; it stays empty until a PIN has reached the
     * stored length or been accepted.
     */
    public SecureCharSequence getPin()
    {
        return pinField.getPin();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Closing the popup here keeps its window from staying on screen after this view leaves
        // its window.
        if (popup != null)
            dismissPopup();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Any touch event, including moves and releases, can open the keypad; super still runs so
        // normal click handling continues.
        if (popup == null || !popup.isShowing())
        {
            showPopup();
        }
        return super.onTouchEvent(event);
    }

    public void setPin(SecureCharSequence pin)
    {
        pinField.setPin(pin);
        // Mirrors the hidden field's star text, e.g. a 4-digit PIN shows "****"; an empty sequence
        // shows "".
        setText(pin.length() > 0 ? pinField.getText() : "");

        try {
            // Moves the cursor to the end; any failure is only logged.
            setSelection(pinField.getText().length());
        }
        catch (Exception e)
        {
            Log.d("SecurePINLoginPopup", "setPassword: exception");
        }
    }

    /**
     * Needs showPopup to have run, since it uses userSessions and the views bound during popup
     * creation.
     */
    public void bindUser(LoginUser lu) {

        downloadId = lu.downloadId;

        // A nonzero stored length means the PIN submits itself once that many digits are typed, so
        // the OK button is hidden.
        if (userSessions.getIntPreference(downloadId) != 0){
            okButton.setVisibility(View.INVISIBLE);
        }

        // Set welcome text
        welcomeText.setText(getResources().getString(R.string.login_welcome_keyboard) + " " + lu.alias);

        if (lu.profilePhoto != null && !lu.profilePhoto.isEmpty()) {
            // Profile photo
            ProfileImageStore store = new ProfileImageStore(activity);

            // Loads the stored profile file, crops it to fill the image view and rounds its
            // corners.
            Picasso.with(activity)
                    .load(store.getFile(lu.profilePhoto))
                    .transform(new CornerTransform(100, 0)).fit().centerCrop().into(userImage);

            userImage.setVisibility(View.VISIBLE);
            initialsText.setVisibility(View.GONE);
        } else {
            // Initials
            initialsText.setText((lu.lastName.equals("") ? "" + lu.firstName.substring(0, 1) : lu.lastName.substring(0, 1)));
            userImage.setVisibility(View.GONE);
        }
    }

    /**
     * Call this method to show keypad regardless of whether this field is focused or not.
     */
    protected void showPopup() {
        // The context must be an ActivityLogin; the cast fails otherwise.
        activity = (ActivityLogin)getContext();
        userSessions = new SessionPreferences(activity.getApplicationContext());
        // Anchored to this view at the bottom of the window; with MATCH_PARENT sizing the popup
        // covers the screen.
        getPopup().showAtLocation(this, Gravity.BOTTOM,0,0);
    }


    private class PinKeypadPopup extends KeypadPopup
    {
        /**
         * True only after checkPinLength accepts the PIN; dismiss uses it to tell a finished entry
         * from an abandoned one.
         */
        private boolean pinComplete;
        /**
         * Loaded from resources on the first length check; -1 means not loaded yet.
         */
        private int minLength = -1;
        private final FontTextView maskView;


        public PinKeypadPopup(View contentView, CustomVirtualKeypad keypad, SecurePINText field, FontTextView mask)
        {
            super(contentView, keypad, field);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            maskView = mask;
        }

        /**
         * Wired to okButton; it sends code -1, which onKey2 passes to the base class through its
         * default branch.
         */
        private void onBackspaceClick(View view) {

            onKey2(-1);
        }

        @Override
        public void onKey2(int primaryCode)
        {
            switch (primaryCode)
            {
                // Codes 7 to 16 are KeyEvent.KEYCODE_0 to KEYCODE_9.
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16: {
                    // Number key pressed
                    if (maxLength == -1 || ((SecurePINText) inputField).pin.length() < maxLength)
                    {
                        // Maps the key code to its digit character: KEYCODE_0 is 7 and 7 + 41 =
                        // 48, the code of '0'; KEYCODE_5 is 12, giving 53, '5'.
                        char key = (char) (primaryCode + 41);

                        ((SecurePINText) inputField).pin.padRight(key, 1);
                        // Invoke setPin to update visible PIN field
                        ((SecurePINText) inputField).setPin(((SecurePINText) inputField).pin);

                        // PIN reached the stored length
                        if (((SecurePINText) inputField).pin.length() == prefs.getIntPreference(downloadId)){

                            // Set entire PIN
                            pinField.setPin(((SecurePINText) inputField).getPin());
                            // Runs only when the count equals the user's stored length, e.g. a
                            // stored 4 submits on the fourth digit; a stored 0 never matches once
                            // a digit is added.
                            checkPinLength(pinField);

                        }
                        // The field shows a '*' for each digit, and the mask shows the same count
                        // as '•'.
                        maskView.setText(((SecurePINText) inputField).getText().toString().replace("*", "•"));
                    }

                    break;
                }
                // Drops the last digit and refreshes both the field and the mask.
                case KeyEvent.KEYCODE_DEL:{

                    ((SecurePINText) inputField).pin.removeLast();
                    ((SecurePINText) inputField).setPin(((SecurePINText) inputField).pin);
                    maskView.setText(((SecurePINText) inputField).getText().toString().replace("*", "•"));
                    break;

                }
                default:
                    // Any other code, including -1 from okButton, gets the base keypad handling.
                    super.onKey2(primaryCode);
                    break;
            }
        }

        @Override
        protected void setupKeys(CustomVirtualKeypad keypad) {
            // Builds a phone-style grid: rows 1-3, 4-6 and 7-9, then a disabled blank key, 0 and
            // delete; okButton is also wired here.
            CustomVirtualKeypad.KeypadBuilder builder = keypad.createBuilder();

            builder.addRow()
                    .addKey(1)
                    .setLabel("1")
                    .setKeyCode(KeyEvent.KEYCODE_1)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .addKey(2)
                    .setLabel("2")
                    .setKeyCode(KeyEvent.KEYCODE_2)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .addKey(3)
                    .setLabel("3")
                    .setKeyCode(KeyEvent.KEYCODE_3)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f) .endKey()
                    .endRow().addRow()
                    .addKey(4)
                    .setLabel("4")
                    .setKeyCode(KeyEvent.KEYCODE_4)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .addKey(5)
                    .setLabel("5")
                    .setKeyCode(KeyEvent.KEYCODE_5)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .addKey(6)
                    .setLabel("6")
                    .setKeyCode(KeyEvent.KEYCODE_6)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .endRow().addRow()
                    .addKey(7)
                    .setLabel("7")
                    .setKeyCode(KeyEvent.KEYCODE_7)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .addKey(8)
                    .setLabel("8")
                    .setKeyCode(KeyEvent.KEYCODE_8)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .addKey(9)
                    .setLabel("9")
                    .setKeyCode(KeyEvent.KEYCODE_9)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                    .endRow().addRow()
                    .addKey(9)
                    .setLabel("")
                    .setKeyCode(KeyEvent.KEYCODE_9)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).setEnabled(false).setPreviewEnabled(false)
                    .endKey()
                    .addKey(10)
                    .setLabel("0")
                    .setKeyCode(KeyEvent.KEYCODE_0)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f).endKey()
                   .addKey(-1)
                    .setIcon(R.drawable.pinned_ic_menu)
                    .setStyle(R.attr.KeyBottomStyle).setWeight(3.0f)
                    .setKeyCode(KeyEvent.KEYCODE_DEL)
                    .setPreviewEnabled(false)
                    .endKey()
                    .endRow();

            ((Button)okButton).setOnClickListener(this::onBackspaceClick);

            builder.apply();
        }


        @Override
        protected void dismissPopup()
        {
            // Clearing pinComplete first makes the dismiss that follows treat the close as
            // abandoned.
            pinComplete = false;
            SecurePINLoginPopup.this.dismissPopup();
        }

        @Override
        public void dismiss() {

            // With several users and no user cancel, any dismiss clears the static
            // fingerprintPending flag of UserSelectionFragment.
            if(prefs.getLoginUsers().size()>1 && !cancelledByUser)  UserSelectionFragment.fingerprintPending = false;

            // Single-user case: closing without a complete PIN clears the field, finishes the
            // login activity and notifies the dismiss listener; an exception while clearing is
            // only logged.
            if (!pinComplete && prefs.getLoginUsers().size()<=1 && !cancelledByUser)
            {
                try{
                    ((SecurePINText) inputField).setText("");
                }catch (Exception ex){
                    Log.d("SecurePINLoginPopup", "dismiss: Exception");
                }

                if(activity!=null)
                    activity.finish();
                if(dismissListener!=null) dismissListener.onDismiss();
            }

            super.dismiss();
        }

        @Override
        protected void onPinEntered(EditText field)
        {
            // Entry reported by the base keypad goes through the same minimum-length check.
            checkPinLength((SecurePINText)field);
        }

        /**
         * Accepts the PIN once it has at least pin_min_length characters by marking it complete,
         * closing the popup and storing a copy in the outer field; shorter PINs leave the popup
         * open.
         */
        protected void checkPinLength(SecurePINText field)
        {
            if (minLength == -1)
                minLength = SecurePINLoginPopup.this.getResources().getInteger(R.integer.pin_min_length);

            if (field.getPin().length() >= minLength)
            {
                pinComplete = true;
                SecurePINLoginPopup.this.dismissPopup();

                // The copy is taken before setPin because setPin wipes the sequence pinField held,
                // which can be the same object this field holds.
                SecurePINLoginPopup.this.setPin(SecureCharSequence.copyOf(field.getPin()));

            }

        }
    }

    private DismissListener dismissListener;



}
