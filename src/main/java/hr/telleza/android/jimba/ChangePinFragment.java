package hr.telleza.android.jimba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.SecureCharSequence;

/**
 * The "Security PIN" row of SecurityKitFragment. The token SDK offers no operation that stores the
 * token under a new PIN (TokenFacade only activates, loads, migrates and deletes; TokenEvent.CHANGE_PIN
 * has no method behind it), so the screen checks the entries with the same rules as personalization
 * and then reports that the change is not available.
 */
public class ChangePinFragment extends Fragment implements BackPressHandler, View.OnClickListener {

   public static final String TAG = "ChangePinFragment";

   private EditText currentPinField;
   private EditText newPinField;
   private EditText confirmPinField;

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
      BaseSlidingMenuActivity parentActivity = (BaseSlidingMenuActivity) requireActivity();
      AppUtils.setupFragmentToolbar(parentActivity, getString(R.string.security_pin), false,
            requireActivity(), requireActivity().getSupportFragmentManager());
      currentPinField = view.findViewById(R.id.edit_current_pin);
      newPinField = view.findViewById(R.id.edit_new_pin);
      confirmPinField = view.findViewById(R.id.edit_confirm_pin);
      view.findViewById(R.id.btnConfirm).setOnClickListener(this);
      ImageView topImage = view.findViewById(R.id.topImage);
      AppUtils.loadImage(requireContext(), topImage, TAG);
      return view;
   }

   @Override
   public void onClick(View v) {
      if (v.getId() == R.id.btnConfirm) {
         String error = validate();
         Toast.makeText(requireContext(), error != null ? error : getString(R.string.change_pin_not_available),
               Toast.LENGTH_LONG).show();
         if (error == null) {
            clearFields();
         }
      }
   }

   /** The message of the first rule the entries break, or null when they pass. */
   String validate() {
      if (currentPinField.getText().length() == 0 || newPinField.getText().length() == 0
            || confirmPinField.getText().length() == 0) {
         return getString(R.string.common_alert_please_fill_all_fields);
      }
      String error = AppUtils.validatePinStrength(SecureCharSequence.ofChars(newPinField.getText()), requireContext());
      if (error != null) {
         return error;
      }
      if (!newPinField.getText().toString().equals(confirmPinField.getText().toString())) {
         return getString(R.string.pin_codes_are_not_same);
      }
      return null;
   }

   private void clearFields() {
      currentPinField.setText("");
      newPinField.setText("");
      confirmPinField.setText("");
   }

   @Override
   public boolean onBackPressed() {
      requireActivity().getSupportFragmentManager().popBackStack();
      return false;
   }
}
