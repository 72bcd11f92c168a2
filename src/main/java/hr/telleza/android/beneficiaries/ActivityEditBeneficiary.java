/*
 * Edits an existing foreign beneficiary or creates a new one from the beneficiary held in the
 * RecurringSession singleton. onCreate reads the "beneficiaryType" extra, fills the form only for
 * type 1 through initForeignForm, and sets up the list-type label, bottom navigation, action bar
 * and badge. Country spinners and the SWIFT search open other activities, whose answers come back
 * through onActivityResult under request codes 666, 256 and 999. Continue runs submitForm, which
 * builds a Beneficiary4 and hands it to a BeneficiaryExecutor, either at once or after a
 * confirmation dialog. Server replies come back through the handler callbacks, and onResult closes
 * the screen on code "0".
 */
package hr.telleza.android.beneficiaries;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.adapters.SpinnerItemAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.countries.ActivityCountries;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.payment.foreign.SwiftSearch;
import hr.telleza.android.payment.mcash.CashWithdrawalFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BankBeneficiary;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BenefListType;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Beneficiary4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ValueLabel;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BeneficiaryFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class ActivityEditBeneficiary extends BaseActionBarActivity implements View.OnClickListener, BeneficiaryExecutor.BeneficiaryResultHandler,
    BeneficiaryExecutor.BeneficiaryErrorHandler, MenuItem.OnMenuItemClickListener, BeneficiaryFragment.ErrorHandler, BeneficiaryFragment.ResultHandler {

  /**
   * Set in onCreate from the session and read throughout. Its id is copied into the Beneficiary4
   * built by submitForm, and a null id makes setActionBar show the new-beneficiary title.
   */
  private Beneficiary4 beneficiary;
  private FontEditText nameField;
  private FontEditText addressField;
  private FontEditText accountField;
  private FontEditText swiftField;
  private FontEditText bankNameField;
  private FontEditText bankAddressField;
  private TextView benefTypeView;
  private Spinner bankCountrySpinner;
  private Spinner countrySpinner;
  /**
   * Parallel to countryNames, index for index: slot i holds the label of option i, and these
   * labels are what the spinners and the country picker show.
   */
  private String[] countryCodes;
  /**
   * Trimmed option values; submitForm reads the chosen spinner position from this array, so both
   * arrays must keep the same order and length.
   */
  private String[] countryNames;
  /**
   * The session entry keyed "benefListTypes". The type dialog and onCreate change its selected
   * value, and submitForm sends that value as the beneficiary type.
   */
  BenefListType benefTypeList;
  /**
   * Stays -1 until onCreate reads the extra; only the value 1 builds the form and lets Continue
   * submit.
   */
  private int beneficiaryType = -1;
  /**
   * Kept in a field so the button listeners built in onBeneficiaryResult, created before the
   * dialog exists, can dismiss it when clicked.
   */
  private AlertDialog alertDialog = null;

  /**
   * Null until showNavBadge inflates it; updateBadgeCount does nothing while it is null.
   */
  private TextView badgeView;
  BottomNavigationView bottomNav;

  /**
   * Passes the tapped item's id back to the calling activity as the "item" extra with RESULT_OK
   * and closes this screen; returning true marks the item as selected.
   */
  private boolean onBottomNavItemSelected(@NonNull MenuItem item) {

    Intent intent = new Intent();
    intent.putExtra("item", item.getItemId());
    setResult(RESULT_OK, intent);
    finish();
    return true;
  }

  /**
   * The float is cut to an int, so 150.7 becomes 150 and shows "99+", while 0.5 becomes 0 and
   * hides the badge.
   */
  private void updateBadgeCount(float count) {

    int countInt = (int) count;
    if (badgeView == null) {
      return;
    }

    if (countInt > 0) {
      badgeView.setVisibility(View.VISIBLE);
      badgeView.setText(countInt > 99 ? "99+" : String.valueOf(countInt));
    } else {
      badgeView.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the list types in a full-screen dialog with a transparent background. A tap on the outer
   * frame dismisses it, and a row tap goes to onBenefTypeSelected. After show(), the main layout
   * gets a bottom margin equal to the navigation bar height.
   */
  private void showBenefTypeDialog(View v) {

    Dialog d = new Dialog(this);

    d.setContentView(hr.telleza.android.jimba.cecro.R.layout.spinner_layout);
    // Throws if the dialog has no window; the next line's getWindow() call relies on this check
    // having passed.
    Objects.requireNonNull(d.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    d.setCanceledOnTouchOutside(true);

    RecyclerView rv = d.findViewById(hr.telleza.android.jimba.cecro.R.id.recyclerList);

    FrameLayout mainFrame = d.findViewById(R.id.mainFrame);
    mainFrame.setOnClickListener(clicked -> dismissDialog(d, clicked));

    SpinnerItemAdapter adapter = new SpinnerItemAdapter(this, benefTypeList, (pos, value) -> onBenefTypeSelected(d, pos, value));

    rv.setLayoutManager(new LinearLayoutManager(this));
    rv.setAdapter(adapter);
    d.setCancelable(true);
    d.show();
    int bottomMargin = CashWithdrawalFragment.getNavigationBarHeight(this);

    LinearLayout mainLayout = d.findViewById(R.id.mainView);
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainLayout.getLayoutParams();
    mlp.bottomMargin = bottomMargin;
    mainLayout.setLayoutParams(mlp);
  }

  /**
   * Stores the value of the option at the tapped position, not the shown text, so pos must index
   * benefTypeList's options. The shown text comes from the adapter's value argument.
   */
  private void onBenefTypeSelected(Dialog dialog, int pos, String value) {

    benefTypeList.setSelectedValue(benefTypeList.getOptions().get(pos).getValue());

    benefTypeView.setText(value);
    dialog.dismiss();
  }

  private static void dismissDialog(Dialog dialog, View v) {

    dialog.dismiss();
  }

  private static void onInfoDialogDismissed(DialogInterface dialog) {

  }

  private static void onErrorDialogDismissed(DialogInterface dialog) {

  }

  /**
   * Sends the beneficiary built by submitForm to saveBeneficiary, then closes the confirmation
   * dialog.
   */
  private void onDeleteConfirmed(Beneficiary4 bene, Dialog dialog, View view) {

    saveBeneficiary(bene);
    dialog.dismiss();
  }

  private static void onDialogCancelClicked(Dialog dialog, View view) {

    dialog.dismiss();
  }

  private void onBackClicked(View v) {

    finish();
  }

  /**
   * A new executor is made for each save and run with this activity's fragment manager; the
   * outcome is not returned here.
   */
  private void saveBeneficiary(@NonNull Beneficiary4 bene) {

    BeneficiaryExecutor executor = new BeneficiaryExecutor();
    executor.setBeneficiary(bene);
    executor.execute(getSupportFragmentManager());
  }

  /**
   * The dialog is shown before its views are looked up. Confirm saves the given beneficiary;
   * Cancel only dismisses, and nothing is sent.
   */
  private void showConfirmDialog(Activity activity, String title, String message, final Beneficiary4 beneficiary) {

    final Dialog dialog = new Dialog(activity, R.style.Custom_Dialog);
    dialog.setContentView(R.layout.dialog_confirmation_mcash);
    dialog.show();

    // Define dialog confirmation layout:
    TextView tvTitle = dialog.findViewById(R.id.text_title);
    TextView tvDesc1 = dialog.findViewById(R.id.text_desc);
    TextView tvConfirm = dialog.findViewById(R.id.btn_confirm);
    TextView tvCancel = dialog.findViewById(R.id.btn_cancel);

    // Add text:
    tvTitle.setText(title);
    tvDesc1.setText(message);
    // Add functionality:
    tvConfirm.setOnClickListener(v -> onDeleteConfirmed(beneficiary, dialog, v));

    tvCancel.setOnClickListener(v -> onDialogCancelClicked(dialog, v));
  }

  /**
   * Reads every field and builds the request. The beneficiary country is read by spinner position
   * with no bounds check, so initForeignForm must have set a valid selection.
   */
  private void submitForm() {

    final String type = benefTypeList.getSelectedValue();
    // - Data:
    String name = nameField.getText()
        .toString();
    String address = addressField.getText().toString();
    String country = countryNames[countrySpinner.getSelectedItemPosition()];
    String swiftCode = swiftField.getText().toString();
    String bankName = bankNameField.getText().toString();
    String bankAddress = bankAddressField.getText().toString();
    // A spinner with no selection reports a negative position; that case sends an empty bank
    // country instead of indexing the array.
    String bankCountry = bankCountrySpinner.getSelectedItemPosition() >= 0 ? countryNames[bankCountrySpinner.getSelectedItemPosition()] : "";
    String accountNumber = accountField.getText().toString();

    // Validate form data
    if (!name.equals("") && !accountNumber.equals("")) {
      // The existing id is kept, so an edit targets the same record; a null id is passed through
      // unchanged.
      final Beneficiary4 bene = new Beneficiary4(beneficiary.getId(), Integer.toString(4), type, name, address, country,
          new BankBeneficiary(swiftCode, bankName, bankAddress, bankCountry, accountNumber), null
      );
      // With the "ISEDIT" extra the beneficiary is saved at once; without it, the user must
      // confirm first.
      if (getIntent().hasExtra("ISEDIT")) {
        saveBeneficiary(bene);
      } else {
        showConfirmDialog(this, getString(R.string.info), getString(R.string.mofify_confirm), bene);
      }
    } else {
      AppConstants.showConfirmationActivity(this, getString(R.string.info), getString(R.string.beneficiary_toast_enter_needed_data),
          ActivityEditBeneficiary::onErrorDialogDismissed
      );
    }
  }

  /**
   * Needs setContentView with the foreign layout and a non-null beneficiary first. It binds
   * fields, builds the country arrays from the session's "countryCodes" entry, sets both spinners
   * to that entry's default, then overrides the choices with the beneficiary's saved data.
   */
  private void initForeignForm() {

    // - Fields:
    nameField = findViewById(R.id.edit_beneficiary_name);
    addressField = findViewById(R.id.edit_beneficiary_address);
    countrySpinner = findViewById(R.id.spinner_country);
    swiftField = findViewById(R.id.edit_swift_code);
    bankNameField = findViewById(R.id.edit_bank_name);
    bankAddressField = findViewById(R.id.edit_bank_address);
    bankCountrySpinner = findViewById(R.id.spinner_bank_country);
    accountField = findViewById(R.id.edit_bank_account_number);

    // - Set input-text filters (used to filter input-text automatically):
    AppUtils.filterInputText(nameField);
    AppUtils.filterInputText(addressField);
    AppUtils.filterInputText(accountField);
    AppUtils.filterInputText(bankAddressField);
    AppUtils.filterInputText(bankNameField);
    AppUtils.filterInputText(swiftField);

    // - SWIFT-Search button:
    findViewById(R.id.button_swift_search).setOnClickListener(this);

    List<BenefListType> values = RecurringSession.getInstance().getListTypes();
    if (beneficiary.getName() != null) {
      nameField.setText(AppUtils.keepAllowedChars(beneficiary.getName()));
    }
    if (beneficiary.getAddress() != null) {
      addressField.setText(AppUtils.keepAllowedChars(beneficiary.getAddress()));
    }
    // Stays 0 when no option matches the default, so the first country is shown.
    int selected = 0;

    for (BenefListType value : values) {
      if (value.getKey().equals("countryCodes")) {
        List<ValueLabel> list = value.getOptions();
        countryCodes = new String[list.size()];
        countryNames = new String[list.size()];
        String defCountry = value.getSelectedValue();
        for (int i = 0; i < list.size(); i++) {
          countryCodes[i] = list.get(i).getLabel();
          countryNames[i] = list.get(i).getValue().trim();
          // Trimmed and case-insensitive, with no break, so the last match wins: a default "DE"
          // against values "AT", "DE " gives selected = 1.
          if (defCountry.equalsIgnoreCase(list.get(i).getValue().trim())) {
            selected = i;
          }
        }
      }
    }
    ColorSpinnerAdapter enhancedArrayAdapter = new ColorSpinnerAdapter(this, R.layout.item_spinner_light_foreign,
        countryCodes,
        null
    );

    countrySpinner.setAdapter(enhancedArrayAdapter);
    countrySpinner.setSelection(selected, true);
    // Returning true consumes every touch, so the spinner's own dropdown never opens. On
    // finger-up, the country picker starts with the shown labels, and its answer arrives under
    // request code 666.
    countrySpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
          Intent intent = new Intent(ActivityEditBeneficiary.this, ActivityCountries.class);
          intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(countryCodes)));
          intent.putExtra("hintText", getResources().getString(R.string.search_country));
          startActivityForResult(intent, 666);
        }
        return true;
      }
    });

    // Both spinners share one adapter and start at the same default position.
    bankCountrySpinner.setAdapter(enhancedArrayAdapter);
    bankCountrySpinner.setSelection(selected, true);
    // Same picker for the bank country; its answer arrives under request code 256.
    bankCountrySpinner.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
          Intent intent = new Intent(ActivityEditBeneficiary.this, ActivityCountries.class);
          intent.putStringArrayListExtra("countries", new ArrayList<>(Arrays.asList(countryCodes)));
          intent.putExtra("hintText", getResources().getString(R.string.search_bank_country));
          startActivityForResult(intent, 256);
        }
        return true;
      }
    });
    // - Handle current-beneficiary-data:
    if (beneficiary.getCountry() != null) {
      for (int i = 0; i < countryNames.length; i++) {
        if (countryNames[i].equals(beneficiary.getCountry()
            .trim())) {
          countrySpinner.setSelection(i, true);
          break;
        }
      }
    }
    // Each bank field is filled only when the bank account and that value are both non-null;
    // otherwise it keeps the layout's text.
    if (beneficiary.getBankAccount() != null && beneficiary.getBankAccount()
        .getSwiftCode() != null) {
      swiftField.setText(AppUtils.keepAllowedChars(beneficiary.getBankAccount()
          .getSwiftCode()));
    }
    if (beneficiary.getBankAccount() != null && beneficiary.getBankAccount()
        .getName() != null) {
      bankNameField.setText(AppUtils.keepAllowedChars(beneficiary.getBankAccount()
          .getName()));
    }
    if (beneficiary.getBankAccount() != null && beneficiary.getBankAccount()
        .getAddress() != null) {
      bankAddressField.setText(AppUtils.keepAllowedChars(beneficiary.getBankAccount()
          .getAddress()));
    }
    if (beneficiary.getBankAccount() != null && beneficiary.getBankAccount()
        .getAccountNumber() != null) {
      accountField.setText(AppUtils.keepAllowedChars(beneficiary.getBankAccount()
          .getAccountNumber()));
    }
    // Same exact, first-match rule as the beneficiary country, applied to the bank spinner.
    if (beneficiary.getBankAccount() != null && beneficiary.getBankAccount()
        .getCountry() != null) {
      for (int i = 0; i < countryNames.length; i++) {
        if (countryNames[i].equals(beneficiary.getBankAccount()
            .getCountry()
            .trim())) {
          bankCountrySpinner.setSelection(i, true);
          break;
        }
      }
    }
  }

  /**
   * Attaches a count badge to the "more" item of the bottom navigation. It finds the item's menu
   * index and uses that index as the child position in the menu view, so the two orders must
   * match.
   */
  private void showNavBadge() {

    BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNav.getChildAt(0);
    if (menuView == null) {
      return;
    }

    int index = -1;
    for (int i = 0; i < bottomNav.getMenu().size(); i++) {
      if (bottomNav.getMenu().getItem(i).getItemId() == hr.telleza.android.jimba.cecro.R.id.nav_more) {
        index = i;
        break;
      }
    }

    if (index == -1) {
      return;
    }

    BottomNavigationItemView moreItemView = (BottomNavigationItemView) menuView.getChildAt(index);
    if (moreItemView == null) {
      return;
    }

    // Removes the earlier badge from its parent first, so repeated calls do not stack badges.
    if (badgeView != null && badgeView.getParent() != null) {
      ((ViewGroup) badgeView.getParent()).removeView(badgeView);
    }

    badgeView = (TextView) LayoutInflater.from(this).inflate(hr.telleza.android.jimba.cecro.R.layout.view_bottom_nav_badge, moreItemView, false);

    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.TOP | Gravity.END;
    // These margins are raw pixels, not dp: 8 at the top and 16 at the end.
    params.setMargins(0, 8, 16, 0);

    badgeView.setLayoutParams(params);
    moreItemView.addView(badgeView);

    // The count is a long and widens to float for updateBadgeCount. At zero the call is skipped,
    // so the badge keeps the visibility set in its layout.
    if (RecurringSession.getInstance().getNotificationCount() > 0L) {
      updateBadgeCount(RecurringSession.getInstance().getNotificationCount());
    }
  }

  /**
   * Shows the response message in a two-button dialog titled with the beneficiary_deleted string;
   * both buttons only dismiss it.
   */
  @Override
  public void onBeneficiaryResult(StatusResponse4 statusResponse4) {

    AlertDialog.Builder alert = new AlertDialog.Builder(this);

    LayoutInflater layoutInflater = getLayoutInflater();
    View layoutView = layoutInflater.inflate(R.layout.sdl_dialog_two_buttons, null);

    ((TextView) layoutView.findViewById(R.id.sdl_title)).setText(getResources().getString(R.string.beneficiary_deleted));
    ((TextView) layoutView.findViewById(R.id.info_text)).setText(statusResponse4.getMsg());
    ((Button) layoutView.findViewById(R.id.sdl_button_positive)).setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {

            alertDialog.dismiss();
          }
        }
    );
    ((Button) layoutView.findViewById(R.id.sdl_button_negative)).setOnClickListener(
        new View.OnClickListener() {
          public void onClick(View v) {

            alertDialog.dismiss();
          }
        }
    );
    alert.setView(layoutView);

    // Assigned before show(), so alertDialog is set by the time either button can be clicked.
    alertDialog = alert.create();

    alertDialog.show();
  }

  /**
   * Returns false for every exception and does nothing else.
   */
  @Override
  public boolean onBeneficiaryError(Storage.ClientException e) {

    return false;
  }

  /**
   * The code is compared as the string "0". Success closes the screen. Any other code shows the
   * message only if it is not empty, so an empty message shows nothing.
   */
  @Override
  public void onResult(StatusResponse4 response) {
    if (response.getCode()
        .equals(Integer.toString(0))) {
      finish();
    } else if (!response.getMsg().equals("")) {
      AppConstants.showConfirmationActivity(this, getString(R.string.info), response.getMsg(), ActivityEditBeneficiary::onInfoDialogDismissed);
    }
  }

  @Override
  public boolean onError(Storage.ClientException e) {

    return false;
  }

  /**
   * Returns null; the action bar is built by setActionBar instead.
   */
  @Override
  public ActionBarConfiguration getActionBarConfiguration() {

    return null;
  }

  /**
   * Only RESULT_OK answers are handled, each chosen by its request code.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      // SWIFT search result: it fills the three bank fields and resets the bank country to
      // position 0.
      if (requestCode == 999) {
        // - Set result-values:
        swiftField.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankSwiftCode")));
        bankNameField.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankName")));
        bankAddressField.setText(AppUtils.keepAllowedChars(data.getStringExtra("bankAddress")));
        bankCountrySpinner.setSelection(0, true);
      }
      // Looks up the returned label with no break, so the last match wins; if nothing matches, the
      // selection falls back to 0. A fresh adapter replaces the old one before selecting.
      if (requestCode == 666 && resultCode == RESULT_OK) {
        String selectedCountry = data.getStringExtra("selectedCountry");
        int selection = 0;
        for (int i = 0; i < countryCodes.length; i++) {
          if (countryCodes[i].equals(selectedCountry)) {
            selection = i;
          }
        }
        ColorSpinnerAdapter enhancedArrayAdapter = new ColorSpinnerAdapter(this, R.layout.item_spinner_light_foreign,
            countryCodes,
            null
        );
        countrySpinner.setAdapter(enhancedArrayAdapter);
        countrySpinner.setSelection(selection, true);
      }
      // Unlike the beneficiary country, an unmatched label changes nothing here; the first match
      // sets a new adapter and that position.
      if (requestCode == 256 && resultCode == RESULT_OK) {
        String selectedCountry = data.getStringExtra("selectedCountry");
        for (int i = 0; i < countryCodes.length; i++) {
          if (countryCodes[i].equals(selectedCountry)) {
            ColorSpinnerAdapter enhancedArrayAdapter = new ColorSpinnerAdapter(this, R.layout.item_spinner_light_foreign,
                countryCodes,
                null
            );
            bankCountrySpinner.setAdapter(enhancedArrayAdapter);
            bankCountrySpinner.setSelection(i, true);
            break;
          }
        }
      }
    }
  }

  /**
   * Continue submits only for type 1, and the SWIFT button starts SwiftSearch under request code
   * 999.
   */
  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.button_close:
        finish();
        break;
      case R.id.button_continue:
        if (beneficiaryType == 1) {
          submitForm();
        }
        break;
      case R.id.button_swift_search:
        Intent intent = new Intent(this, SwiftSearch.class);
        startActivityForResult(intent, 999);
        break;
    }
  }

  /**
   * Missing extras or a type of -1 call finish(), and any other type except 1 inflates the layout
   * but then finishes. finish() does not return, so the steps below still run.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // - Get given-beneficiary / beneficiary-type:
    RecurringSession session = RecurringSession.getInstance();
    // There must be some Beneficiary ...
    beneficiary = session.getCurrentBeneficiary();

    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      beneficiaryType = extras.getInt("beneficiaryType", -1);
      if (beneficiaryType != -1) {
        setContentView(R.layout.fragment_beneficiary_foreign);
        if (beneficiaryType == 1) {
          initForeignForm();
        } else {
          finish();
        }
      } else {
        finish();
      }
    } else {
      finish();
    }
    bottomNav = findViewById(R.id.nbNotifications);
    bottomNav.setOnItemSelectedListener(this::onBottomNavItemSelected);
    setActionBar();
    benefTypeView = findViewById(R.id.typeListTV);
    int selection = 0;

    // Takes the "benefListTypes" entry; selection is the index of its default value, and the last
    // match wins.
    for (BenefListType benefListType : RecurringSession.getInstance().getListTypes()) {
      if (benefListType.getKey().equals("benefListTypes")) {
        benefTypeList = benefListType;
        List<ValueLabel> list = benefListType.getOptions();
        String defBenefType = benefListType.getSelectedValue();
        for (int i = 0; i < list.size(); i++) {
          if (defBenefType.equals(list.get(i).getValue())) {
            selection = i;
          }
        }
      }
    }
    // A saved type is shown with its first letter upper-cased ("abc" shows "Abc"), and "private"
    // and "public" are replaced with localized text. The type is also stored as selected, so
    // submitForm resends it unless the user picks another.
    if (beneficiary.getListType() != null) {
      benefTypeView.setText(beneficiary.getListType().substring(0, 1).toUpperCase() + beneficiary.getListType().substring(1));
      benefTypeList.setSelectedValue(beneficiary.getListType());
      if (beneficiary.getListType().equals("private")) {
        benefTypeView.setText(getText(R.string.private_text));
      } else if (beneficiary.getListType().equals("public")) {
        benefTypeView.setText(getText(R.string.public_text));
      }
    } else {
      // A new beneficiary shows the label of the default option.
      benefTypeView.setText(benefTypeList.getOptions().get(selection).getLabel());
    }
    benefTypeView.setOnClickListener(this::showBenefTypeDialog);

    // - Find view-elements:
    View continueBtn = findViewById(R.id.button_continue);
    continueBtn.setOnClickListener(this);

    View closeBtn = findViewById(R.id.button_close);
    closeBtn.setOnClickListener(this);

    // Posting defers the badge until bottomNav has laid out its menu view children.
    bottomNav.post(this::showNavBadge);
  }

  /**
   * Sets a custom toolbar view; the title shows edit when the beneficiary has an id and new when
   * it has none. A click on the back area closes the screen.
   */
  public void setActionBar() {

    LayoutInflater inflater = getLayoutInflater();
    View customView = inflater.inflate(R.layout.toolbar_mcash, null);

    getSupportActionBar().setCustomView(customView);
    getSupportActionBar().setDisplayShowHomeEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setElevation(0.0F);


    TextView titleTV = customView.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
    if (beneficiary.getId() != null) {
      titleTV.setText(R.string.beneficiaries_edit_beneficiary);
    } else {
      titleTV.setText(R.string.beneficiaries_new_beneficiary);
    }

    ImageView backBtn = customView.findViewById(R.id.backBtn);
    backBtn.setImageResource(R.drawable.ic_arrow_back);

    LinearLayout backBtnLayout = customView.findViewById(R.id.mainLayout);


    backBtnLayout.setOnClickListener(this::onBackClicked);
  }
}
