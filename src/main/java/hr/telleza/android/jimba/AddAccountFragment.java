/*
 * Shows a card list of ways to add an account and opens the screen for the card the user taps.
 * onCreateView builds the list from the client type held by RecurringSession, hands it to a
 * CardAdapter, and registers this fragment as the adapter's listener. onCardAction then maps the
 * tapped position back to a card, so it depends on the list order chosen in onCreateView.
 * setupToolbar swaps the action bar for a custom view that shows a title and a back button and
 * hides the logo, profile image and menu controls.
 */
package hr.telleza.android.jimba;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.jimba.menu.BaseSlidingMenuActivity;
import hr.telleza.android.messages.MessageListFragment;
import hr.telleza.android.psd2.account.Psd2BankFragment;
import hr.telleza.android.service_parametrization.open_new_account.OpenNewAccountFragment;
import hr.telleza.android.utils.RecurringSession;

import java.util.ArrayList;
import java.util.List;

public class AddAccountFragment extends Fragment implements CardAdapter.OnCardActionListener {

   private RecyclerView recyclerView;
   private CardAdapter adapter;
   /**
    * Set in onCreateView and read in onCardAction, so a tapped position is read against the same
    * list that was displayed.
    */
   private boolean isJType;
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_card_view, container, false);
      // Requires the host activity to be a BaseSlidingMenuActivity, because setupToolbar casts it
      // without checking.
      setupToolbar(inflater);
      // Define items for each card
      List<AddAccountItem> itemList = new ArrayList<>();
      // Calling equals on the literal means a null client type counts as not "J" instead of
      // throwing.
      isJType = "J".equals(RecurringSession.getInstance().getClientType());
      // Non-J clients get the other-currency card first, at position 0.
      if(!isJType) {
         itemList.add(new AddAccountItem(R.drawable.add_accounts_img, getString(R.string.another_currency_account_open), getString(R.string.another_currency_account_open_desc), null, null));
      }
      // The other-bank card ends up at position 1 for non-J clients and at position 0 for J
      // clients.
      itemList.add(new AddAccountItem(R.drawable.add_accounts_img, getString(R.string.add_acc_from_another_bank), getString(R.string.add_acc_from_another_bank_desc), null, null));
      // Initialize RecyclerView and Adapter
      recyclerView = rootView.findViewById(R.id.itemsRecycler);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
      adapter = new CardAdapter(getContext(), itemList);
      // Routes card actions from the adapter back to onCardAction.
      adapter.setListener(this);
      recyclerView.setAdapter(adapter);
      return rootView;
   }


   @Override
   public void onCardAction(View view, int position) {
      // J clients see only the other-bank card, so any position opens Psd2BankFragment.
      if (isJType) {
         // The transaction is not added to the back stack, so pressing back does not bring this
         // list back through this transaction.
         getActivity()
               .getSupportFragmentManager()
               .beginTransaction()
               .replace(R.id.container_menu, new Psd2BankFragment())
               .commit();
      } else {
         // Position 0 is the other-currency card only because onCreateView adds it first for non-J
         // clients; reordering that list must be mirrored here.
         if (position == 0) {
            getActivity()
                  .getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container_menu, new OpenNewAccountFragment())
                  .commit();
         } else {
            // Any non-zero position, here the other-bank card at 1, opens Psd2BankFragment.
            getActivity()
                  .getSupportFragmentManager()
                  .beginTransaction()
                  .replace(R.id.container_menu, new Psd2BankFragment())
                  .commit();
         }
      }
   }

   /**
    * Adds the message list to the back stack under its canonical class name, so back returns to
    * this screen; it is reached from the messages frame click set in setupToolbar.
    */
   private void showMessagesFragment(View v) {
      FragmentManager fm = this.getActivity().getSupportFragmentManager();
      Fragment fragment = new MessageListFragment();
      fm.beginTransaction().replace(R.id.container_menu, fragment, MessageListFragment.class.getCanonicalName()).addToBackStack(MessageListFragment.class.getCanonicalName()).commit();
   }

   /**
    * Set as the click handler on the whole custom toolbar view; it relies on the same
    * BaseSlidingMenuActivity cast as setupToolbar.
    */
   private void toggleMenu(View v) {
      ((BaseSlidingMenuActivity) this.getActivity()).toggleSlidingMenu();
   }

   private void setupToolbar(LayoutInflater li) {
      ((BaseSlidingMenuActivity) this.getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      ((BaseSlidingMenuActivity) this.getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
      ((BaseSlidingMenuActivity) this.getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
      // Inflated with no parent, so the toolbar view is attached only through setCustomView below.
      View v = li.inflate(R.layout.toolbar_custom, null);
      ((BaseSlidingMenuActivity) this.getActivity()).getSupportActionBar().setCustomView(v);
      ImageView imageView = v.findViewById(R.id.img_menu);
      imageView.setImageResource(R.drawable.new_green_logo);
      imageView.setVisibility(View.GONE);

      FrameLayout profileImage = v.findViewById(R.id.frame_layout_profile_image);
      profileImage.setVisibility(View.GONE);

      FrameLayout fl = v.findViewById(R.id.msgs);
      fl.setVisibility(View.INVISIBLE);

      TextView titleTV = v.findViewById(R.id.title);
      titleTV.setVisibility(View.VISIBLE);
      titleTV.setText(R.string.add_new_current_account);

      ImageView menuBack= v.findViewById(R.id.backBtn);
      menuBack.setVisibility(View.VISIBLE);
      // Back is forwarded only when the host is an ActivityHome; with any other host, tapping the
      // button does nothing.
      menuBack.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (getActivity() instanceof ActivityHome) {
               ((ActivityHome) getActivity()).onBackPressed();
            }
         }
      });
      v.findViewById(R.id.slidingMenu).setVisibility(View.GONE);
      fl.setOnClickListener((v1) -> showMessagesFragment(v1));
      v.setOnClickListener((v1) -> toggleMenu(v1));
   }
}
