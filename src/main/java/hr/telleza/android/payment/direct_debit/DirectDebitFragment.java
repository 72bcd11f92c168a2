/*
 * Hosts the direct-debit screen: two tabs for active and inactive mandates in a ViewPager2, with
 * custom tab views styled bold green when selected and light gray otherwise. Each onResume
 * computes an OTP and asks DialogNavigator for a message dialog. Results of the dialog flow return
 * through callbacks. An auth token sets the search query and opens a confirm dialog, an account
 * page stores the accounts and opens an info dialog, and a mandate page is loaded into
 * MandateViewModel for the tab fragments to observe. Every error callback shows the same generic
 * error dialog.
 */
package hr.telleza.android.payment.direct_debit;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import hr.telleza.android.JimbaApplication;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.adapters.TabPagerAdapter;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.payment.direct_debit.utilities.view_models.DialogNavigator;
import hr.telleza.android.payment.direct_debit.utilities.view_models.MandateViewModel;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.tokenbasesdk.dataModel.CharArrayExt;
import hr.telleza.android.tokenbasesdk.exceptions.TokenBaseException;
import hr.telleza.android.tokenfacadesdk.TokenFacade;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.BillPresentmentAuthToken;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.PagedResult2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.TransactionSearchFilter;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AuthTokenQueryFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.AuthTokenQueryFragment2;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.LoginFragment2;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Implements the back-press hook plus the result and error callbacks declared by LoginFragment2,
 * AuthTokenQueryFragment2 and AuthTokenQueryFragment.
 */
