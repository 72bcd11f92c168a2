/*
 * Documents menu screen that inflates a list of rows and shows some of them only for session
 * client type "F". Each row replaces the fragment in R.id.container_menu with a target screen and
 * pushes a back-stack entry. It also installs a custom action-bar view whose back button either
 * goes home or pops the back stack, chosen by the static overrideBack flag read when the view is
 * created. Resume and view destruction toggle the static ProfileFragment.sProfilePhotoChanged
 * flag.
 */
package hr.telleza.android.jimba;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import hr.telleza.android.accounts.CreditAddressFragment;
import hr.telleza.android.accounts.StatementsFragment;
import hr.telleza.android.accounts.account_letter.AccountLetterFragment;
import hr.telleza.android.accounts.edit_channels.EditChannelsFragment;
import hr.telleza.android.documents.MyDocumentsFragment;
import hr.telleza.android.groupama.Documents.InsuranceDocumentsFragment;
import hr.telleza.android.interest_income.InterestIncomeFragment;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.search_inside_app.SearchInsideAppFragment;
import hr.telleza.android.transactions.TransactionsFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.vignette.VignetteFragment;
import hr.telleza.android.vignette.VignetteListFragment;

public class DocumentsFragment extends Fragment implements BackPressHandler {
    
    private RelativeLayout accountStatementItem;
    private RelativeLayout receiptChangesItem;
    private RelativeLayout transactionsItem;

    /**
     * Static, so every instance shares it. Its value is captured when onCreateView builds the
     * toolbar. If it was true, the back button opens home and resets it to false; if false, it
     * pops the back stack.
     */
    public static boolean overrideBack;
    
    private RelativeLayout vignetteLayout;
    private RelativeLayout rcaLayout;

    private RelativeLayout accountLetterLayout;
    private RelativeLayout creditAddressLayout;
    private RelativeLayout insuranceLayout;
    private RelativeLayout myDocumentsLayout;
    private RelativeLayout interestIncomeLayout;
    private RelativeLayout termsLayout;
    private View creditLineView;
    private View interestIncomeView;
    private View myDocumentsView;
    private View creditAddressView;
    
    
    /**
     * Despite the name, opens TermsConditionsFragment and is bound to the terms row. Each open
     * method follows the same pattern: build the fragment through ClassMapper, replace the
     * container, tag it with the canonical class name, push a named back-stack entry and commit.
     */
    private void openStatements(final View view) {
    	final Fragment newFragment = ClassMapper.getInstance().newInstance(TermsConditionsFragment.class, null);
        
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                .addToBackStack("FragmentStatements")
                .commit();
    }
    
    /**
     * Pushes an entry named "MyDocumentsFragment"; it is reached only through the listener
     * attached for client type "F".
     */
    private void openMyDocuments(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(MyDocumentsFragment.class, null);

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                .addToBackStack("MyDocumentsFragment")
                .commit();
    }
    
    private void openAccountLetter(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(AccountLetterFragment.class, null);

        // Shares the back-stack name "FragmentStatements" with the terms, statements and
        // credit-address entries, so a name does not identify a single screen.
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                .addToBackStack("FragmentStatements")
                .commit();
    }
    
    private void openAccountStatement(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(StatementsFragment.class, null);

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                .addToBackStack("FragmentStatements")
                .commit();
    }

    /**
     * Bound to the receipt-changes row.
     */
    private void openEditChannels(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(EditChannelsFragment.class, null);

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                .addToBackStack("EditChannelsFragment")
                .commit();
    }
    
    private void openTransactions(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(TransactionsFragment.class, null);

        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                .addToBackStack("FragmentTransactions")
                .commit();
    }

