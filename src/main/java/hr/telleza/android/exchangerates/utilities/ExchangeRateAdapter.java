/*
 * Shows currency exchange rates in a RecyclerView, one row per ExchangeRateList2. setItems swaps
 * in a new list and redraws every row. RecyclerView then calls onCreateViewHolder to inflate rows
 * and onBindViewHolder to fill them, which goes through bindItem to populateRow. populateRow shows
 * the currency code and a flag picked by that code. It then looks up five named rates in the
 * currency's rate list and formats each with a comma as the decimal separator.
 */
package hr.telleza.android.exchangerates.utilities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.jimba.cecro.R;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRate;
import hr.fenlevik.mobile.smap.services.jimbang.cecro.client.android.data.ExchangeRateList2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ExchangeRateAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty so getItemCount returns 0 until setItems is first called.
     */
    private List<ExchangeRateList2> items = new ArrayList<>();
    /**
     * Raw list of ExchangeRate objects for the row bound most recently; each populateRow call
     * overwrites it.
     */
    private ArrayList rates;

    public ExchangeRateAdapter(Context context) {
        this.context = context;
    }

    private void populateRow(ExchangeRateList2 currency, final ExchangeRateViewHolder holder, int position) {
        // The formatter prints at most four decimals with a comma separator and drops trailing
        // zeros, e.g. 7.53456 prints as 7,5346, 1.5 as 1,5 and 0 as 0.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator(',');
        otherSymbols.setGroupingSeparator('.');
        NumberFormat formatter = new DecimalFormat("#.####", otherSymbols);

        rates = currency.getRates();

        holder.currencyText.setText(currency.getCurrencyCode());

        // flag drawable for the currency code
        switch (currency.getCurrencyCode()) {
            case "USD":
                holder.flagImage.setBackgroundResource(R.drawable.flag_usd);
                break;
            case "EUR":
                holder.flagImage.setBackgroundResource(R.drawable.flag_eur);
                break;
            case "AUD":
                holder.flagImage.setBackgroundResource(R.drawable.flag_aud);
                break;
            case "CAD":
                holder.flagImage.setBackgroundResource(R.drawable.flag_cad);
                break;
            case "CHF":
                holder.flagImage.setBackgroundResource(R.drawable.flag_chf);
                break;
            case "DKK":
                holder.flagImage.setBackgroundResource(R.drawable.flag_dkk);
                break;
            case "NOK":
                holder.flagImage.setBackgroundResource(R.drawable.flag_nok);
                break;
            case "PLN":
                holder.flagImage.setBackgroundResource(R.drawable.flag_pln);
                break;
            case "RUB":
                holder.flagImage.setBackgroundResource(R.drawable.flag_rub);
                break;
            case "SEK":
                holder.flagImage.setBackgroundResource(R.drawable.flag_sek);
                break;
            case "GBP":
                holder.flagImage.setBackgroundResource(R.drawable.flag_gbp);
                break;
            // The match is on the exact code string, including the 100 prefix, so a plain JPY or
            // HUF code would fall to the default flag.
            case "100JPY":
                holder.flagImage.setBackgroundResource(R.drawable.flag_jpy);
                break;
            case "CZK":
                holder.flagImage.setBackgroundResource(R.drawable.flag_czk);
                break;
            case "100HUF":
                holder.flagImage.setBackgroundResource(R.drawable.flag_huf);
                break;
            case "HRK":
                holder.flagImage.setBackgroundResource(R.drawable.flag_hrk);
                break;
            case "BAM":
                holder.flagImage.setBackgroundResource(R.drawable.flag_bam);
                break;
            case "RSD":
                holder.flagImage.setBackgroundResource(R.drawable.flag_rsd);
                break;
            // Any code not listed, including one in a different letter case, gets flag_other.
            default:
                holder.flagImage.setBackgroundResource(R.drawable.flag_other);
                break;
        }

        // A rate name missing from the list shows as 0, because findRate returns 0 in that case.
        holder.buyRateText.setText(formatter.format(findRate(rates, "Buy")));
        holder.sellRateText.setText(formatter.format(findRate(rates, "Sell")));
        holder.middleRateText.setText(formatter.format(findRate(rates, "BNR")));
        holder.bceText.setText(formatter.format(findRate(rates, "BCE")));
        holder.marjaBceText.setText(formatter.format(findRate(rates, "marjaBCE")));
    }

    /**
     * Scans the list in order and returns the amount of the first entry whose name equals rate
     * exactly (case-sensitive), converted with doubleValue; returns 0 when the list is empty or
     * nothing matches.
     */
    private double findRate(ArrayList list, String rate) {
        for (ExchangeRate exchangeRate : (ArrayList<ExchangeRate>) list) {
            if (exchangeRate.getRateName().equals(rate)) {
                return exchangeRate.getAmount().doubleValue();
            }
        }
        return 0;
    }

    /**
     * position indexes items, so it must be below getItemCount.
     */
    public void bindItem(ExchangeRateViewHolder holder, int position) {
        ExchangeRateList2 currency = items.get(position);
        populateRow(currency, holder, position);
    }

    @Override
    public ExchangeRateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; passing parent
        // still lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exchange, parent, false);

        return new ExchangeRateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ExchangeRateViewHolder instances.
        bindItem((ExchangeRateViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Stores the given list itself, not a copy, and redraws all rows; later changes to that list
     * show only after another setItems or notify call.
     */
    public void setItems(List<ExchangeRateList2> exch) {
        items = exch;
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets text and
     * backgrounds.
     */
    public class ExchangeRateViewHolder extends RecyclerView.ViewHolder {

        TextView currencyText, buyRateText, middleRateText, sellRateText, bceText, marjaBceText;
        ImageView flagImage;

        public ExchangeRateViewHolder(View itemView) {
            super(itemView);

            currencyText = itemView.findViewById(R.id.text_currency);
            buyRateText = itemView.findViewById(R.id.text_buy_rate);
            middleRateText = itemView.findViewById(R.id.text_middle_rate);
            sellRateText = itemView.findViewById(R.id.text_sell_rate);
            flagImage = itemView.findViewById(R.id.image_flag);
            bceText = itemView.findViewById(R.id.text_bce);
            marjaBceText = itemView.findViewById(R.id.text_marja_bce);
        }
    }
}
