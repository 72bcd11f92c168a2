package hr.telleza.android.jimba;

import android.content.Context;
import android.os.AsyncTask;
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

import hr.telleza.android.SessionPreferences;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.SecureCharSequence;
import hr.telleza.android.token.TokenStorageKey;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;

/**
 * The "Security PIN" row of SecurityKitFragment. The screen checks the entries with the same rules
 * as personalization, then the token (loaded with the current PIN) is stored under the new PIN
 * (TokenFacade.changePin) and the result is shown.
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
         if (error != null) {
            Toast.makeText(requireContext(), error, Toast.LENGTH_LONG).show();
            return;
         }
         new ChangePinTask(requireContext().getApplicationContext(), new SessionPreferences(requireContext()).getCurrentTokenName(),
               newPinField.getText().toString(), currentPinField.getText().toString()).execute();
         clearFields();
      }
   }

   /** Loads the stored token with the current PIN and stores it under the new one; the result is shown. */
   private static final class ChangePinTask extends AsyncTask<Void, Void, String> {
      private final Context context;
      private final String tokenName;
      private final String newPin;
      private final String currentPin;

      ChangePinTask(Context context, String tokenName, String newPin, String currentPin) {
         this.context = context;
         this.tokenName = tokenName;
         this.newPin = newPin;
         this.currentPin = currentPin;
      }

      @Override
      protected String doInBackground(Void... voids) {
         try {
            TokenFacade.loadToken(tokenName, CharArrayExt.valueOf(TokenStorageKey.VALUE), CharArrayExt.valueOf(currentPin))
                  .changePin(CharArrayExt.valueOf(currentPin), CharArrayExt.valueOf(newPin));
            return null;
         } catch (TokenBaseException e) {
            return context.getString(R.string.change_pin_failed, e.getMessage());
         }
      }

      @Override
      protected void onPostExecute(String error) {
         Toast.makeText(context, error != null ? error : context.getString(R.string.change_pin_done), Toast.LENGTH_LONG).show();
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
