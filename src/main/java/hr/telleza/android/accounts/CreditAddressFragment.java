package hr.telleza.android.accounts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.ReportsAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.jimba.ProfileFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.EloSearchRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FileUploadResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.EloSearchFragment;

/**
 * Runs an address search as a child fragment from onCreate and lists the response once it arrives.
 */
public class CreditAddressFragment extends ActionBarFragment implements EloSearchFragment.ResultHandler, EloSearchFragment.ErrorHandler {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    ReportsAdapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_credit_address;
    }

    @Override
    protected void onViewReady(View rootView) {
        // recyclerView is assigned only here. onAddressesLoaded depends on it being set before the
        // search result arrives.
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.creditAddressList));
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Callback with the result of the address search.
     *
     * @param link Search response.
     */
    @Override
    public void onEloSearchResult(FileUploadResponse link) {
        // A "nok" status, in any case, means no data. It shows a cancelable dialog whose dismissal
        // calls dismissDialog. A null status throws.
        if (link.getStatus().equalsIgnoreCase("nok")) {
            AppConstants.showCancelableConfirmation(requireActivity(), getString(R.string.info),getString(R.string.no_data_found), getString(R.string.common_alert_ok), Boolean.TRUE,   (dialog)->dismissDialog(dialog));
        } else {
            // The adapter receives the whole response, not only its list.
            adapter = new ReportsAdapter(link, CreditAddressFragment.this);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public boolean onEloSearchError(Storage.ClientException item) {
        return false;
    }

    /**
     * Returns to the previous screen when the no-data dialog is closed.
     *
     * @param dialog
     */
    private void dismissDialog(DialogInterface dialog) {
        FragmentManager fm = getParentFragmentManager();
        fm.popBackStackImmediate();
    }

    /**
     * Called to do initial creation of a fragment.  This is called after
     * {@link #onAttach(Activity)} and before
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * <p>
     * <p>Note that this can be called while the fragment's activity is
     * still in the process of being created.  As such, you can not rely
     * on things like the activity's content view hierarchy being initialized
     * at this point.  If you want to do work once the activity itself is
     * created, see {@link Activity#onPostCreate(Bundle)}.
     * <p>
     * <p>Any restored child fragments will be created before the base
     * <code>Fragment.onCreate</code> method returns.</p>
     *
     * @param savedInstanceState If the fragment is being re-created from
     *                           a previous saved state, this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The FROM_PAYMENT argument, which is false when there are no arguments, is passed to the
        // action bar setup. If setup throws, it is retried with false, so the search below still
        // starts.
        try {
            AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.credit_address),
                    getArguments() != null && getArguments().getBoolean("FROM_PAYMENT"), requireActivity(), getParentFragmentManager());

        } catch (Exception e) {
            AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.credit_address),
                    false, requireActivity(), getParentFragmentManager());

        }

        // The request uses the session's client id. The result comes back through
        // onAddressesLoaded.
        EloSearchRequest received = new EloSearchRequest();
        received.setClientId(RecurringSession.getInstance().getClientId());
        received.setSearchType("rambursare_anticipata");


        EloSearchFragment addresses = new EloSearchFragment();
        addresses.withRequest(received);
        addresses.execute(getChildFragmentManager());

    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared static flag while paused. onResume sets it back to true.
        ProfileFragment.sProfilePhotoChanged = false;

    }

    /**
     * Called when the fragment is visible to the user and actively running.
     * This is generally
     * tied to {@link Activity#onResume() Activity.onResume} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        ProfileFragment.sProfilePhotoChanged = true;

    }

    /**
     * Gets the configuration of ActionBar at runtime(always called during @Fragment#onResume).
     *
     * @return <code>ActionBarConfiguration</code> object.
     */
    @Override
    public ActionBarConfiguration getActionBarConfiguration() {
        return null;
    }
}
