/*
 * Shows the user's cards with their push-notification state and saves a change for one selected
 * card. onCreateView queues the distinct ChildPersId values of the session cards, and
 * fetchNextChildCards looks them up one at a time with PersonLookupFragment, adding each child's
 * cards to cardFilters. When the queue is empty, loadCards pairs session cards with cardFilters,
 * and PersonCardExecutor then fetches preferences card by card, driven by currentIndex, before the
 * sorted list is shown. Confirm sends "ALL" or "NONE" for the card at pendingPosition through
 * NotificationPrefsFragment; a "204" reply refreshes the list and shows a dialog that pops back
 * when closed.
 */
package hr.telleza.android.push_notifications;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.push_notifications.adapters.AccountNotificationsAdapter;
import hr.telleza.android.stub.Storage;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.utils.BackPressHandler;
import hr.telleza.android.utils.ClassMapper;
import hr.telleza.android.utils.RecurringSession;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.Card;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationStatus;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardsResponse;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardNotificationPrefs;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.StatusResponse4;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.NotificationPrefsFragment;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PersonCardExecutor;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.executors.PersonLookupFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CardNotificationsFragment extends Fragment implements
        PersonCardExecutor.ResultHandler,
        PersonCardExecutor.ErrorHandler,
        NotificationPrefsFragment.ResultHandler,
        NotificationPrefsFragment.ErrorHandler,
        BackPressHandler, PersonLookupFragment.PersonLookupResultHandler, PersonLookupFragment.PersonLookupErrorHandler {

    private RecyclerView cardsList;
    private AccountNotificationsAdapter cardsAdapter;
    /**
     * Rows built by loadCards, reordered by sortCards once all preferences are in.
     */
    private List cards = new ArrayList();
    /**
     * Read from the session when the fragment object is created, before any view exists.
     */
    private List accountList = RecurringSession.getInstance().getCardsData().getCards();
    /**
     * A copy of the session card numbers, so child lookups can append to it without changing the
     * session list.
     */
    private List cardFilters = new ArrayList(RecurringSession.getInstance().getCardNumbers().getCards());
    /**
     * Queue of child person ids still to look up; each is removed from the front when its lookup
     * finishes or fails.
     */
    private List childIds = new ArrayList();
    private String childId;
    private Button cancelButton;
    private Button confirmButton;
    private ProgressDialog progressDialog;
    private LinearLayout saveCancelLayout;
    /**
     * Index of the card whose preferences are being fetched; set to 0 in setupViews and to -1 on
     * destroy.
     */
    private int currentIndex;
    /**
     * Position last reported by the adapter callback; -2 means no selection, and onConfirmClicked
     * ignores any value outside the card range.
     */
    private int pendingPosition = -2;


    /**
     * Requests preferences for one card; handleResult(CardNotificationStatus) stores the answer
     * and calls this again for the next index.
     */
    private void showCardDialog(CardNotificationItem item) {
        PersonCardExecutor executor = new PersonCardExecutor();
        executor.withParams(item.getPersonId(), item.getCardToken());
        executor.execute(getChildFragmentManager());
    }
    @Override
    public void onPersonLookupResult(CardsResponse card) {
        // The head of the queue is the id just looked up, so it is removed before the next lookup
        // starts.
        childIds.remove(0);
        cardFilters.addAll(card.getCards());
        // The chain continues until the queue is empty; the final step repeats the empty-queue
        // branch of fetchNextChildCards.
        if(!childIds.isEmpty()) fetchNextChildCards(childIds);
        else {
            loadCards();
            if (!cards.isEmpty()) {
                showCardDialog((CardNotificationItem) cards.get(currentIndex));
            }
            else if (progressDialog != null) progressDialog.dismiss();
        }
    }
    @Override
    public boolean handleError(Storage.ClientException e) {
        // Dismissing here keeps the progress dialog from staying up after a failed request.
        if (progressDialog != null) progressDialog.dismiss();
        return false;
    }

    @Override
    public boolean onPersonLookupError(Storage.ClientException exc) {
        // A failed child lookup is skipped: its id is dropped and the chain moves on, so the other
        // cards still load.
        childIds.remove(0);
        fetchNextChildCards(childIds);
        return true;
    }

    @Override
    public void handleResult(CardNotificationStatus result) {
        // A missing preference object or any status other than "200" stops the chain and shows a
        // technical error that pops back when closed.
        if (result.getCardNotificationPrefs() == null || !result.getStatus().equals("200")) {
            if (progressDialog != null) progressDialog.dismiss();
            AppUtils.showConfirmOnlyDialog(
                    requireActivity(),
                    getString(R.string.info),
                    getString(R.string.technical_error_1),
                    dlg -> {
                        onErrorDialogClosed(dlg);
                    }
            );
        }
        else {
            ((CardNotificationItem)cards.get(currentIndex)).setActive(result.getCardNotificationPrefs().getNotificationsEnabled().equals("ALL"));
            // Notifications count as on only for "ALL". The next card is requested only after this
            // answer, so the fetches run one after another.
            currentIndex++;


            if (currentIndex < cards.size()) {
                showCardDialog((CardNotificationItem)cards.get(currentIndex));
            } else {
                // After the last card, active cards are moved ahead of inactive ones, then the
                // list and buttons are shown.
                sortCards();

                if (progressDialog != null)
                    progressDialog.dismiss();
                cardsList.setVisibility(View.VISIBLE);
                saveCancelLayout.setVisibility(View.VISIBLE);

                // The adapter is created only here, so cardsAdapter stays null until every card's
                // preferences are known.
                cardsAdapter = new AccountNotificationsAdapter(requireContext(), cards,
                        (isActive, position) -> onCardSelected(isActive, position));

                cardsList.setLayoutManager(new LinearLayoutManager(getContext()));
                cardsList.setAdapter(cardsAdapter);
            }
        }
    }

    @Override
    public boolean handleNotificationStatusError(Storage.ClientException e) {
        if(progressDialog!=null)
            progressDialog.dismiss();
        return false;
    }

    @Override
    public boolean onBackPressed() {
        onBack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_card_notifications, container, false);
        // Each non-empty ChildPersId is queued once; for example, ids [P1, "", P1, P2] give the
        // queue [P1, P2].
        for (int i =0; i < accountList.size(); i++){
            if(!AppUtils.getProductNameOrAlias("ChildPersId", ((CardData)accountList.get(i)).getAdditionalProperties()).isEmpty()
                    &&
                    !childIds.contains(AppUtils.getProductNameOrAlias("ChildPersId", ((CardData)accountList.get(i)).getAdditionalProperties())))
                childIds.add(AppUtils.getProductNameOrAlias("ChildPersId", ((CardData)accountList.get(i)).getAdditionalProperties()));
        }

        // Shown before the lookups start. handleResult and handleError dismiss it.
        showProgressDialog(getString(R.string.task_waiting_message));
        // Starts the lookup chain; with an empty queue it goes straight to loadCards.
        fetchNextChildCards(childIds);

        setupViews(rootView);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open progress dialog and clears the session's card notification cache along
        // with the local indexes.
        if (progressDialog != null) progressDialog.dismiss();
        currentIndex = -1;
        pendingPosition = -2;
        RecurringSession.getInstance().getCardNotificationCache().clear();
    }

    private void goToHomeScreen() {

        Activity activity=getActivity();
        // Returns early when the fragment is detached or the activity is closing, because starting
        // an activity needs a live host.
        if(activity==null || activity.isFinishing() || !isAdded())
            return;

        // home
        Intent intent = new Intent(activity,
                ClassMapper.getInstance().resolve(ActivityHome.class));



        startActivity(intent);

        // complete activity
        activity.finish();
    }
    private void loadCards(){
        requireContext().getPackageName();
        for (int j =0; j < accountList.size(); j++){
            // Every session card is compared with every filter, so a session card that matches
            // several filters yields several rows. The substrings assume each filter number has at
            // least four characters; for example, masked 1234******5678 matches filter number
            // 1234000000005678.
            for(int i =0; i < cardFilters.size(); i++) {
                // a card matches when the first and last four digits of its number agree
                if (((CardData)accountList.get(j)).getMaskedNumber().startsWith(((Card)cardFilters.get(i)).getNumber().substring(0, 4))
                        &&
                        ((CardData)accountList.get(j)).getMaskedNumber().endsWith(((Card)cardFilters.get(i)).getNumber().substring(((Card)cardFilters.get(i)).getNumber().length() - 4))
                ) {
                    CardNotificationPrefs notificationPrefs = new CardNotificationPrefs();

                    // The default owner is the account owner's id when the user type is "F",
                    // otherwise the user's own id.
                    childId = "F".equals(RecurringSession.getInstance().getUserType())
                            ? RecurringSession.getInstance().getOwnerPersId()
                            : RecurringSession.getInstance().getPersId();



                    notificationPrefs.setNotificationsEnabled("ALL");
                    // The queue is always empty by the time loadCards runs, so the contains check
                    // never excludes an id, and any card with a ChildPersId is assigned to that
                    // child.
                    if (!AppUtils.getProductNameOrAlias("ChildPersId", ((CardData)accountList.get(j)).getAdditionalProperties()).isEmpty() && !childIds.contains(AppUtils.getProductNameOrAlias("ChildPersId", ((CardData)accountList.get(j)).getAdditionalProperties())))
                        childId = AppUtils.getProductNameOrAlias("ChildPersId", ((CardData)accountList.get(j)).getAdditionalProperties());


                    // Cards start active; handleResult later sets the real state from the fetched
                    // preferences.
                    CardNotificationItem newCard = new CardNotificationItem(((CardData)accountList.get(j)).getCardName(),
                            ((CardData)accountList.get(j)).getCardId(), ((CardData)accountList.get(j)).getMaskedNumber(), ((Card)cardFilters.get(i)).getId(), childId, true);

                    cards.add(newCard);
                }
            }
            }

    }
    private void fetchNextChildCards(List childIds){
        // An empty queue means all child lookups are done, so cards are built and preference
        // fetching begins at currentIndex, which is 0 for a new fragment.
        if(childIds.isEmpty()) {
            loadCards();
            if(!cards.isEmpty()) {
                showCardDialog((CardNotificationItem) cards.get(currentIndex));
            }
            else if (progressDialog != null) progressDialog.dismiss();
        }
        else {

            PersonLookupFragment exec = new PersonLookupFragment();
            // Only the head of the queue is looked up; onPersonLookupResult or onPersonLookupError
            // removes it and calls back here.
            exec.setPersId((String) childIds.get(0));
            exec.execute(getChildFragmentManager());


        }
    }
    private void setupViews(View rootView) {
        ImageView topImage = rootView.findViewById(R.id.topImage);
        AppUtils.loadImage(requireActivity(), topImage, "FragmentCardNotifications");

        // Preference fetching starts from the first card.
        currentIndex = 0;


        this.childId = "F".equals(RecurringSession.getInstance().getUserType())
                ? RecurringSession.getInstance().getOwnerPersId()
                : RecurringSession.getInstance().getPersId();
        cancelButton = rootView.findViewById(R.id.button_cancel);
        confirmButton = rootView.findViewById(R.id.button_confirm);
        cardsList =  rootView.findViewById(R.id.list_cards_notifications);

        saveCancelLayout = rootView.findViewById(R.id.layout_save_cancel);

        // Cancel leaves the whole activity for the home screen; confirm saves only the selected
        // card.
        cancelButton.setOnClickListener(this::onCancelClicked);
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onCancelClicked(View v) {
        goToHomeScreen();
    }
    private void onConfirmClicked(View v) {
        // Nothing is sent unless a card has been selected through the adapter callback.
        if (this.pendingPosition >= 0 && this.pendingPosition < cards.size()) {
            CardNotificationItem cardItem = (CardNotificationItem) cards.get(this.pendingPosition);
            String selectedCardToken = ((CardNotificationItem) cards.get(this.pendingPosition)).getCardToken();

            // The item's isActive flag decides the value: true sends "ALL", false sends "NONE";
            // notification types are sent as null.
            String enabledValue = cardItem.isActive() ? "ALL" : "NONE";

            CardNotificationPrefs settings = new CardNotificationPrefs();
            settings.setNotificationsEnabled(enabledValue);
            settings.setNotificationTypes(null);

            NotificationPrefsFragment notificationPrefsFragment = new NotificationPrefsFragment();
            notificationPrefsFragment.withPersonAndCard(cardItem.getPersonId(), selectedCardToken, settings);
            notificationPrefsFragment.execute(getChildFragmentManager());
        }
    }
    private void showProgressDialog(String message) {
        // Cannot be cancelled by the user; only the result and error handlers close it.
        progressDialog = new ProgressDialog(this.getActivity());
        AppUtils.applySecureWindow(progressDialog.getWindow());
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(message);
        progressDialog.show();
    }


    private void onBack() {
        // back navigation
       requireActivity().getSupportFragmentManager().popBackStack();
    }
    private void onActivateDialogClosed(DialogInterface dlg) {
        onBack();
    }

    private void onDeactivateDialogClosed(DialogInterface dlg) {
        onBack();

    }

    private void onErrorDialogClosed(DialogInterface dlg) {
        onBack();
    }

    /**
     * Active cards map to 1 and inactive ones to 2, so ascending order puts active cards first.
     */
    private int compareCards(CardNotificationItem c1, CardNotificationItem c2) {
        boolean c1Active = c1.isActive();
        boolean c2Active = c2.isActive();

        return Integer.compare(toSortOrder(c1Active), toSortOrder(c2Active));
    }
    private int toSortOrder(boolean active) {
        return active ? 1 : 2; // enabled first, disabled after
    }

    private void disableConfirm() {
        confirmButton.setAlpha(0.5f);
        confirmButton.setEnabled(false);
    }
    private void enableConfirm() {

        confirmButton.setAlpha(1f);
        confirmButton.setEnabled(true);
    }
    /**
     * Remembers the position but enables confirm only when the callback reports active as true.
     */
    private void onCardSelected(boolean active, int position) {
        pendingPosition=position;
        if(active) enableConfirm();
        else disableConfirm();


    }


    private void sortCards() {
        // List.sort is stable, so cards keep their load order within the active and inactive
        // groups.
        Comparator comparator = (a,b)-> (int)compareCards((CardNotificationItem)a,(CardNotificationItem)b);
         cards.sort(comparator);

    }

    @Override
    public void handleResult(StatusResponse4 result) {
        // Only "204" counts as success; any other code shows the server message and keeps the
        // selection.
        if(result.getCode().equals("204")) {
                if (this.pendingPosition >= 0 && this.pendingPosition < cards.size()) {
                    CardNotificationItem cardItem = (CardNotificationItem) cards.get(this.pendingPosition);
                    cardsAdapter.refresh();
                    cardsAdapter.notifyDataSetChanged();
                    // With the selection cleared and confirm disabled, another tap sends nothing
                    // until a card is chosen again.
                    pendingPosition = -2;
                    disableConfirm();
                    // The dialog text follows the state just saved; closing it in either case pops
                    // this fragment.
                    if (cardItem.isActive()) {
                        AppUtils.showConfirmOnlyDialog(
                                requireActivity(),
                                getString(R.string.info),
                                getString(R.string.activate_all_push_notifications),
                                dlg -> {
                                    onActivateDialogClosed(dlg);
                                }
                        );
                    } else {
                        AppUtils.showConfirmOnlyDialog(
                                requireActivity(),
                                getString(R.string.info),
                                getString(R.string.dectivate_all_push_notifications),
                                dlg -> {
                                    onDeactivateDialogClosed(dlg);
                                }
                        );
                    }
                }
            }

        else{
            AppUtils.showInfoDialog(requireActivity(), result.getMsg());
        }
    }
}
