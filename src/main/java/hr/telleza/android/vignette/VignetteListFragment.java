package hr.telleza.android.vignette;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VehicleInsurance;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.VignetteList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BalanceExecutor;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;

/**
 * The user's road vignettes, opened from the documents hub. BalanceExecutor ("getVignetteList")
 * loads them and VignetteAdapter shows one row per vignette (guid;start;stop;registration number,
 * the row format the adapter reads), with the PDF download of each.
 */
public class VignetteListFragment extends Fragment implements BalanceExecutor.BalanceResultHandler,
        BalanceExecutor.BalanceErrorHandler, VignetteAdapter.SelectionListener, BackPressHandler {

    private VignetteAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.core_menu_item_vignette), true, view -> onBackPressed());
        View v = inflater.inflate(R.layout.fragment_rca_list, container, false);
        adapter = new VignetteAdapter(getActivity());
        RecyclerView recycler = v.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(v.getContext()));
        recycler.setAdapter(adapter);
        adapter.setSource("VignetteListFragment");
        adapter.setSelectionListener(this);
        new BalanceExecutor().configure().showDialog(getChildFragmentManager());
        return v;
    }

    @Override
    public void onResult(VignetteList result) {
        // Items and rows keep the server order, so a row's position is its item's index.
        ArrayList<VehicleInsurance> items = new ArrayList<>();
        Set<String> rows = new LinkedHashSet<>();
        for (Object o : result.getVignettes()) {
            VehicleInsurance item = (VehicleInsurance) o;
            items.add(item);
            rows.add(item.getGuid() + ";" + item.getStartDate() + ";" + item.getStopDate() + ";" + item.getRegistrationNo());
        }
        if (items.isEmpty()) {
            AppUtils.showAlertDialog(requireActivity(), getString(R.string.info), getString(R.string.no_data_found),
                    getString(R.string.common_alert_ok), Boolean.TRUE, dialog -> onBackPressed());
            return;
        }
        adapter.setItems(items);
        adapter.setRows(rows);
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        return false;
    }

    @Override
    public void onUrlSelected(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    public boolean onBackPressed() {
        getParentFragmentManager().popBackStack();
        return true;
    }
}
