/*
 * Describes one row of an account or card detail list and binds it into a shared row layout. The
 * constructor used picks the row's mode: a plain title and value row, a linked row carrying an
 * action code, a card summary row, or an expanded footer row with card buttons. The inner holder
 * reads the item's public fields at bind time, toggles view visibility and wires click listeners.
 * Each listener writes a code into selectedAction before calling the item's listener, which reads
 * that code back from the item. Some action codes are handled directly instead, by starting
 * activities or replacing a fragment.
 */
package hr.telleza.android.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import hr.telleza.android.accounts.edit_channels.EditChannelsActivity;
import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.adapters.ColorSpinnerAdapter;
import hr.telleza.android.cards.CardsListFragment;
import hr.telleza.android.cards.limits.CardUsageDataActivity;
import hr.telleza.android.cards.settings.RegeneratePinFragment;
import hr.telleza.android.cards.settings.TransmissionModeFragment;
import hr.telleza.android.constants.AppConstants;
import hr.telleza.android.jimba.ActivityHome;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.RecurringSession;
import hr.telleza.android.widget.FontTextView;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.CardData;

import java.util.List;

/**
 * Row model whose public fields are read directly by the holder during each bind, so changing them
 * after construction changes what the next bind shows.
 */
public class AccountDetailsItem extends AbstractViewBinder {

    // Title of the item. Used for all item types.
    public String title = "", value = "", subtitle = "", value2 = "";
    /**
     * Set only by the card summary constructor; the holder code here never reads it.
     */
    public int position;

    /**
     * Chooses the branch taken in onActionClicked when a linked row with a clickable arrow is
     * tapped; a code with no branch there makes the tap do nothing.
     */
    public int actionCode;
    /**
     * Written just before the listener is called so the listener can tell which control was
     * tapped: -3 for the blocked amount row, 1 card details, 3 limits, 4 block, -1 for action-code
     * rows. It keeps its last value between taps.
     */
    public int selectedAction = -1;

    /**
     * When true the value goes into the secondary text view instead of the plain value branch, and
     * the row may show an arrow.
     */
    public boolean hasLink = false;
    /**
     * Only consulted when hasLink is true; decides whether the arrow shows and whether the row
     * reacts to taps.
     */
    public boolean clickableArrow;
    /**
     * Read by the holder from the item that created it, not from the item being bound; when true
     * the blocked amount layout is skipped.
     */
    public boolean blocked = false;

    /**
     * May be null; every call site checks it before notifying.
     */
    public DetailItemListener listener;

    /**
     * Raw list; when non-null its elements are copied into a String array for the spinner, so each
     * one must be a String.
     */
    public List items;
    /**
     * True hides valueView; only the two-string constructor clears it, and then the value is shown
     * there and the secondary text is cleared.
     */
    boolean hideValue = true;
    /**
     * Context used to get resources.
     */
    Context context;
    /**
     * Selects footer mode, which shows the card buttons instead of the title and value content.
     */
    boolean expanded = false;
    /**
     * Card status code compared against fixed codes to pick the block button's state; defaults to
     * empty.
     */
    private String status = "";

    // For card detail
    boolean showCardDetails;
    /**
     * Each show flag only matters in footer mode and controls one button.
     */
    boolean showLimits;
    boolean showBlock;
    /**
     * Picks which cash back info text the info button shows.
     */
    boolean visaGold = false;

    /**
     * Plain read-only row: the value appears in valueView because hideValue is cleared, and no
     * listener is attached.
     */
    public AccountDetailsItem(Context context, String title, String value) {
        this.title = title;
        this.value = value;
        this.context = context;
        hideValue = false;
    }

