/*
 * Shows a confirmation screen with a toolbar title and a top image. Pressing the confirm button
 * and pressing back both leave the screen the same way, by popping the activity's fragment back
 * stack. onCreateView must run first, because it stores the FragmentManager and binds the views
 * that the click and back handlers use.
 */
package hr.telleza.android.jimba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

public class SecurityOtpFragment extends Fragment implements BackPressHandler, View.OnClickListener {

   private FragmentManager fragmentManager;
   private ImageView topImage;

   @Nullable
   @Override
   public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_security_otp, container, false);
      // Stored here so that goBack can pop the stack later.
      fragmentManager = requireActivity().getSupportFragmentManager();
      // Requires the host activity to be a BaseSlidingMenuActivity; any other host fails this
      // cast.
      BaseSlidingMenuActivity parentActivity = (BaseSlidingMenuActivity) requireActivity();
      AppUtils.setupFragmentToolbar(
            parentActivity,
            parentActivity.getResources().getString(R.string.security_otp_1),
            false,
            requireActivity(),
            fragmentManager
      );

      bindViews(view);
      // topImage is only assigned in bindViews, so this call must come after it.
      AppUtils.loadImage(requireContext(), topImage, "SecurityOtpScreen");
      return view;
   }

   private void bindViews(View view) {
      Button btnConfirm = view.findViewById(R.id.btnConfirm);
      btnConfirm.setOnClickListener(this);
      topImage = view.findViewById(R.id.topImage);

   }

   @Override
   public void onResume() {
      super.onResume();
   }

   private void goBack() {
      fragmentManager.popBackStack();
   }

   @Override
   public boolean onBackPressed() {
      goBack();
      return false;
   }

   @Override
   public void onClick(View v) {
      // btnConfirm is the only view that gets this listener in bindViews, so it is the only case
      // handled.
      switch (v.getId()) {
         case R.id.btnConfirm:
            goBack();
            break;
      }
   }
}
