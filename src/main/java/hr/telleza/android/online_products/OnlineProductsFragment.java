/*
 * Lists the products a customer can open online and sends a tap on one of them to the screen or
 * request that opens it. onCreateView resets the item list and starts a CashLimitsFragment loader.
 * Results come back through the onResult overloads, which append AddAccountItem entries to the
 * shared items list; the ProductsResult2 result builds the CardAdapter over that list. Taps come
 * back through onCardAction, which either replaces the fragment in container_menu, opens a loader
 * dialog, or stores the tapped index and URL that the token result later uses to start an
 * activity. onResume also moves on to the second savings step when the host intent carries
 * fromDepositNew.
 */
package hr.telleza.android.online_products;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.util.Strings;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import hr.telleza.android.accounts.recurring_payment.OpenSavingSecondStepFragment;
import hr.telleza.android.accounts.recurring_payment.OpenSavingsAccountFragment;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.deposits.NewDepositFragment;
import hr.telleza.android.groupama.CreateInsuranceFragment;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.AddAccountItem;
import hr.telleza.android.jimba.CardAdapter;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.round_up.RoundUpFragment2;
import hr.telleza.android.service_parametrization.open_new_account.OpenNewAccountFragment;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DepositTypeList;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.LoanProduct;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Party;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductEligibility;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ProductsResult2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.SubscriptionsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TokenResponse2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.BalanceFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.CashLimitsFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.DefaultLoaderFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PaymentListExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.TransactionFilterExecutor;

import java.util.ArrayList;
import java.util.List;