    /**
     * Linked row: showArrow sets hasLink and clickableText sets clickableArrow, so a tap on the
     * row routes through actionCode.
     */
    public AccountDetailsItem(Context context, String title, String value, int actionCode, boolean showArrow, boolean clickableText, DetailItemListener listener) {
        this.title = title;
        this.value = value;
        this.hasLink = showArrow;
        this.clickableArrow = clickableText;
        this.actionCode = actionCode;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Same as the linked row constructor, plus visaGold, which picks the cash back info text when
     * the title matches the cash back label.
     */
    public AccountDetailsItem(Context context, String title, String value, int actionCode, boolean showArrow, boolean clickableText, DetailItemListener listener, boolean visaGold) {
        this.title = title;
        this.value = value;
        this.hasLink = showArrow;
        this.clickableArrow = clickableText;
        this.actionCode = actionCode;
        this.listener = listener;
        this.context = context;
        this.visaGold = visaGold;
    }

    /**
     * Card summary row; the two amounts land in subtitle and value2, and value2 is what the
     * blocked amount branch displays.
     */
    public AccountDetailsItem(Context context, String cardName, String cardNumber, String localizedAmount, String localizedAmount2, int pos, DetailItemListener listener) {
        this.title = cardName;
        this.value = cardNumber;
        this.subtitle = localizedAmount;
        this.value2 = localizedAmount2;
        this.position = pos;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Footer row: isGoldenCard becomes expanded, so the bind shows only the button bar; title and
     * value stay empty strings.
     */
    public AccountDetailsItem(Context context, boolean isGoldenCard, boolean showCardDetails, boolean showLimits, boolean showBlock, DetailItemListener listener, String status) {
        expanded = isGoldenCard;
        this.showCardDetails = showCardDetails;
        this.showLimits = showLimits;
        this.showBlock = showBlock;
        this.listener = listener;
        this.context = context;
        this.status = status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_details_new;
    }

    /**
     * Supplies the holder that looks up and fills the views of item_details_new.
     */
    @Override
    protected DetailViewHolder createBinder() {
        return new DetailViewHolder();
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    /**
     * Every row reports itself enabled, whatever its mode.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Receives every tap the row forwards; implementations read selectedAction and actionCode from
     * the item to tell taps apart.
     */
    public interface DetailItemListener {
        void onItemAction(AccountDetailsItem item);
    }

    /**
     * Caches the row's views and fills them from an item; as an inner class it also reads context
     * and blocked from the item that created it.
     */
    private class DetailViewHolder implements ViewBinder {

        // Remaining views
        RelativeLayout rootLayout;
        TextView titleView, valueView;
        FontTextView blockingStatusView, secondaryValueView;
        ImageView arrowView;
        LinearLayout contentLayout, detailsLayout, footerLayout;
        LinearLayout cardDetailsButton, limitsButton, blockButton;
        TextView infoButton;

        Spinner valueSpinner;

        View divider;
        LinearLayout linearLayout;

        @Override
        public void attach(AbstractViewBinder item) {
            // Assumes every item bound here is an AccountDetailsItem; any other type fails the
            // cast.
            bindDetails((AccountDetailsItem) item);
        }

        /**
         * Callback that provides subclass views to bindAll views to actual instances.
         *
         * @param rootView Root view which will usually have subviews defined as fields in our
         *                 implementation.
         */
        @Override
        public void bindViews(View rootView) {

            rootLayout = rootView.findViewById(R.id.mainRelative);
            divider = rootView.findViewById(R.id.divider);
            titleView = rootView.findViewById(R.id.text_name);
            valueView = rootView.findViewById(R.id.text_value);
            secondaryValueView = rootView.findViewById(R.id.text_value2);
            blockingStatusView = rootView.findViewById(R.id.blockingStatTxt);
            arrowView = rootView.findViewById(R.id.netxPageArrow);
            contentLayout = rootView.findViewById(R.id.mainLinear);
            detailsLayout = rootView.findViewById(R.id.texstLinear);
            footerLayout = rootView.findViewById(R.id.downBarLinear);
            cardDetailsButton = rootView.findViewById(R.id.cardDetailsBtn);
            limitsButton = rootView.findViewById(R.id.limitsBtn);
            blockButton = rootView.findViewById(R.id.blockBtn);
            valueSpinner = rootView.findViewById(R.id.spinner_value);
            linearLayout = rootView.findViewById(R.id.linear);
            infoButton = rootView.findViewById(R.id.infoBtn);

        }

        /**
         * Order matters: the mode branch writes text and arrow visibility first, then the
         * hideValue, padding and info steps read or override that state.
         */
        public void bindDetails(final AccountDetailsItem item) {

            // Collapsed mode fills the title and value; expanded mode shows only the footer
            // buttons.
            if (!item.expanded) {

                contentLayout.setVisibility(View.VISIBLE);
                footerLayout.setVisibility(View.GONE);
                // Clears any listener the view held from an earlier bind, so only the branches
                // below that set one make the row clickable.
                contentLayout.setOnClickListener(null);

                titleView.setText(item.getTitle());

                // The secondary text shows the value only for non-linked rows with a non-empty
                // value; linked rows set it in the hasLink block further down.
                if (!(item.getValue().equals("")) && (item.hasLink != true)) {
                    secondaryValueView.setText(item.getValue());
                    secondaryValueView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_medium.ttf"), Typeface.NORMAL);
                } else {
                    secondaryValueView.setText("");
                }

                if (blocked == false) {
                    // A title equal to one of six fixed blocked amount labels turns the row into a
                    // tappable blocked amount row that shows value2 with an arrow.
                    if (item.getTitle().equals("Blocked amount") || item.getTitle().equals("Sold blocat") || item.getTitle().equals("blockiertes Saldo") || item.getTitle().equals("Solde bloque")
                            || item.getTitle().equals("Saldo bloccato") || item.getTitle().equals("Blokkolt egyenleg")) {
                        arrowView.setVisibility(View.VISIBLE);
                        valueView.setVisibility(View.GONE);
                        // Appends the currency only when it is missing, compared
                        // case-insensitively: 120.50 becomes 120.50 RON, while 120.50 ron is kept
                        // as is.
                        if(item.value2.toLowerCase().contains("ron")) {
                            secondaryValueView.setText(item.value2);
                        } else {
                            secondaryValueView.setText(item.value2 + " RON");
                        }
                        secondaryValueView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.ttf"), Typeface.NORMAL);

                        contentLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tell the listener about it
                                item.selectedAction = -3;
                                if (item.listener != null) {
                                    item.listener.onItemAction(item);
                                }
                            }
                        });
                    } else {
                        arrowView.setVisibility(View.GONE);
                    }
                } else {
                    arrowView.setVisibility(View.GONE);
                }

                // A non-null items list shows the spinner starting on the first entry; an empty
                // list gives an empty spinner.
                if (item.items != null) {
                    valueSpinner.setVisibility(View.VISIBLE);
                    // toArray into a String array fails if any element is not a String.
                    ColorSpinnerAdapter adapter = new ColorSpinnerAdapter(valueSpinner.getContext(), R.layout.item_spinner_light, (String[]) item.items.toArray(new String[]{}), null);
                    valueSpinner.setAdapter(adapter);
                    valueSpinner.setSelection(0);
                    valueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String name = (String) item.items.get(i);
                            throw null;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                } else {
                    valueSpinner.setVisibility(View.GONE);
                }

                // Runs after the blocked amount branch, so for a linked row the value replaces any
                // text set there, and an arrow shown there may be hidden again.
                if (item.hasLink) {

                    // Both branches hide valueView and leave the secondary text equal to value;
                    // they differ only in how the empty case is written.
                    if (item.value.equals("")) {
                        secondaryValueView.setText("");
                        valueView.setVisibility(View.GONE);
                    } else {
                        secondaryValueView.setText(item.value);
                        valueView.setVisibility(View.GONE);
                    }

                    // Only a clickable arrow routes taps to onActionClicked.
                    if (item.clickableArrow) {
                        arrowView.setVisibility(View.VISIBLE);
                        contentLayout.setOnClickListener((new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onActionClicked(item, v);
                            }
                        }));
                    } else {
                        arrowView.setVisibility(View.GONE);
                    }
                }

            } else {
                // Footer mode hides the content and arrow; each button is shown only when its flag
                // is set.
                contentLayout.setVisibility(View.GONE);

                arrowView.setVisibility(View.GONE);
                footerLayout.setVisibility(View.VISIBLE);

                if (item.showCardDetails) {
                    cardDetailsButton.setOnClickListener((new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCardDetailsClicked(item, v);
                        }
                    }));

