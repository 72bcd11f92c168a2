/*
 * A list row that pairs a seek bar with a text field for an integer between min and max. The bar
 * runs from 0 to max - min; seekListener turns its position into value and writes it into the
 * field. A TextWatcher parses typed text and moves the bar through syncSlider. The watcher is
 * stored on the holder so that a rebind can remove the previous one.
 */
package hr.telleza.android.view_types;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import hr.telleza.android.adapters.BaseRecyclerAdapter.OnPositionClickListener;
import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.view_types.exceptions.LayoutException;
import hr.telleza.android.view_types.exceptions.ViewTypeException;
import hr.telleza.android.widget.FontEditText;
import hr.telleza.android.widget.FontTextView;

public class SliderItem extends ViewType {

    private int min;
    private String minLabelFormat;
    private int max;
    private String maxLabelFormat;
    private int value;
    private int step;
    OnSliderValueListener listener;
    private String tag;
    /**
     * Set by bind; seekListener and getValidatedValue use it, so they need bind to have run first.
     */
    private SliderViewHolder holder;

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Snap the value to a multiple of the step
            progress = (progress + min) / step * step;
            // The constructor fixes step at 1, so the result is position + min; for example, min
            // 10 and position 5 give 15.
            progress = progress < min ? progress + step : progress;

            SliderItem.this.value = progress;

            if (SliderItem.this.listener != null)
                listener.onValueChanged(SliderItem.this.tag);


            // Writing the field fires the watcher, which parses the same number back. syncSlider
            // then either finds value unchanged or sets the bar to the position it already has, so
            // no loop forms.
            holder.getValueEdit().setText(String.valueOf(SliderItem.this.value));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    public SliderItem(int min, String minLabelFormat, int max, String maxLabelFormat, int value) {
        configure(min, minLabelFormat, max, maxLabelFormat, value, 1);
    }

    private void configure(int min, String minLabelFormat, int max, String maxLabelFormat, int value, int step) {
        this.min = min;
        this.minLabelFormat = minLabelFormat;
        this.max = max;
        this.maxLabelFormat = maxLabelFormat;
        this.value = value;
        this.step = step;
    }

    @Override
    public int getLayoutId() {
        return R.layout.slider_view;
    }

    @Override
    public void bind(final RecyclerView.ViewHolder h, OnPositionClickListener listener) {
        SliderViewHolder holder = (SliderViewHolder) h;
        this.holder = holder;
        holder.getMinView().setText(String.format(minLabelFormat, min));
        holder.getMaxView().setText(String.format(maxLabelFormat, max));
        // RecyclerView reuses holders, so the watcher added by an earlier bind is removed first.
        // Otherwise watchers would pile up, and the setText below would run them.
        if (holder.valueWatcher != null)
            holder.getValueEdit().removeTextChangedListener(holder.valueWatcher);
        // The text is set before the new watcher is attached, so this write does not reach
        // syncSlider.
        holder.getValueEdit().setText(String.valueOf(value));
        holder.getSeekBar().setMax(max - min);
        holder.getSeekBar().setOnSeekBarChangeListener(seekListener);
        holder.valueWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try
                {
                    // Empty or non-numeric text throws NumberFormatException, which is ignored, so
                    // the bar stays where it is.
                    int newVal = Integer.parseInt(s.toString());
                    syncSlider(holder.getSeekBar(), newVal);
                }
                catch (NumberFormatException exc)
                {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.getValueEdit().addTextChangedListener(holder.valueWatcher);
        // The position is set last, so a changed position runs seekListener, which snaps value and
        // rewrites the field.
        holder.getSeekBar().setProgress(value - min);
    }

    /**
     * Below min, the seek listener stays attached. Moving the bar to 0 therefore sets value to min
     * and rewrites the field with min. The max branch detaches the listener, so value keeps its
     * old content. The in-range branch stores the typed value and notifies the listener.
     */
    private void syncSlider(SeekBar seekBar, int value)
    {
        if (value < min)
        {
            seekBar.setProgress(0);
        }
        else if (value >= max)
        {
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(max - min);
            seekBar.setOnSeekBarChangeListener(seekListener);
        }
        else if (this.value != value)
        {
            this.value = value;
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setProgress(value - min);
            seekBar.setOnSeekBarChangeListener(seekListener);
            if (this.listener != null)
                listener.onValueChanged(this.tag);
        }
    }

    public int getValidatedValue() throws ViewTypeException, LayoutException {
        // Parses the field rather than value, so typed text outside the range is caught; empty or
        // non-numeric text throws NumberFormatException. Above max throws ViewTypeException and
        // below min throws LayoutException, each after focusing the field.
        int val = Integer.parseInt(holder.getValueEdit().getText().toString());
        if (val > max)
        {
            holder.getValueEdit().requestFocus();
            throw new ViewTypeException(holder.getAdapterPosition());

        }
        else if (val < min)
        {
            holder.getValueEdit().requestFocus();
            throw new LayoutException(holder.getAdapterPosition());
        }

        return val;
    }


    /** The value last set by the slider or typed in, without the range check of getValidatedValue. */
    public int getValue() {
        return value;
    }

    public void setSliderListener(OnSliderValueListener listener, String tag) {
        this.tag = tag;
        this.listener = listener;
    }

    public static interface OnSliderValueListener {
        public void onValueChanged(String tag);
    }

    public static class SliderViewHolder extends RecyclerView.ViewHolder {
        private FontTextView minView;
        private FontTextView maxView;
        private FontEditText valueEdit;
        private SeekBar seekBar;
        private TextWatcher valueWatcher;

        public SliderViewHolder(View itemView) {
            super(itemView);
            minView = itemView.findViewById(R.id.tvMin);
            maxView = itemView.findViewById(R.id.tvMax);
            valueEdit = itemView.findViewById(R.id.etValue);
            seekBar = itemView.findViewById(R.id.slider);
        }

        public FontEditText getValueEdit() {
            return valueEdit;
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
