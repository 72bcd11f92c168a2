/*
 * Models one row of a card list. It holds the card's type code, name, number, amount and amount
 * label, and gives the AbstractViewBinder hooks the item_card layout and a private view holder.
 * The holder's bindViews looks up the row's child views. Its attach casts the binder back to
 * CardListItem and fills those views, so bindViews must already have run on that holder. Empty
 * amount or label strings hide their text views.
 */
package hr.telleza.android.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hr.telleza.android.adapters.AbstractViewBinder;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;

public class CardListItem extends AbstractViewBinder {
    private String cardType;
    private long cardId;
    private String cardName;
    private String cardNumber;
    private String amount;
    private String amountLabel;

    public CardListItem(final String cardType,  final long cardId, final String cardName, final String cardNumber, final String amount, final String amountLabel) {
        super();
        this.cardType = cardType;
        this.cardId = cardId;
        this.cardName = cardName;
        this.cardNumber = cardNumber;
        this.amount = amount;
        this.amountLabel = amountLabel;
    }

    @Override
    protected CardViewHolder createBinder() {
        return new CardViewHolder();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_card;
    }

    public String getCardTypeCode(){
        return cardType;
    }

    public String getDisplayName(){
        return cardName;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    private class CardViewHolder implements AbstractViewBinder.ViewBinder{
        View rootView;
        ImageView cardImage;
        TextView nameText;
        TextView numberText;
        TextView amountText;
        TextView amountLabelText;

        @Override
        public void attach(AbstractViewBinder fromBinder) {
            // The cast assumes this holder is only attached to CardListItem binders; any other
            // AbstractViewBinder throws ClassCastException here.
            CardListItem item = (CardListItem) fromBinder;
            fillViews(item);
        }

        @Override
        public void bindViews(View rootView) {
            // The rootView field keeps the mainLinear child, not the inflated view passed in.
            this.rootView = rootView.findViewById(R.id.mainLinear);
            cardImage = rootView.findViewById(R.id.image_card);
            nameText = rootView.findViewById(R.id.text_card_name);
            numberText = rootView.findViewById(R.id.text_card_number);
            amountText = rootView.findViewById(R.id.text_card_amount);
            amountLabelText = rootView.findViewById(R.id.text_card_amount_label);
        }

        public void fillViews(CardListItem item) {
            // The icon resource is picked from the type code by AppUtils.getCardIconRes.
            cardImage.setImageResource(AppUtils.getCardIconRes(item.cardType));
            nameText.setText(item.cardName);
            numberText.setText(item.cardNumber);
            amountText.setText(item.amount);

            // amount and amountLabel must be non-null, or equals throws. An empty string sets
            // GONE, so the view takes no space in the row.
            if(item.amount.equals("")){
                amountText.setVisibility(View.GONE);
            }

            amountLabelText.setText(item.amountLabel);

            if(item.amountLabel.equals("")){
                amountLabelText.setVisibility(View.GONE);
            }
        }
    }
}
