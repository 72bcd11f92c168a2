/*
 * Holds the direct debit screen's state as LiveData and builds the two adapter lists from it.
 * loadMandates sorts raw DirectDebitSubscription objects by status into active and inactive lists,
 * publishes them, then turns each one into MandateItem rows that carry an account name looked up
 * by issuer id in accounts. That lookup reads accounts at load time, so setAccounts must run
 * before loadMandates for names to appear; a later change to accounts does not rebuild the rows.
 * Every setter uses setValue, so it must run on the main thread.
 */
package hr.telleza.android.payment.direct_debit.utilities.view_models;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import hr.telleza.android.payment.direct_debit.utilities.models.MandateItem;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.AccountInfo;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.DirectDebitSubscription;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Mandate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MandateViewModel extends ViewModel {

    /**
     * These hold the latest loaded and mapped lists; each load replaces them with new lists.
     */
    private ArrayList mandates, mappedActiveMandates, mappedInactiveMandates;
    public MutableLiveData<String> searchQuery = new MutableLiveData<>();
    public final MutableLiveData<ArrayList> accounts = new MutableLiveData<>();
    public MutableLiveData<ArrayList> activeMandatesWithAccounts = new MutableLiveData<>(), inactiveMandatesWithAccounts = new MutableLiveData<>();
    public MutableLiveData<ArrayList> issuerList = new MutableLiveData<>(), creditorList = new MutableLiveData<>();
    public MutableLiveData<ArrayList> activeMandates = new MutableLiveData<>(), inactiveMandates = new MutableLiveData<>();
    public MutableLiveData<Mandate> selectedMandate = new MutableLiveData<>();

    /**
     * Builds one MandateItem per subscription in source order; a subscription whose issuer id has
     * no account gets a null account name.
     */
    private void mapActiveMandates(MutableLiveData activeMandates, MutableLiveData activeList) {

        mappedActiveMandates = new ArrayList<>();
        ArrayList subscriptionList = (ArrayList) activeMandates.getValue();
        ArrayList accountList = (ArrayList)activeList.getValue();
        Map issuerIdToAccountName = new HashMap<>();

        if (accountList != null) {
            for (int j = 0; j < accountList.size(); j++) {
                // If two accounts share an issuer id, the later one overwrites the earlier, so its
                // name is used.
                issuerIdToAccountName.put(((AccountInfo) accountList.get(j)).getIssuerId(), ((AccountInfo) accountList.get(j)).getName());
            }
        }

        if (subscriptionList != null) {
            for (int i = 0; i < subscriptionList.size(); i++) {
                mappedActiveMandates.add(new MandateItem(((DirectDebitSubscription) subscriptionList.get(i)).getIssuerId(), ((DirectDebitSubscription) subscriptionList.get(i)).getSubscriptionId(), (String) issuerIdToAccountName.get(((DirectDebitSubscription) subscriptionList.get(i)).getIssuerId()), ((DirectDebitSubscription) subscriptionList.get(i)).getStartDate(), ((DirectDebitSubscription) subscriptionList.get(i)).getEndDate(), ((DirectDebitSubscription) subscriptionList.get(i)).getDebtorAccount(), ((DirectDebitSubscription) subscriptionList.get(i)).getDebtor().getName(), ((DirectDebitSubscription) subscriptionList.get(i)).getIssuerReference()));
            }
        }
        // This is published even when the source list was null, and then the list is empty.
        activeMandatesWithAccounts.setValue(mappedActiveMandates);

    }

    private void mapInactiveMandates(MutableLiveData inactiveMandates, MutableLiveData inactiveList) {

        mappedInactiveMandates = new ArrayList<>();
        // Same steps as the active mapping, applied to the inactive list and published to
        // inactiveMandatesWithAccounts.
        ArrayList subscriptionList = (ArrayList) inactiveMandates.getValue();
        ArrayList accountList = (ArrayList)inactiveList.getValue();
        Map issuerIdToAccountName = new HashMap<>();

        if (accountList != null) {
            for (int j = 0; j < accountList.size(); j++) {
                issuerIdToAccountName.put(((AccountInfo) accountList.get(j)).getIssuerId(), ((AccountInfo) accountList.get(j)).getName());
            }
        }

        if (subscriptionList != null) {
            for (int i = 0; i < subscriptionList.size(); i++) {
                mappedInactiveMandates.add(new MandateItem(((DirectDebitSubscription) subscriptionList.get(i)).getIssuerId(), ((DirectDebitSubscription) subscriptionList.get(i)).getSubscriptionId(), (String) issuerIdToAccountName.get(((DirectDebitSubscription) subscriptionList.get(i)).getIssuerId()), ((DirectDebitSubscription) subscriptionList.get(i)).getStartDate(), ((DirectDebitSubscription) subscriptionList.get(i)).getEndDate(), ((DirectDebitSubscription) subscriptionList.get(i)).getDebtorAccount(), ((DirectDebitSubscription) subscriptionList.get(i)).getDebtor().getName(), ((DirectDebitSubscription) subscriptionList.get(i)).getIssuerReference()));
            }
        }
        inactiveMandatesWithAccounts.setValue(mappedInactiveMandates);

    }

    /**
     * Scans the list and returns the first account whose issuer id matches. It returns null when
     * issuerId is null, accounts is unset, or nothing matches. With duplicate issuer ids this can
     * differ from the name the mappers use, which is the last match.
     */
    public String getAccountName(String issuerId) {
        ArrayList accountList = (ArrayList)accounts.getValue();
        if (accountList != null) {
            for (AccountInfo account : (ArrayList<AccountInfo>) accountList)
                if (issuerId != null && issuerId.equals(account.getIssuerId()))
                    return account.getName();
        }
        return null;
    }

    public void setSearchQuery(String query) {
        this.searchQuery.setValue(query);
    }

    public void setSelectedMandate(Mandate mandate) {
        selectedMandate.setValue(mandate);
    }

    public void setIssuerList(ArrayList list) {
        issuerList.setValue(list);
    }

    public void setCreditorList(ArrayList list) {
        creditorList.setValue(list);
    }

    public void setAccounts(ArrayList list) {
        accounts.setValue(list);
    }

    /**
     * Example: for statuses ACTIVE, Pending, closed and expired, two subscriptions go to the
     * active list, one goes to the inactive list, and the expired one goes to neither.
     */
    public void loadMandates(ArrayList mandateList) {

        mandates = mandateList;

        ArrayList _activeMandateList = new ArrayList<>();
        ArrayList _inactiveMandateList = new ArrayList<>();

        // "active"/"pending" count as active, "canceled"/"closed" as inactive; other statuses are skipped
        if (!mandates.isEmpty()) {
            for (DirectDebitSubscription subscription : (ArrayList<DirectDebitSubscription>) mandateList) {

                if (subscription.getStatus().equalsIgnoreCase("active") || subscription.getStatus().equalsIgnoreCase("pending")) {
                    _activeMandateList.add(subscription);
                }

                if (subscription.getStatus().equalsIgnoreCase("canceled") || subscription.getStatus().equalsIgnoreCase("closed")) {
                    _inactiveMandateList.add(subscription);
                }

            }
        }

        // The raw lists are published before mapping, so their observers see the new subscriptions
        // before the mapped row lists change.
        activeMandates.setValue(_activeMandateList);
        inactiveMandates.setValue(_inactiveMandateList);

        Log.d("Mgd", "_activeMandateList: " + _activeMandateList);
        Log.d("Mgd", "_inactiveMandateList: " + _inactiveMandateList);

        // Both mappers read accounts as it is now; an empty or unset value leaves every account
        // name null.
        mapActiveMandates(activeMandates, accounts);
        mapInactiveMandates(inactiveMandates, accounts);

    }

}
