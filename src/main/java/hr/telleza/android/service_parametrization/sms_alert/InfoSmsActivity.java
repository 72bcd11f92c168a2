/*
 * Hosts the SMS info screen: onCreate sets the layout and places InfoSmsFragment, created through
 * ClassMapper, into infoSmsContainer. A back press while ScheduleDetailsFragment occupies
 * scheduleContainer pops the back stack at once, so the user returns to the previous screen
 * instead of leaving the activity.
 */
package hr.telleza.android.service_parametrization.sms_alert;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_details.ScheduleDetailsFragment;
import hr.telleza.android.utils.ClassMapper;

public class InfoSmsActivity extends BaseActionBarActivity {
  @Override public void onBackPressed() {
    // Only a details fragment in scheduleContainer is checked, and any other fragment gets the
    // default back handling.
    if (getSupportFragmentManager().findFragmentById(R.id.scheduleContainer) instanceof ScheduleDetailsFragment) {
      getSupportFragmentManager().popBackStackImmediate();
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_info_sms);
    addInfoFragment();
  }

  private void addInfoFragment() {
    InfoSmsFragment infoSmsFragment = (InfoSmsFragment) ClassMapper.getInstance()
        .createFragment(InfoSmsFragment.class, null);
    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.infoSmsContainer, infoSmsFragment);
    // The info fragment is not added to the back stack, so a back press does not remove it on its
    // own.
    fragmentTransaction.commit();
  }


  @Override public ActionBarConfiguration getActionBarConfiguration() {
    return null;
  }
}
