/*
 * Runs in-app search. The typed query is matched against the keyword catalog in the current
 * language, and the matches are pruned by the account types the user holds and by the roPay
 * option. The remaining ids are turned into titles through ScreenRegistry and shown in
 * ScreenListAdapter. Tapping a result resolves its class: a fragment replaces the menu container
 * and goes on the back stack, and an activity is started. Two layouts are swapped, search and
 * results, and the results field is the same list the adapter reads titles from.
 */
package hr.telleza.android.search_inside_app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import hr.telleza.android.ContactUsFragment;
import hr.telleza.android.SessionPreferences;
import hr.telleza.android.accounts.StatementsFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.DocumentsFragment;
import hr.telleza.android.jimba.PreferencesFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.location.ActivityLocations;
import hr.telleza.android.location.LocationsMenuFragment;
import hr.telleza.android.payment.budget.BudgetPaymentFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment2;
import hr.telleza.android.self_care.PersonalDataOverviewFragment;
import hr.telleza.android.service_parametrization.sms_alert.InfoSmsFragment;
import hr.telleza.android.transactions.ActivityTransactionPdfWebVIew;
import hr.telleza.android.transactions.TransactionsFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class SearchInsideAppFragment extends Fragment implements View.OnClickListener, ScreenListAdapter.OnScreenSelectedListener, BackPressHandler {

    /**
     * These three ids key buildAccountKeyMap, so they must match the keys in the search catalog
     * and in ScreenRegistry.
     */
    private static final String SEARCH_INSIDE_APP_CURRENT_ACCOUNT_ID = "search_in_app_current_account";
    private static final String SEARCH_INSIDE_APP_CARD_ACCOUNTS_ID = "search_in_app_card_accounts";
    private static final String SEARCH_INSIDE_APP_SAVINGS_ID = "search_in_app_savings_accounts";
    private static final String SEARCH_INSIDE_APP_ROPAY_ID = "search_in_app_roPay";

    /**
     * Set to true in the arguments of each fragment in screenFragments when it is opened from
     * search.
     */
    public static String FROM_SEARCH_KEY = "from_search";

    private View rootView;
    private ImageView illustration;
    private LinearLayout searchLayout;
    private LinearLayout resultLayout;
    private Button searchButton;
    private Button anotherSearchButton;
    private FontTextView resultLabel;
    private FontEditText searchEditText;
    /**
     * This is the same list object the adapter uses for titles and item count, so refilling it
     * here changes the rows once the adapter is notified.
     */
    private ArrayList<String> results = new ArrayList<>();
    private ScreenListAdapter resultAdapter;
    private RecyclerView resultList;
    private SessionPreferences dataHelper;

    /**
     * Only these fragment classes receive the logged-in and from-search flags; every other
     * fragment is created with no arguments.
     */
    private static final Set<Class<? extends Fragment>> screenFragments = new HashSet<>(Arrays.asList(
            PersonalDataOverviewFragment.class,
            StatementsFragment.class,
            TransactionsFragment.class,
            InfoSmsFragment.class,
            PreferencesFragment.class,
            DocumentsFragment.class,
            ContactUsFragment.class,
            LocationsMenuFragment.class,
            Psd2BankFragment2.class,
            BudgetPaymentFragment.class
    ));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_inside_app, container, false);
        AppUtils.setupActionBar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.search), false);

        dataHelper = new SessionPreferences(requireContext());
        illustration = rootView.findViewById(R.id.search_inside_app_ilustration);
        searchLayout = rootView.findViewById(R.id.search_inside_app_search_layout);
        resultLayout = rootView.findViewById(R.id.search_inside_app_result_layout);
        resultList = rootView.findViewById(R.id.screen_result_list);
        searchButton = rootView.findViewById(R.id.button_search);
        anotherSearchButton = rootView.findViewById(R.id.button_another_search);
        resultLabel = rootView.findViewById(R.id.label_searchResult);

        searchButton.setOnClickListener(this);
        anotherSearchButton.setOnClickListener(this);

        // The illustration is chosen from the night-mode bits; when the mode is undefined, neither
        // branch loads an image.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            Picasso.with(requireContext()).load("https://assets.example/batch5-dark-4.png").into(illustration);
        } else if (nightModeFlags == Configuration.UI_MODE_NIGHT_NO) {
            Picasso.with(requireContext()).load("https://assets.example/batch5-4.png").into(illustration);
        }

        // The adapter gets results for titles and a fresh empty list for ids, which showResults
        // fills through updateItems.
        resultAdapter = new ScreenListAdapter(this, results, new ArrayList<>());
        resultList.setLayoutManager(new LinearLayoutManager(getActivity()));
        resultList.setAdapter(resultAdapter);

        searchEditText = rootView.findViewById(R.id.edit_text_search);

        return rootView;
    }

    /**
     * Steps run in a fixed order: match, drop unavailable account screens, drop roPay, then
     * resolve titles. Titles must come last so that they line up index for index with the pruned
     * ids.
     */
    private void runSearch(String query) {
        String language = BaseSlidingMenuActivity.getLanguage();
        List<String> filteredScreens = SearchFilter.filterByText(query, language, SearchKeywordCatalog.getCatalogs());
        // Both removal steps change the list returned by filterByText in place, and that list is
        // an ArrayList, so removal works.
        removeUnavailable((filteredScreens));
        removeRoPayIfDisabled(filteredScreens);

        List<String> screens = ScreenRegistry.resolveTitles(requireContext(), filteredScreens);
        showResults(screens, filteredScreens);
    }

    /**
     * The titles and the ids are both replaced before notifying, since getItemCount reads results
     * and a click reads the ids by the same position. An empty result hides the list and shows the
     * no-result label instead.
     */
    private void showResults(List<String> screens, List<String> screenIds) {
        results.clear();
        results.addAll(screens);

        if (results.isEmpty()) {
            resultList.setVisibility(View.GONE);
            resultLabel.setText(R.string.no_result);
        } else {
            resultList.setVisibility(View.VISIBLE);
            resultLabel.setText(R.string.search_result);
        }

        resultAdapter.updateItems(screenIds);
        resultAdapter.notifyDataSetChanged();

        searchLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScreenSelected(String screenId) {
        Class<?> screenClass = ScreenRegistry.findScreenClass(screenId);

        if (screenClass != null) {
            if (Fragment.class.isAssignableFrom(screenClass)) {
                showFragmentScreen((Class<? extends Fragment>) screenClass);
            } else if (Activity.class.isAssignableFrom(screenClass)) {
                startActivityScreen((Class<? extends Activity>) screenClass);
            }
        } else {
            Toast.makeText(requireContext(), "Screen not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * newInstance needs a public no-argument constructor. Any exception during creation or the
     * transaction shows the generic error toast, and addToBackStack(null) lets back return to this
     * search screen.
     */
    private void showFragmentScreen(Class<? extends Fragment> fragmentClass) {
        try {
            Fragment fragment = fragmentClass.newInstance();

            if (screenFragments.contains(fragmentClass)) {
                Bundle bundle = new Bundle();
                bundle.putBoolean(ActivityLocations.loggedInKey, true);
                bundle.putBoolean(FROM_SEARCH_KEY, true);
                fragment.setArguments(bundle);
            }

            // Show the fragment
            requireActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_menu, fragment)
                    .addToBackStack(null)
                    .commit();
        } catch (Exception e) {
            Toast.makeText(requireContext(), getString(R.string.common_alert_error_title), Toast.LENGTH_SHORT).show();
        }
    }

    private void startActivityScreen(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(requireContext(), activityClass);

        // For the help PDF activity, an extra is added and the activity's fragment back stack is
        // popped 200 ms later. popBackStack checks isAdded first, because by then this fragment
        // may have been detached.
        if (activityClass == ActivityTransactionPdfWebVIew.class) {
            intent.putExtra("openPDFFromLink", "openLink");
            new Handler().postDelayed(this::popBackStack, 200);
            startActivity(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Drops an id that maps to an account type when no account in the summary has that type; ids
     * outside the map are always kept. If only codeOne accounts exist, the card and savings ids
     * are removed. With no summary the allowed set is empty, so all three account ids are removed.
     */
    private void removeUnavailable(List<String> screenIds) {
        Set<Long> allowedClassIds = toClassIdSet(loadSearchableScreens());
        Map<String, Long> keyMap = buildAccountKeyMap();

        screenIds.removeIf(key -> isUnavailable(keyMap, allowedClassIds, key));
    }

    private void removeRoPayIfDisabled(List<String> screenIds) {
        // roPay is removed only when the option equals "0"; null or any other value keeps it. The
        // filter never repeats an id, so removing the first occurrence is enough.
        String primaryCard = RecurringSession.getInstance().getRopayOption();
        if ("0".equals(primaryCard)) {
            // Remove roPay from the list of search results
            screenIds.remove(SEARCH_INSIDE_APP_ROPAY_ID);
        }
    }

    /**
     * Returns the summary's account list, or an empty list when the summary or its account list is
     * null.
     */
    private List<Account> loadSearchableScreens() {
        List<Account> accounts = new ArrayList<>();
        AccountsSummary summary = RecurringSession.getInstance().getAccountsSummary();
        if (summary != null && summary.getAccounts() != null) {
            accounts = summary.getAccounts();
        }
        return accounts;
    }

    private Set<Long> toClassIdSet(List<Account> accounts) {
        return accounts.stream()
                .map(Account::getAccountTypeId)
                .collect(Collectors.toSet());
    }

    private Map<String, Long> buildAccountKeyMap() {
        Map<String, Long> map = new HashMap<>();
        map.put(SEARCH_INSIDE_APP_CURRENT_ACCOUNT_ID, AppConstants.codeOne);
        map.put(SEARCH_INSIDE_APP_CARD_ACCOUNTS_ID, AppConstants.codeTwoB);
        map.put(SEARCH_INSIDE_APP_SAVINGS_ID, AppConstants.codeThreeB);
        return map;
    }

    /**
     * True only for keys that map to an account type id not held by the user.
     */
    private static boolean isUnavailable(
            Map<String, Long> keyMap,
            Set<Long> allowed,
            String key
    ) {
        Long id = keyMap.get(key);
        return id != null && !allowed.contains(id);
    }

    @Override
    public boolean onBackPressed() {
        requireActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    private void popBackStack(){
        if (isAdded() && getActivity() != null) {
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onClick(View v) {
        // The raw text is passed to the search, and SearchFilter trims it. The field is cleared
        // afterwards, and the keyboard is hidden only if it is accepting text.
        if (v.getId() == searchButton.getId()) {
            searchLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            runSearch(searchEditText.getText().toString());

            searchEditText.setText("");

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        // Only swaps the layouts back; the previous results stay in the adapter until the next
        // search replaces them.
        if (v.getId() == anotherSearchButton.getId()) {
            searchLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }
    }
}
