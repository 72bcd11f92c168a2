/*
 * Opens dialog fragments that run profile and card operations and a PAN lookup. Each method builds
 * a new fragment, hands it its inputs and shows it on the caller's FragmentManager. Most of them
 * follow the same order: create the fragment, pass in the data, make it non-cancelable, then show
 * it. The view model keeps no state of its own. requestConsent is the only method that reads
 * shared state: it takes the customer id from the RecurringSession singleton's card data and
 * passes it to requestProfile.
 */
package hr.telleza.android.cards.settings.e_commerce.utils;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;

import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PanLookupExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.UserPersonalDataFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.ActivateClickToPayFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.DeactivateClickToPayFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.DeleteClickToPayProfileFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.GetClickToPayCardListFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.GetClickToPayProfileFragment;
import hr.fenlevik.mobile.smap.services.visa.client.android.executors.UpdateClickToPayProfileFragment;

public class CardDialogViewModel extends ViewModel {

    public void activateClickToPay(FragmentManager manager, String pan, String cecroId, String Id) {
        ActivateClickToPayFragment f = new ActivateClickToPayFragment();
        f.withContactInfo(pan, cecroId, Id);
        // With setCancelable(false), a back press or a tap outside the dialog cannot dismiss it;
        // the fragment has to close itself.
        f.setCancelable(false);
        f.showDialog(manager);
    }

    public void deactivateClickToPay(FragmentManager manager, String pan) {
        DeactivateClickToPayFragment f = new DeactivateClickToPayFragment();
        f.withPan(pan);
        f.setCancelable(false);
        f.showDialog(manager);
    }

    public void deleteClickToPayProfile(FragmentManager manager, String profileName) {
        DeleteClickToPayProfileFragment f = new DeleteClickToPayProfileFragment();
        // The profile name is handed to the fragment as its card-holder id.
        f.withCardHolderId(profileName);
        f.setCancelable(false);
        f.showDialog(manager);
    }

    /** The Click to Pay profile (consent) of the session's current customer. */
    public void requestConsent(FragmentManager manager) {
        // If the session has no card data the id is null, and it is still passed on, because
        // requestProfile does no check of its own.
        requestProfile(manager, getCurrentCustomerId());
    }

    public String getCurrentCustomerId() {
        CardData cardData = RecurringSession.getInstance().getCardData();
        // Returns null when the session holds no card data, otherwise the id that card data
        // carries.
        return cardData != null ? cardData.getCustomerId() : null;
    }

        public void loadCardList(FragmentManager manager, String customerId) {
        GetClickToPayCardListFragment f = new GetClickToPayCardListFragment();
        f.configure();
        f.setCancelable(false);
        f.showDialog(manager);
    }

    public void requestProfile(FragmentManager manager, String profileName) {
        GetClickToPayProfileFragment f = new GetClickToPayProfileFragment();
        f.withCardHolderId(profileName);
        f.setCancelable(false);
        f.showDialog(manager);
    }

    public void showWarningDialog(FragmentManager manager, String cardNumber) {
        PanLookupExecutor f = new PanLookupExecutor();
        // The card number is set on the lookup fragment before the fragment is shown.
        f.setPan(cardNumber);
        f.setCancelable(false);
        f.showDialog(manager);
    }

    public void showProgressDialog(FragmentManager manager) {
        UserPersonalDataFragment f = new UserPersonalDataFragment();
        // No setCancelable call is made here, so the fragment's own default cancelability applies.
        f.showDialog(manager);
    }

    public void showDetailsDialog(FragmentManager manager, String firstName, String lastName, String phoneNumber) {
        UpdateClickToPayProfileFragment f = new UpdateClickToPayProfileFragment();
        // The three contact fields are handed over in the order received: first name, last name,
        // phone number.
        f.withProfileDetails(firstName, lastName, phoneNumber);
        f.setCancelable(false);
        f.showDialog(manager);
    }

}
