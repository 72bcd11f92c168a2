/*
 * Hosts the new-account screen. onCreate sets the layout, then puts an OpenNewAccountFragment into
 * openNewAccountContainer; the fragment is built through ClassMapper with an int "SOURCE" argument
 * of 1.
 */
package hr.telleza.android.service_parametrization.open_new_account;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.ClassMapper;

public class OpenNewAccountActivity extends BaseActionBarActivity {
    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_new_account);
        showOpenAccountFragment();
    }

    private void showOpenAccountFragment() {
        Bundle bundle = new Bundle();
        bundle.putInt("SOURCE", 1);

        // create the fragment to be loaded
        OpenNewAccountFragment newAccountFragment = (OpenNewAccountFragment) ClassMapper.getInstance()
                .createFragment(OpenNewAccountFragment.class, bundle);

        FragmentTransaction accountTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment the container already holds, so only this one remains in
        // it.
        accountTransaction.replace(R.id.openNewAccountContainer, newAccountFragment);
        accountTransaction.commit();
    }

}
