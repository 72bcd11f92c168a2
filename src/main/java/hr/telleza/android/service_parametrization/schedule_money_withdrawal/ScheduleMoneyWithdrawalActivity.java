/*
 * Shows the scheduled withdrawal screens in one container, and puts a list fragment there only
 * when the activity is first created. When a details fragment occupies the container, the back
 * button pops the fragment back stack instead of leaving the activity.
 */
package hr.telleza.android.service_parametrization.schedule_money_withdrawal;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_details.ScheduleDetailsFragment;
import hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_list.ScheduleListFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;

public class ScheduleMoneyWithdrawalActivity extends BaseActionBarActivity {

	@Override
	public void onBackPressed() {
		// Looks only at the fragment currently in the container; any other fragment, or an empty
		// container, falls through to the default back handling.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.scheduleContainer);
		if (fragment instanceof ScheduleDetailsFragment) {
			getSupportFragmentManager().popBackStack();
		} else
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtils.applySecureFlag(this);
		setContentView(R.layout.activity_schedule_money_withdrawal);
		// Runs on first creation only; after recreation the restored fragment stays in the
		// container.
		if (savedInstanceState == null) {
			showScheduleList();
		}
	}

	private void showScheduleList() {
		Bundle bundle = new Bundle();
		bundle.putInt("SOURCE", 1);

		// The cast holds only if the mapper returns a ScheduleListFragment for this class; the
		// bundle carries SOURCE set to 1.
		ScheduleListFragment fragment = (ScheduleListFragment) ClassMapper
				.getInstance().createFragment(ScheduleListFragment.class,
						bundle);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// Replace removes any fragment already in the container, and no back stack entry is added,
		// so back from the list uses default handling.
		transaction.replace(R.id.scheduleContainer, fragment);
		transaction.commit();
	}

	@Override
	public ActionBarConfiguration getActionBarConfiguration() {
		return null;
	}

}