	/**
	 * Unlike the other open methods, names the back-stack entry after the fragment's canonical
	 * class.
	 */
	private void openGroupamaDocuments(final View view) {
		Fragment fragment = ClassMapper.getInstance().newInstance(InsuranceDocumentsFragment.class, null);

		requireActivity().getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container_menu, fragment, fragment.getClass().getCanonicalName())
				.addToBackStack(fragment.getClass().getCanonicalName())
				.commit();
	}

    private void openInterestIncome(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(InterestIncomeFragment.class, null);

        // Interest income, vignette and vignette list all push entries named "FragmentDocuments".
        requireActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
        .addToBackStack("FragmentDocuments")
        .commit();
    }

    /**
     * Bound to the RCA row; the vignette row opens the list screen instead.
     */
    private void openVignette(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(VignetteFragment.class, null);

        requireActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
        .addToBackStack("FragmentDocuments")
        .commit();
    }

    private void openVignetteList(final View view) {
        final Fragment newFragment = ClassMapper.getInstance().newInstance(VignetteListFragment.class, null);

        requireActivity().getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
        .addToBackStack("FragmentDocuments")
        .commit();
    }


	/**
	 * Ignores the clicked view and toggles the activity's sliding menu.
	 */
	private static void openMenuDrawer(final BaseSlidingMenuActivity baseSlidingMenuActivity, final View view) {
		baseSlidingMenuActivity.toggleSlidingMenu();
	}

    /**
     * Going home also clears overrideBack, so the next documents screen pops normally. Otherwise
     * the top back-stack entry is popped asynchronously.
     */
    private static void handleBackButton(final boolean openHome, final Activity activity, final FragmentManager fragmentManager, final View view) {
        if (openHome) {
            AppUtils.openHome(activity);
            overrideBack = false;
        } else {
            fragmentManager.popBackStack();
        }
    }

	/**
	 * Replaces the activity's action bar with a custom layout holding a menu icon, a back button
	 * and a title. When openHome is true, only the menu icon shows, and it toggles the sliding
	 * menu. When false, the icon is made INVISIBLE (keeping its space) and disabled, and the back
	 * button shows and acts on openHome2. This fragment always passes false, so the back button is
	 * shown.
	 */
	void setupToolbar(final BaseSlidingMenuActivity baseSlidingMenuActivity, final String title, final boolean openHome, final Activity activity, final FragmentManager fragmentManager, final boolean openHome2) {
		baseSlidingMenuActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		baseSlidingMenuActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

		// Zero elevation removes the action-bar shadow.
		baseSlidingMenuActivity.getSupportActionBar().setElevation(0.0F);
		baseSlidingMenuActivity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		final View actionBar = baseSlidingMenuActivity.getLayoutInflater().inflate(R.layout.toolbar_with_menu_title, null);
		baseSlidingMenuActivity.getSupportActionBar().setCustomView(actionBar);
		final ImageView menuIcon = actionBar.findViewById(hr.telleza.android.jimba.cecro.R.id.icon);
		final Button backButton = actionBar.findViewById(R.id.backButton);

		if (openHome) {
			menuIcon.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.GONE);
			menuIcon.setOnClickListener(v -> openMenuDrawer(baseSlidingMenuActivity, v));
		} else {
			menuIcon.setVisibility(View.INVISIBLE);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(v -> handleBackButton(openHome2, activity, fragmentManager, v));
			menuIcon.setEnabled(false);
		}

		// Set the title
		final TextView title_text = actionBar.findViewById(hr.telleza.android.jimba.cecro.R.id.title);
		title_text.setText(title);
	}


    @Override
	public boolean onBackPressed() {
		// When opened from in-app search (the argument key is present), back goes home and returns
		// false; otherwise it returns true and does nothing else.
		if (getArguments() != null && getArguments().containsKey(SearchInsideAppFragment.FROM_SEARCH_KEY)) {
			AppUtils.openHome(requireActivity());
			return false;
		}
		return true;
    }
    
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	// Shows the support action bar before the custom toolbar is set up at the end of this
    	// method.
    	final AppCompatActivity activity = (AppCompatActivity) requireActivity();
    	activity.getSupportActionBar().show();
    	final View v = inflater.inflate(R.layout.fragment_documents, container, false);
    	accountStatementItem = v.findViewById(R.id.account_statement_item);
    	receiptChangesItem = v.findViewById(R.id.receipt_changes_account_statement_item);
    	transactionsItem = v.findViewById(R.id.list_of_transactions_item);

        vignetteLayout = v.findViewById(R.id.vignette_relative_layout);
        interestIncomeLayout = v.findViewById(R.id.intincome_relative_layout);
        interestIncomeView = v.findViewById(R.id.intincome_relative);
		// Interest income is revealed only for client type "F". For other types its rows keep the
		// visibility set in the layout, and its click listener is still attached below.
		if ("F".equals(RecurringSession.getInstance().getClientType())) {
            
			interestIncomeLayout.setVisibility(View.VISIBLE);
			interestIncomeView.setVisibility(View.VISIBLE);
		}



        termsLayout = v.findViewById(R.id.terms_cond_item);

        rcaLayout = v.findViewById(R.id.rca_relative_layout);
        accountLetterLayout = v.findViewById(R.id.layoutAccountLetter);
        myDocumentsLayout = v.findViewById(R.id.rL_my_documents);
        myDocumentsView = v.findViewById(R.id.rL_my_documents_view);
        creditAddressLayout = v.findViewById(R.id.layoutCreditAddress);
        creditAddressView = v.findViewById(R.id.layoutCreditAddressView);
        insuranceLayout = v.findViewById(R.id.layoutInsurance);
        creditLineView = v.findViewById(R.id.creditLineView);

        // Client type "F" shows the credit-address, credit-line and insurance rows and gives
        // credit address its own listener; other types hide all three. The comparison is
        // null-safe, so a null client type takes the else branch.
        if ("F".equals(RecurringSession.getInstance().getClientType())) {
            creditAddressLayout.setVisibility(View.VISIBLE);
            creditLineView.setVisibility(View.VISIBLE);
            insuranceLayout.setVisibility(View.VISIBLE);
            creditAddressView.setVisibility(View.VISIBLE);
            // Credit address pushes an entry named "FragmentStatements", like the statements
            // screens.
            creditAddressLayout.setOnClickListener( v1 -> {
                final Fragment newFragment = ClassMapper.getInstance().newInstance(CreditAddressFragment.class, null);

                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container_menu, newFragment, newFragment.getClass().getCanonicalName())
                        .addToBackStack("FragmentStatements")
                        .commit();
            });
        } else {
            creditAddressLayout.setVisibility(View.GONE);
            creditLineView.setVisibility(View.GONE);
            insuranceLayout.setVisibility(View.GONE);
        }

        // Listeners are attached to every row here, including rows hidden for other client types;
        // a GONE row cannot be tapped.
        termsLayout.setOnClickListener(view -> openStatements(view));
        accountLetterLayout.setOnClickListener(view -> openAccountLetter(view));
        accountStatementItem.setOnClickListener(view -> openAccountStatement(view));
        receiptChangesItem.setOnClickListener(view -> openEditChannels(view));
        transactionsItem.setOnClickListener(view -> openTransactions(view));
        insuranceLayout.setOnClickListener(view -> openGroupamaDocuments(view));
        interestIncomeLayout.setOnClickListener(view -> openInterestIncome(view));
        rcaLayout.setOnClickListener(view -> openVignette(view));
        vignetteLayout.setOnClickListener(view -> openVignetteList(view));


        // My documents is revealed and made clickable only for type "F"; otherwise it keeps its
        // layout visibility and gets no listener.
        if ("F".equals(RecurringSession.getInstance().getClientType())) {
            myDocumentsLayout.setVisibility(View.VISIBLE);
            myDocumentsView.setVisibility(View.VISIBLE);
            myDocumentsLayout.setOnClickListener( v1 -> {
                openMyDocuments(v1);
            });
        }

        // Passes openHome false, so the back button is shown; overrideBack is read now, not at
        // click time.
        setupToolbar((BaseSlidingMenuActivity) requireActivity(), getString(R.string.title_my_documents), false, requireActivity(), getParentFragmentManager(), overrideBack);

        return v;
    }

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared ProfileFragment flag when this view is destroyed; onResume sets it
        // again.
        ProfileFragment.sProfilePhotoChanged = false; 
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, paired with the reset in onDestroyView.
        ProfileFragment.sProfilePhotoChanged = true;
    }
}
