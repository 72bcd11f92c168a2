package hr.telleza.android.accounts.credit_line.details;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import hr.telleza.android.jimba.BaseJimbaActivity;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Account;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountsSummary;

/**
 * 
 * Activity for credit line details. It looks up the account given in the intent and shows the details fragment for it
 * 
 */
public class ActivityCreditLineDetails extends BaseJimbaActivity {

    /** Selected account for user to view */
    private Account selectedAccount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        setContentView( R.layout.fragment_payment );

        AppUtils.applySecureFlag( this );
        
        // The layout must be set before the fragment is placed, because it provides the
        // payment_pager container.
        getSupportActionBar().setDisplayHomeAsUpEnabled( true );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon( R.drawable.payment_title_icon );

        // Requires the session to already hold an accounts summary. The "accountId" extra must be
        // present, since equals is called on it.
        AccountsSummary accounts = RecurringSession.getInstance().getAccountsSummary();

        String accoutnId = getIntent().getStringExtra( "accountId" );

        // Search for account so we can fill in the details
        for( int i = 0; i < accounts.getAccounts().size(); i++ ) {
            // The first match wins; a later account with the same id is ignored.
            if( accoutnId.equals( ((Account)accounts.getAccounts().get( i )).getAccountId() ) ) {
                selectedAccount = (Account)accounts.getAccounts().get( i );
                break;
            }
        }

        if( selectedAccount != null ) {
            // Get the support fragment manager for transactions
            FragmentManager fm = getSupportFragmentManager();

            // Fragment showing the credit line details
            CreditLineConfirmFragment creditLineConfirmFragment = (CreditLineConfirmFragment)ClassMapper.getInstance().createFragment( CreditLineConfirmFragment.class, null );

            // Put the fragment into the container and commit the transaction
            fm.beginTransaction().replace( R.id.payment_pager, creditLineConfirmFragment, creditLineConfirmFragment.getClass().getCanonicalName() ).commit();
        } else {
            // End activity if account cannot be found
            finish();
        }
    }

    /**
     * Gives access to selected account.
     * 
     * @return account
     */
    public Account getSelectedAccount() {
        // Null only when no account matched, and in that case onCreate has already called finish.
        return selectedAccount;
    }

    /**
     * Delegates selected account to RecurringSession and finishes the activity
     */
    public void confirmSelection() {
        // Update selectedAccount in RecurringSession
        RecurringSession.getInstance().setSelectedAccount( selectedAccount );

        // Finish the activity with an OK result
        setResult( RESULT_OK );
        // The session is updated before finishing, so a caller that reads the session on RESULT_OK
        // sees the chosen account.
        finish();
    }

}
