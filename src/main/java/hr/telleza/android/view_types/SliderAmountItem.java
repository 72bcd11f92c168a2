/*
 * A list row that pairs a seek bar with an amount editor for whole amounts between min and max.
 * The bar runs from 0 to max - min, and seekListener maps its position back to an amount. The
 * editor's listener rounds typed amounts up to whole units and moves the bar through syncSlider.
 * The editor works in minor units, hence the factor of 100 throughout. The last bound holder is
 * kept, so the getters work only after bind.
 */
package hr.telleza.android.view_types;

import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter.OnPositionClickListener;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.service_parametrization.TradingLimitsFragment;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.view_types.exceptions.LayoutException;
import hr.telleza.android.view_types.exceptions.ViewTypeException;
import hr.telleza.android.widget.AmountEdit;
import hr.telleza.android.widget.FontTextView;

public class SliderAmountItem extends ViewType {

    private int min;
    private String label;
    private int max;
    private String maxLabel;
    private int progress;
    private String hint;
    private int step;
    OnSliderAmountListener listener;
    private String tag;
    private SliderAmountViewHolder holder;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Snap the value to a multiple of the step
            progress = (progress + min) / step * step;
            // Trace with min 5 and step 10: position 0 gives 5/10*10 = 0, which is below min, so
            // the result is 10. Position 7 gives 12/10*10 = 10. With step 1, the result is just
            // position + min.
            progress = progress < min ? progress + step : progress;

            SliderAmountItem.this.progress = progress;

            // The listener gets only the tag, and it is notified before the editor shows the new
            // amount.
            if (SliderAmountItem.this.listener != null)
                listener.onAmountChanged(SliderAmountItem.this.tag);

            // Whole units become minor units for the editor, so 12 becomes 1200.
            holder.getAmountView().setAmountMinor(SliderAmountItem.this.progress * 100L);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the bar enables the static continue button of TradingLimitsFragment when it
            // exists; nothing here disables it again.
            if(TradingLimitsFragment.continueButton != null)
                TradingLimitsFragment.continueButton.setEnabled(true);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if(TradingLimitsFragment.continueButton != null)
                TradingLimitsFragment.continueButton.setEnabled(true);
        }
    };


    public SliderAmountItem(int min, String label, int max, String maxLabel, int progress, String hint) {
        configure(min, label, max, maxLabel, progress, 1, hint);
    }

    public SliderAmountItem(int min, String label, int max, String maxLabel, int progress, int step, String hint) {
        configure(min, label, max, maxLabel, progress, step, hint);
    }

    private void configure(int min, String label, int max, String maxLabel, int progress, int step, String hint) {
        this.min = min;
        this.label = label;
        this.max = max;
        this.maxLabel = maxLabel;
        this.progress = progress;
        this.step = step;
        this.hint = hint;
    }

    @Override
    public int getLayoutId() {
        return R.layout.slider_amount_view;
    }

    @Override
    public void bind(final RecyclerView.ViewHolder h, OnPositionClickListener listener) {
        SliderAmountViewHolder holder = (SliderAmountViewHolder) h;
        this.holder = holder;
        holder.getMinView().setText(String.format(label, AppUtils.formatCents(min * 100L)));
        holder.getMaxView().setText(String.format(maxLabel, AppUtils.formatCents(max * 100L)));
        holder.getAmountView().setAmountMinor(progress * 100L); holder.getAmountView().setCurrency(hint);
        // The bar counts from zero, so its range is offset by min; min 100 and max 500 give
        // positions 0 to 400.
        holder.getSeekBar().setMax(max - min);
        holder.getSeekBar().setOnSeekBarChangeListener(seekListener);
        holder.getAmountView().setListener(new AmountEdit.OnAmountChangedListener() {
            @Override
            public void onAmountChanged(String amount, long amountMinor) {
                long value;
                // Any fraction rounds the amount up to the next whole unit: 1250 minor units leave
                // a remainder of 50 and become 1300. A negative amount leaves a non-positive
                // remainder and takes the else branch, which truncates toward zero.
                int remainder = (int)(amountMinor % 100L);
                if (remainder > 0)
                {
                    value = (amountMinor / 100L + 1L) * 100L;
                    // This listener is detached for the write-back and reattached before the
                    // slider sync, so any change notification from setAmountMinor does not reach
                    // it.
                    holder.getAmountView().setListener(null);
                    holder.getAmountView().setAmountMinor(value);
                    holder.getAmountView().setListener(this);
                    syncSlider(holder.getSeekBar(), value/100L);
                }
                else{
                    value = (amountMinor / 100L) * 100L;
                    holder.getAmountView().setListener(null);
                    holder.getAmountView().setAmountMinor(value);
                    holder.getAmountView().setListener(this);
                    syncSlider(holder.getSeekBar(), value/100L);
                }
            }
        });
        // The position is set last, with seekListener attached, so a changed position runs
        // seekListener. That snaps progress and notifies the slider listener.
        holder.getSeekBar().setProgress(progress - min);
    }

    /**
     * Below min, the bar goes to 0 with seekListener still attached, so it can rewrite the editor
     * with the snapped minimum. Above max and within range, seekListener is detached, so the typed
     * amount stays in the editor. Those two branches leave progress unchanged, which is why
     * getAmount reads the editor instead.
     */
    private void syncSlider(SeekBar seekBar, long value)
    {
        if (value < min)
        {
            seekBar.setProgress(0);
        }
        else if (value > max)
        {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(max - min);
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
        else if (progress != value)
        {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress((int)(value - min));
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
    }

    public int getAmount()
    {
        // Reads the editor rather than progress and truncates minor units to whole units.
        return (int)(holder.getAmountView().getAmountMinor() / 100);
    }

    /**
     * An amount above max throws ViewTypeException and one below min throws LayoutException. Each
     * first focuses the editor and carries the row's adapter position. min and max themselves
     * pass.
     */
    public int getValidatedAmount() throws ViewTypeException, LayoutException {
        int amount = (int)(holder.getAmountView().getAmountMinor() / 100);
        if (amount > max)
        {
            holder.getAmountView().requestFocus();
            throw new ViewTypeException(holder.getAdapterPosition());

        }
        else if (amount < min)
        {
            holder.getAmountView().requestFocus();
            throw new LayoutException(holder.getAdapterPosition());
        }

        return amount;
    }


    public void setSliderListener(OnSliderAmountListener listener, String tag) {
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * setMax and setProgress only change fields; the bar and the labels pick them up on the next
     * bind.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public static interface OnSliderAmountListener {
        public void onAmountChanged(String tag);
    }

    public static class SliderAmountViewHolder extends RecyclerView.ViewHolder {
        private FontTextView minView;
        private FontTextView maxView;
        private AmountEdit amountView;
        private SeekBar seekBar;

        public SliderAmountViewHolder(View itemView) {
            super(itemView);
            minView = itemView.findViewById(R.id.tvMin);
            maxView = itemView.findViewById(R.id.tvMax);
            amountView = itemView.findViewById(R.id.etAmount);
            seekBar = itemView.findViewById(R.id.slider);
        }

        public AmountEdit getAmountView() {
            return amountView;
        }
        public SeekBar getSeekBar() {
            return seekBar;
        }
        public FontTextView getMaxView() {
            return maxView;
        }
        public FontTextView getMinView() {
            return minView;
        }
    }
}