public class OnlineProductsFragment extends Fragment implements DefaultLoaderFragment2.ResultHandler,
        DefaultLoaderFragment2.ErrorHandler, TransactionFilterExecutor.TransactionFilterResultHandler, TransactionFilterExecutor.TransactionFilterErrorHandler,
        CashLimitsFragment.ErrorHandler, CashLimitsFragment.ResultHandler, PaymentListExecutor.PaymentListErrorHandler, PaymentListExecutor.PaymentListResultHandler,
        CardAdapter.OnCardActionListener, BalanceFragment.ResultHandler, BalanceFragment.ErrorHandler {

    /**
     * Raw list of AddAccountItem entries shared by every onResult overload and by the adapter;
     * positions in it are the indexes onCardAction receives.
     */
    List items;
    private RecyclerView recycler;
    private CardAdapter adapter;
    /**
     * loansOnly picks addLoanProducts over addCardProducts and drops the fixed card items;
     * hideItems stops deposit types and parties from being appended.
     */
    private boolean loansOnly, hideItems;
    /**
     * actionUrl is set in onCardAction and read by the token result; accessToken holds the token
     * from that result.
     */
    private String actionUrl, accessToken;
    /**
     * Overwritten with each product's eligibility in the product loop, just before the add methods
     * read it.
     */
    private Integer accountType;
    /**
     * Index of the last tapped item with an access URL, read back when the token arrives to fetch
     * that item's product id.
     */
    private int selectedIndex = 0;

    /**
     * hideCards only suppresses deposit-type and party items, not the fixed virtual-card item.
     */
    public OnlineProductsFragment(boolean hideCards) {
        this.hideItems = hideCards;
    }

    /**
     * The no-argument form is the one Android uses when it recreates the fragment, so hideItems is
     * false after recreation.
     */
    public OnlineProductsFragment() {
        hideItems = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_view, container, false);
        setupToolbar(inflater);
        // A fresh list each time the view is created, so items from an earlier view do not carry
        // over.
        items = new ArrayList();
        recycler = view.findViewById(R.id.itemsRecycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ((BottomNavigationView) getActivity().findViewById(R.id.bottom_navigation)).getMenu().findItem(R.id.nav_products).setChecked(true);
        // Without arguments the fragment shows the general product list rather than loans.
        if (getArguments() != null) {
            loansOnly = getArguments().getBoolean("ACCOUNT_TYPE_LOANS");
        } else {
            loansOnly = false;
        }
        // Starts the first loader dialog; its result arrives through one of the handler callbacks,
        // not through this method.
        new CashLimitsFragment().showDialog(getChildFragmentManager());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Values from the intent are copied into a new bundle, so the second step gets account,
        // amount and id plus the fromDepositNew flag.
        if (getActivity().getIntent().hasExtra("fromDepositNew")) {
            OpenSavingSecondStepFragment secondStepFragment = (OpenSavingSecondStepFragment) ClassMapper.getInstance().createFragment(OpenSavingSecondStepFragment.class, getArguments());
            Bundle data = new Bundle();
            data.putString("account", getActivity().getIntent().getExtras().getString("account"));
            data.putLong("amount", getActivity().getIntent().getExtras().getLong("amount"));
            data.putString("id", getActivity().getIntent().getExtras().getString("id"));
            data.putBoolean("fromDepositNew", true);

            secondStepFragment.setArguments(data);

            FragmentTransaction ft = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                    R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
            ft.replace(R.id.container_menu, secondStepFragment).commit();
            // Removing the extra keeps a later onResume from opening the second step again.
            getActivity().getIntent().removeExtra("fromDepositNew");
        }
    }


    /**
     * Eligible products (blank non-eligible message) get the plain item form; others get the form
     * carrying the message and the product id. Under product code J only type "3" is kept, under F
     * only products whose eligibility is 1, and any other code adds nothing.
     */
    private void addCardProducts(ProductEligibility product) {
        if (Strings.isEmptyOrWhitespace(product.getNoneligibleMessage())) {
            switch (RecurringSession.getInstance().getProductCode()) {
                case "J":
                    if (product.getProductTypeId().equals("3"))
                        items.add(new AddAccountItem(R.drawable.ic_products_img, product.getProductName(), product.getProductDescription(), product.getAccessUrl(), product.getProductTypeId()));
                    break;
                case "F":
                    if (accountType == 1)
                        items.add(new AddAccountItem(R.drawable.ic_products_img, product.getProductName(), product.getProductDescription(), product.getAccessUrl(), product.getProductTypeId()));
                    break;
            }
        } else {
            switch (RecurringSession.getInstance().getProductCode()) {
                case "J":
                    if (product.getProductTypeId().equals("3"))
                        items.add(new AddAccountItem(product.getNoneligibleMessage(), R.drawable.ic_products_img, product.getProductName(), product.getProductDescription(), product.getAccessUrl(), product.getProductTypeId(), product.getProductId()));
                    break;
                case "F":
                    if (accountType == 1)
                        items.add(new AddAccountItem(product.getNoneligibleMessage(), R.drawable.ic_products_img, product.getProductName(), product.getProductDescription(), product.getAccessUrl(), product.getProductTypeId(), product.getProductId()));
                    break;
            }
        }
    }

    /**
     * Keeps only type "4" products whose eligibility is 1; the non-eligible form here is built
     * without a product id.
     */
    private void addLoanProducts(ProductEligibility product) {
        if (Strings.isEmptyOrWhitespace(product.getNoneligibleMessage())) {
            if (accountType.equals(1) && product.getProductTypeId().equals("4"))
                items.add(new AddAccountItem(R.drawable.ic_products_img, product.getProductName(), product.getProductDescription(), product.getAccessUrl(), product.getProductTypeId()));
        } else {
            if (accountType.equals(1) && product.getProductTypeId().equals("4"))
                items.add(new AddAccountItem(product.getNoneligibleMessage(), R.drawable.ic_products_img, product.getProductName(), product.getProductDescription(), product.getAccessUrl(), product.getProductTypeId()));
        }
    }

    // Opens the screen for the tapped item; items with an access URL first request a token
    @Override
    public void onCardAction(View cardView, int index) {
        // Action types 1 and 3 are checked before the access URL, so such an item opens its local
        // screen even if it also has a URL.
        if (((AddAccountItem) items.get(index)).getActionType() != null && ((AddAccountItem) items.get(index)).getActionType().equals("1")) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_menu, new OpenNewAccountFragment())
                        .addToBackStack("")
                        .commit();
            }
        } else if (((AddAccountItem) items.get(index)).getActionType() != null && ((AddAccountItem) items.get(index)).getActionType().equals("3")) {
            // Product id CE opens the savings-account flow; any other type-3 item opens the
            // new-deposit screen.
            if ("CE".equals(((AddAccountItem) items.get(index)).getProductId())) {
                OpenSavingsAccountFragment openSavingsAccountFragment = (OpenSavingsAccountFragment) ClassMapper.getInstance().createFragment(OpenSavingsAccountFragment.class, getArguments());
                FragmentTransaction ft = ((ActivityHome) requireActivity()).getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                ft.replace(R.id.container_menu, openSavingsAccountFragment).addToBackStack("OpenSavingsAccountFragment").commit();
            } else {
                NewDepositFragment dialog = new NewDepositFragment();
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_menu, dialog)
                        .addToBackStack(null)
                        .commit();
            }
        } else if (((AddAccountItem) items.get(index)).getAccessUrl() != null) {
            // Index and URL are stored first because the token result that follows reads them
            // back.
            selectedIndex = index;
            actionUrl = ((AddAccountItem) items.get(index)).getAccessUrl();
            // An empty URL stops here without starting a request.
            if (actionUrl != null && !actionUrl.equals("")) {
                new PaymentListExecutor().showDialog(getChildFragmentManager());
            }
        } else {
            // Items without an access URL are matched by the codes given to the fixed items added
            // in the ProductsResult2 result: -2 virtual card, -3 round-up, 5 travel insurance; any
            // other code does nothing.
            if ("-2".equals(((AddAccountItem) items.get(index)).getActionType())) {
                CardsListFragment dialog = CardsListFragment.newInstance(true);
                requireActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_menu, dialog)
                        .addToBackStack(null)
                        .commit();
            } else {
                if ("-3".equals(((AddAccountItem) items.get(index)).getActionType())) {

                    BalanceFragment balanceFragment = new BalanceFragment();
                    balanceFragment.init();
                    // The round-up balance loader cannot be dismissed by the user while it runs.
                    balanceFragment.setCancelable(false);
                    balanceFragment.showDialog(getChildFragmentManager());
                } else if("5".equals(((AddAccountItem) items.get(index)).getActionType())){
                    CreateInsuranceFragment dialog = new CreateInsuranceFragment();
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container_menu, dialog)
                            .addToBackStack(null)
                            .commit();
                }
            }
        }
    }

    /**
     * Callback for an info dialog whose only choice needs no action.
     */
    private static void ignoreDialog(DialogInterface dialog) {
    }

    /**
     * Confirmation callback used when round-up is asked for but there is no savings account,
     * sending the user to open one.
     */
    private void openSavingsAccount(DialogInterface dialog) {
        OpenSavingsAccountFragment openSavingsAccountFragment = (OpenSavingsAccountFragment) ClassMapper.getInstance().createFragment(OpenSavingsAccountFragment.class, getArguments());
        FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
        ft.replace(R.id.container_menu, openSavingsAccountFragment).addToBackStack("OpenSavingsAccountFragment").commit();
    }

    /**
     * Bound as the click listener of the custom toolbar view in setupToolbar.
     */
    private void closeMenu(View view) {
        ((BaseSlidingMenuActivity) getActivity()).toggleSlidingMenu();
    }

    @Override
    public void onResult(ProductsResult2 response) {
        for (ProductEligibility product : response.getProductsList()) {
            // accountType must be set before the add call, because both add methods read it for
            // this product.
            accountType = product.getEligible();

            if (loansOnly) {
                addLoanProducts(product);

            } else {
                addCardProducts(product);

            }
        }
        // Fixed items appended after the products from the server
        if (RecurringSession.getInstance().getProductCode().equals("F")){
            // The fixed items get a null access URL, so onCardAction routes them by their action
            // code. Example: code F, loansOnly false, travel flag 1 gives the server items
            // followed by round-up, virtual card and travel insurance.
            items.add(new AddAccountItem("https://static.example/produse-online-icon-round-up.svg", R.drawable.ic_products_img, getString(R.string.roundup), getString(R.string.roundup_description), null,
                    "-3"));
        }

        if (!loansOnly)
            items.add(new AddAccountItem("https://static.example/produse-online-icons-09.svg", R.drawable.ic_products_img, getString(R.string.virtual_card), getString(R.string.virtual_describtion), null,
                    "-2"));


        if (!loansOnly && RecurringSession.getInstance().getTravelFlag().equalsIgnoreCase("1") && RecurringSession.getInstance().getProductCode().equalsIgnoreCase("F"))
            items.add(new AddAccountItem("https://static.example/produse-online-icons-05.svg", R.drawable.ic_products_img, getString(R.string.groupama_travel_insurance), getString(R.string.groupama_travel_insurance_desc), null,
                    "5"));


        // A new adapter replaces any earlier one each time this result arrives, with this fragment
        // as its tap listener.
        adapter = new CardAdapter(getContext(), items);

        adapter.setListener(this);
        recycler.setAdapter(adapter);
    }

    @Override
    public void onResult(TokenResponse2 response) {
        // Only status "200" opens the product; any other status does nothing.
        if (response.getStatus().equals("200")) {

            accessToken = response.getAccessToken();

            // The activity class comes from ClassMapper, which may map OnlineProductsActivity to
            // another class.
            Class c = ClassMapper.getInstance().resolve(OnlineProductsActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("ACCESS_TOKEN", accessToken);
            bundle.putString("productId", ((AddAccountItem) items.get(selectedIndex)).getProductId());
            bundle.putString("ACCESS_URL", actionUrl);

            Intent intent = new Intent(getActivity(), c);
            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    @Override
    public void onResult(DepositTypeList depositTypeList) {
        // Deposit types are appended to items, but no adapter is set or refreshed here.
        if (!hideItems) {
            ArrayList<LoanProduct> list = depositTypeList.getDepositTypes();

            for (LoanProduct product : list) {

                items.add(new AddAccountItem(R.drawable.ic_products_img, product.getId(), product.getName(), null, null));
            }
        }
        // Starts another CashLimitsFragment loader once the deposit types are handled.
        new CashLimitsFragment().showDialog(getChildFragmentManager());
    }


    /**
     * Every error handler here returns false and does nothing else.
     */
    @Override
    public boolean onError(Storage.ClientException exception) {
        return false;
    }

    /**
     * Replaces the action bar content with a custom view that shows only the title; back arrow and
     * profile are removed and messages are kept invisible.
     */
    private void setupToolbar(LayoutInflater inflater) {
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        View customNav = inflater.inflate(R.layout.toolbar_custom, null);

        ((BaseSlidingMenuActivity) getActivity()).getSupportActionBar().setCustomView(customNav);

        View back = customNav.findViewById(R.id.img_menu);
        back.setVisibility(View.GONE);

        FrameLayout msgs = customNav.findViewById(R.id.msgs);
        FrameLayout profile = customNav.findViewById(R.id.frame_layout_profile_image);

        profile.setVisibility(View.GONE);
        // INVISIBLE, unlike GONE, still keeps the messages frame's space in the layout.
        msgs.setVisibility(View.INVISIBLE);
        TextView unreadCount = customNav.findViewById(R.id.unreadMessageCount);
        // The label is hidden in both branches; a positive unread count goes to the activity badge
        // instead.
        if (RecurringSession.getInstance().getUnreadCount() > 0) {
            unreadCount.setVisibility(View.GONE);
            ((ActivityHome) getActivity()).setBadgeCount(RecurringSession.getInstance().getUnreadCount());
        } else {
            unreadCount.setVisibility(View.GONE);
        }


        TextView view = customNav.findViewById(R.id.title);
        view.setVisibility(View.VISIBLE);
        view.setText(R.string.side_menu_title_online_products);


        // A tap anywhere on the custom toolbar toggles the sliding menu.
        customNav.setOnClickListener(this::closeMenu);
    }

    @Override
    public boolean onProductsError(Storage.ClientException exception) {
        return false;
    }

    @Override
    public boolean handleTransactionFilterError(Storage.ClientException exception) {
        return false;
    }

    @Override
    public boolean handleError(Storage.ClientException exception) {
        return false;
    }

    public boolean onRetry(Storage.ClientException exception) {
        return false;
    }

    @Override
    public void onResult(ProductsData response) {
        if (!hideItems) {
            ArrayList<Party> list = response.getProducts();

            for (Party product : list) {

                items.add(new AddAccountItem(R.drawable.ic_products_img, product.getId().toString(), product.getName(), null, null));
            }
        }
        // After the parties are appended, a transaction filter loader starts with no filter
        // arguments.
        TransactionFilterExecutor executor = new TransactionFilterExecutor();
        executor.setFilterArguments(null, null);
        executor.showDialog(getChildFragmentManager());
    }


    @Override
    public void onResult(SubscriptionsResponse subscriptionsResponse) {
        // A null response, null list or empty list counts as no subscriptions and shows the
        // no-accounts notice.
        if (subscriptionsResponse != null && subscriptionsResponse.getSubscriptions() != null && !subscriptionsResponse.getSubscriptions().isEmpty()) {
            // Round-up opens only when the session's account list has a savings account; otherwise
            // the user is offered the savings-account flow.
            if (!AppUtils.getSavingsAccounts(RecurringSession.getInstance().getAccountList()).isEmpty()) {
                RoundUpFragment2 roundUpFragment = (RoundUpFragment2) ClassMapper.getInstance().createFragment(RoundUpFragment2.class, getArguments());
                FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.slide_up, R.anim.slide_down);
                ft.replace(R.id.container_menu, roundUpFragment).addToBackStack("OpenSavingsAccountFragment").commit();
            } else {
                AppConstants.showConfirmationActivity(getActivity(),  getString(R.string.info2), getString(R.string.no_saving_accounts_roundup), this::openSavingsAccount);
            }
        }
        else {
            // The notice's callback is the no-op ignoreDialog, so confirming only closes it.
            AppConstants.showConfirmationActivity(getActivity(), getString(R.string.info2), getString(R.string.no_accounts_roundup), OnlineProductsFragment::ignoreDialog);
        }
    }

}
