/*
 * Runs the RCA payment menu. onCreateView sets up the toolbar, marks the payments tab, opens a
 * BalanceExecutor dialog and wires the buy and history buttons. Buying starts BuyRcaActivity for a
 * result, and onActivityResult stores the returned RcaResponse in the shared bundle and records
 * its extOrderId. While extOrderId is set, onResume shows an RcaIFrameOrderFragment dialog. Its
 * result callback adds the first iframe order to the same bundle, clears extOrderId and replaces
 * the container with FragmentPayment. The history button instead swaps in VignetteFragment on the
 * back stack.
 */
package hr.telleza.android.payment.rca;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.vignette.VignetteFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.OrderList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BalanceExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.RcaIFrameOrderFragment;

public class FragmentRcaMenu extends Fragment implements View.OnClickListener, BackPressHandler, RcaIFrameOrderFragment.ErrorListener, RcaIFrameOrderFragment.ResultListener {

    /**
     * Keys for bundle entries. RESPONSE holds the RcaResponse and RCA_IFRAME_RESPONSE holds the
     * chosen iframe order; both are put into bundle before it is handed on with FragmentPayment.
     */
    public final static String RESPONSE = "response";
    public final static String RCA_IFRAME_RESPONSE = "rca_iframe_response";
    public final static String RCA_WEBVIEW_RESPONSE = "rca_web_view_response";
    public final static String GUID = "guid";
    public final static String AMOUNT = "amount";
    public final static String CHASSIS_NUMBER = "chassisNumber";
    public final static String REGISTRATION_NUMBER = "registrationNumber";
    public final static String KEY_RCA_PAYMENT = "rca_payment";
    public static final String TAG = "FragmentRcaMenu";

    public static final String AVAILABILITY = "availability";
    public static final String CATEGORY = "category";
    public static final String BEN_ADDRESS = "full_address";
    public static final String COMPANY_CUI = "company_cui";
    public static final String VALID_FROM = "validFrom";
    public static final String VALID_UNTIL = "validUntil";
    public static final String COMPANY_NAME = "company_name";
    public static final String COUNTRY = "country";


    /**
     * Collects state across callbacks: onActivityResult adds RESPONSE and the iframe result adds
     * RCA_IFRAME_RESPONSE. The whole bundle is then passed to ClassMapper when FragmentPayment is
     * created.
     */
    Bundle bundle = new Bundle();
    private String availability, category, nameDesc, downloadUrl;
    /**
     * When non-null, a purchase has come back and its iframe order still has to be checked;
     * onResume acts on it.
     */
    private Integer extOrderId;
    private ImageView topImage;
    private ProgressDialog dialog;


    /**
     * Shows the BalanceExecutor in the child fragment manager, so the dialog belongs to this
     * fragment rather than to the activity.
     */
    private void callGetRcaList() {
        new BalanceExecutor().configure().showDialog(getChildFragmentManager());
    }

