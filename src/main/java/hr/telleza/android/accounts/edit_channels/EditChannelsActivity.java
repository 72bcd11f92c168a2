/*
 * Hosts the edit-channels screen. It applies the app's secure window flag, inflates a layout with
 * a container, and places an EditChannelsFragment there in receipt mode. The account and card from
 * the launching intent are forwarded as fragment arguments under the same keys, so the fragment
 * resolves its account from them.
 */
package hr.telleza.android.accounts.edit_channels;

import android.os.Bundle;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.BaseActionBarActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

public class EditChannelsActivity extends BaseActionBarActivity {

    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.applySecureFlag(this);
        setContentView(R.layout.activity_edit_channels);
        showEditChannelsFragment();
    }

    /**
     * replace swaps out any fragment already in the container, including one the fragment manager
     * restored after the activity was recreated.
     */
    private void showEditChannelsFragment() {
        Bundle params = new Bundle();
        params.putInt(EditChannelsFragment.PARAM_SOURCE, EditChannelsFragment.SOURCE_RECEIPT);
        params.putParcelable(EditChannelsFragment.PARAM_ACCOUNT, getAccountExtra());
        params.putParcelable(EditChannelsFragment.PARAM_CARD_DATA, getCardExtra());
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, (EditChannelsFragment) ClassMapper.getInstance().createFragment(EditChannelsFragment.class, params))
                .commit();
    }

    private Account getAccountExtra() {
        return getIntent().getParcelableExtra(EditChannelsFragment.PARAM_ACCOUNT);
    }

    private CardData getCardExtra() {
        // This is null when the intent has no card extra. The fragment uses the card only when the
        // account argument is missing.
        return getIntent() == null ? null : (CardData) getIntent().getParcelableExtra(EditChannelsFragment.PARAM_CARD_DATA);
    }
}
