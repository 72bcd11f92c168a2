/*
 * Lists the user's frequent payments. onCreateView first replaces the action bar with a custom
 * toolbar, titled from a string resource and showing the menu icon, and then defers to
 * ActionBarFragment, which is given the layout by getLayoutResource. onViewReady sets up the
 * RecyclerView with a linear layout manager. onViewCreated loads a header image and starts a
 * SimpleLoaderFragment3 in the child fragment manager. The fragment implements the loader's result
 * and error handlers: onResult attaches a FrequentPaymentAdapter to the list, and handleError
 * returns false.
 */
package hr.telleza.android.blocked_and_transactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.FrequentPaymentAdapter;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.action_bar.ActionBarConfiguration;
import hr.telleza.android.jimba.action_bar.ActionBarFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.FrequentPaymentsList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.SimpleLoaderFragment3;

public class FrequentPaymentsFragment extends ActionBarFragment implements SimpleLoaderFragment3.ErrorHandler, SimpleLoaderFragment3.ResultHandler {

	RecyclerView paymentsList;
	FrequentPaymentAdapter adapter;
	RecyclerView.LayoutManager layoutManager;
	private ImageView topImage;

	/**
	 * When transparent is false, the tap toggles the sliding menu; when true, it pops the parent
	 * back stack immediately. onCreateView passes false, so here the tap opens the menu.
	 */
	private void onMenuClicked(boolean transparent, View v) {
		if (!transparent) {
			((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
		} else {
			getParentFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public ActionBarConfiguration getActionBarConfiguration() {
		// No configuration is supplied; the toolbar is built by hand in showToolbar instead.
		return null;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.fragment_frequent_payments;
	}

	@Override
	protected void onViewReady(View view) {
		paymentsList = view.findViewById(R.id.frequent_payments_list);
		// Declares that the list's own size does not change with its contents, which lets
		// RecyclerView skip some layout passes.
		paymentsList.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(getActivity());
		paymentsList.setLayoutManager(layoutManager);
	}

	/**
	 * The host activity is cast to both BaseSlidingMenuActivity and ActivityHome, so it must be
	 * both. The click listener sits on the whole mainLayout, not only on the icon, and the icon is
	 * chosen to match the action that the click will take.
	 */
	public void showToolbar(LayoutInflater inflater, boolean transparent, String title) {
		final View actionBar = inflater.inflate(R.layout.toolbar_mcash, null);
		((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(actionBar);
		((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
		((ActivityHome) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		((ActivityHome) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
		((ActivityHome) getActivity()).getSupportActionBar().setElevation(0f);

		((TextView) actionBar.findViewById(R.id.title)).setText(title);

		ImageView backBtn = actionBar.findViewById(R.id.backBtn);

		if (transparent) {
			backBtn.setImageResource(R.drawable.ic_arrow_back);
		} else {
			backBtn.setImageResource(R.drawable.menu_icon_small);
		}
		((LinearLayout) actionBar.findViewById(R.id.mainLayout)).setOnClickListener(d -> onMenuClicked(transparent, d));
	}

	@Override
	public boolean handleError(Storage.ClientException ex) {
		// Loader errors all return false, with no other handling here.
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showToolbar(inflater, false, getActivity().getString(R.string.side_menu_title_frequent_payments));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topImage = view.findViewById(R.id.topImage);
		AppUtils.loadImage(requireActivity(), topImage, "FragmentFrequentPayments");
		// init is called before execute; the loader runs in the child fragment manager, so it is
		// tied to this fragment.
		SimpleLoaderFragment3 paymentsLoader = new SimpleLoaderFragment3();
		paymentsLoader.init();
		paymentsLoader.execute(getChildFragmentManager());
	}

	@Override
	public void onResult(FrequentPaymentsList payments) {
		adapter = new FrequentPaymentAdapter(payments, this);
		paymentsList.setAdapter(adapter);
	}
}