public class DirectDebitFragment extends Fragment implements BackPressHandler,
        LoginFragment2.LoginResultHandler, LoginFragment2.LoginErrorHandler,
        AuthTokenQueryFragment2.IssuerSuccessListener, AuthTokenQueryFragment2.IssuerErrorListener,
        AuthTokenQueryFragment.ResultHandler, AuthTokenQueryFragment.ErrorHandler {

    private SessionPreferences settings;
    private ImageView topImage;
    private TextView tabTitleView;

    private MandateViewModel mandateViewModel;
    private DialogNavigator actionViewModel;

    /**
     * Holds the session token from SessionPreferences. It is passed as the first argument of
     * showMessageDialog.
     */
    private String userId;
    private String otpCode;
    /**
     * Stays null until an auth token arrives. After that it holds "type value" and is reused by
     * the info dialog.
     */
    private String selectedAccount;

    /* Grupa pomoćnih objekata za inicijalizaciju i pomicanje tabova unutar taba */
    List tabFragments = Arrays.asList(new ActiveMandateFragment(), new InactiveMandateFragment());
    /**
     * String resource ids in the same order as tabFragments. Index i picks both the page and the
     * title of its custom tab view.
     */
    List tabTitles = Arrays.asList(R.string.active_mandates, R.string.inactive_mandate);
    /**
     * Callback for TabLayoutMediator: it sets the adapter's page title. The custom views set later
     * show their own title text.
     */
    private static void bindTabTitle(TabPagerAdapter adapter, TabLayout.Tab tab, int position) {
        tab.setText(adapter.getPageTitle(position));
    }

    @Override
    public boolean handleError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onResult(PagedResult2 tokenList) {
        // Only a non-empty page reaches the view model. A null or empty page leaves the active
        // list as it was.
        if (tokenList != null && tokenList.getData() != null && !tokenList.getData().getResults().isEmpty()) {
            mandateViewModel.loadMandates(tokenList.getData().getResults());
        }    }

    @Override
    public boolean onBillPresentmentAuthTokenError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public boolean onError(Storage.ClientException e) {
        AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.common_alert_error_title),
                requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        return true;
    }

    @Override
    public void onResult(PagedResult billPresentmentAccountPagedResultPagedResult) {
        // A non-empty account page is stored in MandateViewModel before the info dialog opens with
        // selectedAccount and an empty TransactionSearchFilter. An empty page does neither.
        if (billPresentmentAccountPagedResultPagedResult != null && billPresentmentAccountPagedResultPagedResult.getData() != null && !billPresentmentAccountPagedResultPagedResult.getData().getResults().isEmpty()) {
            mandateViewModel.setAccounts(billPresentmentAccountPagedResultPagedResult.getData().getResults());
            TransactionSearchFilter searchFilter = new TransactionSearchFilter();

            actionViewModel.showInfoDialog(selectedAccount, searchFilter, getChildFragmentManager());
        }
    }

    @Override
    public boolean onBackPressed() {
        // Pops the activity's fragment back stack and returns false.
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflaterscreen, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView = layoutInflaterscreen.inflate(R.layout.fragment_direct_debit, container, false);

        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.direct_debit), true, requireActivity());
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        Menu menu = bottomNavigationView.getMenu();
        MenuItem item = menu.findItem(R.id.nav_payments);
        // Marks the payments entry of the activity's bottom navigation as checked while this
        // screen is shown.
        item.setChecked(true);

        settings = new SessionPreferences(requireContext().getApplicationContext());
        userId = settings.getToken();

        mandateViewModel = new ViewModelProvider(requireActivity()).get(MandateViewModel.class);
        actionViewModel = new ViewModelProvider(requireActivity()).get((DialogNavigator.class));

        // The tab fragment instances are created once, when this fragment is constructed. Building
        // the view again reuses the same objects.
        TabPagerAdapter adapter = new TabPagerAdapter(this, requireContext(), tabFragments, tabTitles);
        ViewPager2 viewPager = inflatedView.findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = inflatedView.findViewById(R.id.tab_layout);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabTitle(adapter, tab, position));
        // attach must come before the loop: TabLayoutMediator creates the tabs from the adapter,
        // and until then getTabCount is 0.
        mediator.attach();

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab_item);
                // Each tab gets the custom layout. tabTitleView is overwritten on each pass and
                // ends up pointing at the last tab's title.
                tabTitleView = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                tabTitleView.setText((int) tabTitles.get(i));

                // The selection listener is added after the tabs are built, so it gets no event
                // for the tab that starts selected. The first tab is therefore styled here by
                // hand.
                if (i == 0) {
                    Typeface typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold);
                    tabTitleView.setTypeface(typeface);
                    tabTitleView.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
                }
            }

        }
        // 1 is TabLayout.MODE_FIXED, which spreads the two tabs over the full width instead of
        // scrolling.
        tabLayout.setTabMode(1);


        // Every tab has a custom view by this point, set in the loop above, so requireNonNull
        // holds. Selected and reselected tabs use bold green, and unselected tabs use light gray.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                TextView tabTitle = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                Typeface typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold);
                tabTitle.setTypeface(typeface);
                tabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }

            @Override
            public void onTabUnselected(@NonNull TabLayout.Tab tab) {
                TextView tabTitle = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                Typeface typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_light);
                tabTitle.setTypeface(typeface);
                tabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_gray));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                TextView tabTitle = Objects.requireNonNull(tab.getCustomView()).findViewById(R.id.tab_title);
                Typeface typeface = ResourcesCompat.getFont(requireContext(), R.font.montserrat_bold);
                tabTitle.setTypeface(typeface);
                tabTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.r_green));
            }

        });

        topImage = inflatedView.findViewById(R.id.top_image);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentDirectDebit");

        return inflatedView;
    }

    @Override
    public void onResult(BillPresentmentAuthToken billPresentmentAuthToken) {
        // With type "T" and value "123", selectedAccount becomes "T 123". That string becomes the
        // shared searchQuery, which ActiveMandateFragment reads when deactivating a mandate or
        // requesting a PDF. A null token or value only shows the generic message and leaves
        // selectedAccount unchanged.
        if (billPresentmentAuthToken != null && billPresentmentAuthToken.getValue() != null) {
            selectedAccount = billPresentmentAuthToken.getType() + " " + billPresentmentAuthToken.getValue();
            mandateViewModel.setSearchQuery(selectedAccount);
            AccountFilter accountFilter = new AccountFilter();
            actionViewModel.showConfirmDialog(selectedAccount, accountFilter, getChildFragmentManager());
        } else {
            AppConstants.showConfirmationActivity(requireActivity(), requireActivity().getResources().getString(R.string.info),
                    requireActivity().getResources().getString(R.string.something_went_wrong), DialogInterface::dismiss);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The OTP is recomputed on every resume. If it fails, the error is shown and
        // showMessageDialog is not requested.
        TokenFacade tokenFacade = ((JimbaApplication)requireActivity().getApplication()).getToken().getTokenFacade();
        try {
            otpCode = String.valueOf(tokenFacade.calculateOTP(CharArrayExt.valueOf("OTP_APP")));
        } catch (TokenBaseException e) {
            AppConstants.showConfirmationActivity(requireActivity(),
                    requireActivity().getResources().getString(R.string.info), e.getMessage(),
                    DialogInterface::dismiss);
            return;
        }
        // Runs on every resume, including a return from another activity such as the PDF viewer,
        // so the message dialog is requested again each time.
        actionViewModel.showMessageDialog(userId, otpCode, getChildFragmentManager());
    }
}