                    cardDetailsButton.setVisibility(View.VISIBLE);
                } else {
                    cardDetailsButton.setVisibility(View.GONE);
                }

                if (item.showLimits) {
                    limitsButton.setOnClickListener((new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onLimitsClicked(item, v);
                        }
                    }));

                    limitsButton.setVisibility(View.VISIBLE);
                } else {
                    limitsButton.setVisibility(View.GONE);
                }

                // With showBlock set, the statuses RTBA, RTBARENEW and RTBARISS hide the button
                // and other statuses show it. Putting the constant first keeps a null status from
                // throwing in this check.
                if (item.showBlock && ("RTBA".equals(item.status) ||
                        ("RTBARENEW".equals(item.status)) ||
                        ("RTBARISS".equals(item.status)))) {
                    blockButton.setVisibility(View.GONE);
                } else if (item.showBlock) {
                    blockButton.setOnClickListener((new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onBlockClicked(item, v);
                        }
                    }));

                    // ACTIV gets the block label; every other status, including empty, gets the
                    // unlock and reissue label. Unlike the check above, this call is made on
                    // status itself.
                    if (item.status.equals("ACTIV")) {
                        blockingStatusView.setText(context.getString(R.string.block_the_card));
                    } else
                        blockingStatusView.setText(R.string.unlocking_and_reissuing);

                    blockButton.setVisibility(View.VISIBLE);
                } else {
                    blockButton.setVisibility(View.GONE);
                }
            }

            // Runs after both modes; for rows built with the two-string constructor it moves the
            // value into valueView and clears the secondary text set earlier.
            if (!item.hideValue) {
                valueView.setVisibility(View.VISIBLE);
                secondaryValueView.setText("");
                valueView.setText(item.getValue());
            } else {
                valueView.setVisibility(View.GONE);
            }

            // Must follow every arrow visibility change above. A visible arrow drops the padding;
            // otherwise right 18 and bottom 8 pixels are added.
            if (arrowView.getVisibility() == View.VISIBLE) {
                detailsLayout.setPadding(0, 0, 0, 0);
            } else {
                detailsLayout.setPadding(0, 0, 18, 8);
            }

            // Compares the title view's current text with the cash back string; in footer mode
            // titleView is not set during this bind, so the text the view already holds decides.
            if (titleView.getText().toString().equals(context.getString(R.string.cashback))) {
                // Chosen at bind time, so changing visaGold later has no effect until the next
                // bind.
                final CharSequence info = item.visaGold ? context.getText(R.string.cash_back_info_visa_gold) : context.getText(R.string.cash_back_info);
                infoButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(info, view);
                    }
                });
                infoButton.setVisibility(View.VISIBLE);
            } else {
                infoButton.setVisibility(View.GONE);
            }
        }

        private void showInfoDialog(CharSequence info, View view) {
            // Casts the creating item's context to Activity, so a row built with a non-Activity
            // context fails here.
            AppConstants.showPaymentInfoText((Activity) context, info);
        }

        /**
         * Each footer handler stores its code before notifying, so the listener sees the code of
         * the button just tapped: 4 block, 3 limits, 1 card details.
         */
        private void onBlockClicked(AccountDetailsItem item, View v) {
            item.selectedAction = 4;
            if (item.listener != null) {
                item.listener.onItemAction(item);
            }
        }

        private void onLimitsClicked(AccountDetailsItem item, View v) {
            item.selectedAction = 3;
            if (item.listener != null) {
                item.listener.onItemAction(item);
            }
        }

        private void onCardDetailsClicked(AccountDetailsItem item, View v) {
            item.selectedAction = 1;
            // Tell the listener about it
            if (item.listener != null) {
                item.listener.onItemAction(item);
            }
        }

        /**
         * Dispatches on actionCode: most codes only notify the listener with selectedAction -1.
         * Codes 104 and 106 start an activity, 107 and 112 push a fragment, and 1015 to 1018 set
         * static fields on CardsListFragment and then open ActivityHome with SHOW_CARDS. Unmatched
         * codes do nothing.
         */
        private void onActionClicked(AccountDetailsItem item, View v) {

            // These listener-only codes leave the response to the listener; with no listener the
            // tap has no effect.
            if (item.actionCode == 100) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 101) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 102) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 103) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 104) {
                // Starts the usage screen without extras.
                v.getContext().startActivity(new Intent(v.getContext(), CardUsageDataActivity.class));
            } else if (item.actionCode == 106) {
                // Passes the card currently selected in the shared session, not a card stored on
                // this item.
                CardData card = RecurringSession.getInstance().getSelectedCard();
                Intent intent = new Intent(v.getContext(), EditChannelsActivity.class);
                intent.putExtra("card", card);
                v.getContext().startActivity(intent);
            } else if (item.actionCode == 107) {
                CardData card = RecurringSession.getInstance().getSelectedCard();
               // The cast assumes the row's view lives in ActivityHome; otherwise the tap throws.
               FragmentManager fm = ((ActivityHome) v.getContext()).getSupportFragmentManager();
                Fragment regeneratePinFragment = new RegeneratePinFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("card", card);
                    regeneratePinFragment.setArguments(args);
                    FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                                R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
                        // Replaces the menu container and records the transaction on the back
                        // stack, so Back pops the PIN fragment again.
                        ft.replace(R.id.container_menu, regeneratePinFragment);
                        ft.addToBackStack(null);
                        ft.commit();
            } else if (item.actionCode == 1007) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 110) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 112) {
                CardData card = RecurringSession.getInstance().getSelectedCard();
                // Same flow as code 107, with TransmissionModeFragment in the menu container.
                FragmentManager fm = ((ActivityHome) v.getContext()).getSupportFragmentManager();
                Fragment transmissionModeFragment = new TransmissionModeFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("card", card);
                    transmissionModeFragment.setArguments(args);
                    FragmentTransaction ft = fm.beginTransaction();
                        ft.setCustomAnimations(R.anim.fragment_slide_in, R.anim.fragment_slide_out,
                                R.anim.fragment_slide_in_back, R.anim.fragment_slide_out_back);
                        ft.replace(R.id.container_menu, transmissionModeFragment);
                        ft.addToBackStack(null);
                        ft.commit();
            } else if (item.actionCode == 113) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 114) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else if (item.actionCode == 1015) {
                //intent for renew dialog
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
                // Code 1015 notifies the listener, then sets openCardRequestOnResume and tab index
                // 1 before starting ActivityHome with SHOW_CARDS.
                CardsListFragment.openCardRequestOnResume = true;
                CardsListFragment.currentTabIndex = 1;
                Intent intent = new Intent(v.getContext(), ActivityHome.class);
                intent.putExtra("SHOW_CARDS", true);
                v.getContext().startActivity(intent);
            } else if (item.actionCode == 1016) {
                //intent for replace dialog
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
                // Code 1016 sets tab index 3 with openNewCardOnResume instead.
                CardsListFragment.currentTabIndex = 3;
                CardsListFragment.openNewCardOnResume = true;
                Intent intent = new Intent(v.getContext(), ActivityHome.class);
                intent.putExtra("SHOW_CARDS", true);
                v.getContext().startActivity(intent);
            } else if (item.actionCode == 1017) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
                // Code 1017 pairs tab index 2 with openCardRequestOnResume.
                CardsListFragment.openCardRequestOnResume = true;
                CardsListFragment.currentTabIndex = 2;
                Intent intent = new Intent(v.getContext(), ActivityHome.class);
                intent.putExtra("SHOW_CARDS", true);
                v.getContext().startActivity(intent);
            } else if (item.actionCode == 1018) {
                // Code 1018 sets tab index 4 and openNewCardOnResume but, unlike 1015 to 1017,
                // does not notify the listener.
                CardsListFragment.currentTabIndex = 4;
                CardsListFragment.openNewCardOnResume = true;
                Intent intent = new Intent(v.getContext(), ActivityHome.class);
                intent.putExtra("SHOW_CARDS", true);
                v.getContext().startActivity(intent);
            } else if (item.actionCode == 99) {
                if (item.listener != null) {
                    item.selectedAction = -1;
                    item.listener.onItemAction(item);
                }
            } else

                // Tell the listener about it
                if (item.actionCode == 1019) {
                    if (item.listener != null) {
                        item.selectedAction = -1;
                        item.listener.onItemAction(item);
                    }
                }
        }
    }
}