    /**
     * Pops the top entry of the activity's fragment back stack instead of finishing the activity.
     */
    private void onBack() {
        requireActivity().getSupportFragmentManager().popBackStack();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1000 is the request code used when starting BuyRcaActivity
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            final BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) getActivity();
            // Skips everything if the activity is finishing or this fragment is detached, because
            // getString and the toast need an attached fragment.
            if (activity != null && !activity.isFinishing() && isAdded()) {
                RcaResponse payment = (RcaResponse) data.getSerializableExtra("rca_transaction_id");
                if (payment != null) {
                    // A response without an order id is dropped entirely: nothing is stored, no
                    // toast is shown and no iframe check follows.
                    if (payment.getExtOrderId() == null){
                        return;
                    }
                    bundle.putSerializable(RESPONSE, payment);
                    // Once set, extOrderId is cleared only when the payment screen opens, so until
                    // then every later onResume starts the iframe order check again.
                    extOrderId = payment.getExtOrderId();
                    // Keeps the name of the first insurance item only, so the list must hold at
                    // least one entry.
                    nameDesc = payment.getRcaInsuranceItem().get(0).getName();
                } else {
                    // A successful result that lacks the extra shows a generic error toast and
                    // leaves extOrderId unchanged.
                    Toast.makeText(activity, getString(R.string.messageBox_title_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public void onClick(View view) {
        final BaseSlidingMenuActivity activity = (BaseSlidingMenuActivity) getActivity();
        if (activity != null && !activity.isFinishing() && isAdded()) {
            // Buy prepares a secured progress dialog that replaces the one made in onCreateView,
            // then starts BuyRcaActivity. Its answer arrives in onActivityResult.
            if (view.getId() == R.id.buy_button_rca) {
                dialog = new ProgressDialog(getActivity());
                AppUtils.applySecureWindow(dialog.getWindow());
                dialog.setMessage(getString(R.string.task_waiting_message));
                Intent intent = new Intent(activity, BuyRcaActivity.class);
                startActivityForResult(intent, 1000);
            } else if (view.getId() == R.id.history_button_rca) {
                // History puts VignetteFragment into container_menu, tagged with its canonical
                // class name and pushed under TAG, so back returns to this menu.
                Fragment fragment = ClassMapper.getInstance().createFragment(VignetteFragment.class, null);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
                        .addToBackStack(TAG).commit();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar's back arrow goes through onBack, the same path as onBackPressed.
        AppUtils.setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.submenu_rca), true, view -> onBack());
        View view = inflater.inflate(R.layout.fragment_rca_menu, container, false);
        // The bottom navigation belongs to the host activity, so it is looked up there and not in
        // the inflated view.
        BottomNavigationView bottomNav = getActivity().findViewById(R.id.bottom_navigation);

        Menu myMenu = bottomNav.getMenu();
        MenuItem item = myMenu.findItem(R.id.nav_payments);
        item.setChecked(true);

        //call the api request action to getRcaList
        callGetRcaList();
        // Both buttons share onClick, which tells them apart by view id.
        Button newRcaButton = view.findViewById(R.id.buy_button_rca);
        newRcaButton.setOnClickListener(this);

        Button historyButton = view.findViewById(R.id.history_button_rca);
        historyButton.setOnClickListener(this);

        dialog = new ProgressDialog(getActivity());
        AppUtils.applySecureWindow(dialog.getWindow());
        dialog.setMessage(getString(R.string.task_waiting_message));

        this.topImage = view.findViewById(R.id.top_image);
        // Loads the header image into topImage, passing TAG along.
        AppUtils.loadImage(requireContext(), this.topImage, TAG);

        return view;
    }

    @Override
    public boolean onRcaCheckIFrameOrderError(Storage.ClientException e) {
        return false;
    }

    @Override
    public void onRcaCheckIFrameOrderResult(OrderList orderList) {
        // A null or empty order list ends here with extOrderId still set, so the check repeats on
        // the next onResume.
        if (orderList.getIFrameOrders() == null)
            return;
        if (orderList.getIFrameOrders().isEmpty())
            return;

        // Only the first iframe order is passed on.
        bundle.putParcelable(RCA_IFRAME_RESPONSE, orderList.getIFrameOrders().get(0));
        // Cleared before the transaction, so returning from FragmentPayment does not reopen the
        // order check in onResume.
        extOrderId = null;

        Fragment fragment = ClassMapper.getInstance().createFragment(FragmentPayment.class, bundle);

        // Replaces container_menu through this fragment's own manager and pushes the change under
        // FragmentPayment's canonical name.
        getFragmentManager().beginTransaction().addToBackStack(fragment.getClass().getCanonicalName())
                .replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName()).commit();


    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume. onActivityResult is delivered before onResume, so a purchase that
        // has just returned is checked straight away.
        if (extOrderId != null) {
            RcaIFrameOrderFragment rioFragment = new RcaIFrameOrderFragment();
            // The check gets a token and the stored order id and shows as a dialog in the child
            // manager. This class implements its ErrorListener and ResultListener.
            rioFragment.withTokenAndOrderId("RCA_MERCHANT_ID_PLACEHOLDER", extOrderId);
            rioFragment.showDialog(getChildFragmentManager());
        }
    }
}
