/*
 * Shows the user's scheduled cash withdrawals in a RecyclerView and routes list actions either to
 * a details screen or to a cancellation request. onViewReady builds the adapter, wires the views
 * and the new-schedule button, then starts a ResultListFragment whose onResult(ArrayList) callback
 * fills the adapter and toggles the empty-state text. A cancellation sets the item's status to "N"
 * and sends it through CashWithdrawalExecutor, whose onResult(ContentResponse) reloads the list.
 * Both executors run on the child fragment manager. Selecting, editing or creating a schedule
 * swaps ScheduleDetailsFragment into the host container and adds it to the back stack.
 */
package hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_list;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.service_parametrization.schedule_money_withdrawal.schedule_details.ScheduleDetailsFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CashRequest;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ContentResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CashWithdrawalExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.ResultListFragment;

import java.util.ArrayList;

@SuppressWarnings("ConstantConditions")
public class ScheduleListFragment extends ActionBarFragment implements ResultListFragment.ResultHandler,
    CashWithdrawalExecutor.ResultHandler, ScheduleListAdapter.OnScheduleItemListener, ResultListFragment.ErrorHandler {

  private ImageView topImage;
  private TextView emptyView;
  private ScheduleListAdapter adapter;


  @Override
  public ActionBarConfiguration getActionBarConfiguration() {
    return new ActionBarConfiguration();
  }

  @Override
  protected int getLayoutResource() {
    return R.layout.fragment_schedule_list;
  }

  @Override
  protected void onViewReady(View view) {
    final String title = getString(R.string.product_and_services__schedule_money_withdrawal);

    AppUtils.setupActionBarTitle((BaseSlidingMenuActivity) requireActivity(), title, true , requireActivity());
    // The adapter must exist before setupViews attaches it to the RecyclerView.
    ensureAdapter();
    setupViews(view);

    setupNewButton(view);

    refreshSchedules();
  }

  private void setupNewButton(View view) {
    view.findViewById(R.id.btnNew).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openScheduleDetails(null);
      }
    });
  }

  /**
   * A "SOURCE" argument of 1 puts the details screen in scheduleContainer. Any other value,
   * including the default 0 for a missing argument, uses container_menu.
   */
  private int getContainerId() {
    return 1 == getSourceArg() ?
        R.id.scheduleContainer :
        R.id.container_menu;
  }

  @Override
  public void onItemSelected(CashRequest item) {
    openScheduleDetails(item);
  }

  @Override
  public void onCancelRequested(CashRequest item) {
    // The item comes straight from the adapter's row binding, so the adapter's own CashRequest
    // instance is changed in place before it is sent.
    item.setStatus("N");

    CashWithdrawalExecutor cashWithdrawalExecutor = new CashWithdrawalExecutor();
    cashWithdrawalExecutor.setCashWithdrawalScheduled(item);
    cashWithdrawalExecutor.execute(getChildFragmentManager());
  }

  @Override
  public boolean handleError(Storage.ClientException clientException) {
    // A failed load shows the same empty-state text as an empty result.
    emptyView.setVisibility(View.VISIBLE);

    return false;
  }

  /**
   * Both a null arguments bundle and a missing "SOURCE" key yield 0.
   */
  private int getSourceArg() {
    return getArguments() != null ? getArguments().getInt("SOURCE", 0) : 0;
  }

  /**
   * Each call starts a new fetch; its list arrives later through onResult(ArrayList).
   */
  private void refreshSchedules() {
    ResultListFragment scheduleFragment = new ResultListFragment();
    scheduleFragment.execute(getChildFragmentManager());
  }

  private void ensureAdapter() {
    // The null check makes this idempotent, so the adapter and its listener registration survive
    // repeated calls from onViewReady and showSchedules.
    if (adapter == null) {
      adapter = new ScheduleListAdapter(getActivity());
      adapter.setListener(this);
    }
  }

  private void setupRecyclerView(View view) {
    RecyclerView recycler = view.findViewById(R.id.rvScheduleList);
    recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
    recycler.setAdapter(adapter);
  }

  private void setupViews(View view) {
    emptyView = view.findViewById(R.id.text_no_schedules);

    setupRecyclerView(view);

    topImage = view.findViewById(R.id.top_image);
    AppUtils.loadImage(requireContext(), topImage, "ScheduleListFragment");
  }

  /**
   * This relies on setupViews having assigned emptyView first. An empty list shows the empty text,
   * but replaceItems still runs, so the old rows are cleared.
   */
  private void showSchedules(ArrayList schedules) {
    if (schedules.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }

    ensureAdapter();

    adapter.replaceItems(schedules);
  }

  @SuppressWarnings("ConstantConditions")
  private void openScheduleDetails(CashRequest schedule) {
    Bundle args = new Bundle();
    args.putParcelable("SCHEDULE_ITEM", schedule);

    ScheduleDetailsFragment detailsFragment = (ScheduleDetailsFragment) ClassMapper.getInstance()
        .createFragment(ScheduleDetailsFragment.class, args);

    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(getContainerId(), detailsFragment);
    // The back-stack entry lets a back press return from the details screen to this list.
    fragmentTransaction.addToBackStack(ScheduleDetailsFragment.class.getCanonicalName());
    fragmentTransaction.commit();
  }

  @Override
  public void onResult(ContentResponse result) {
    // After a cancel request completes, the whole list is fetched again instead of only the
    // changed row being updated.
    refreshSchedules();
  }

  @Override
  public void onResult(ArrayList schedules) {
    showSchedules(schedules);
  }

  @Override
  public void onEditRequested(CashRequest item) {
    openScheduleDetails(item);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.schedule_list_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // This menu entry has the same effect as the btnNew button.
    if (item.getItemId() == R.id.new_schedule) {
      openScheduleDetails(null);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
