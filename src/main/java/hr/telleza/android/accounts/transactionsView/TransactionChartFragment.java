/*
 * Draws a line chart of dated balance values for one chosen period. newInstance packs the balance
 * list and the period name into the arguments, and onCreate reads them back, using an empty list
 * when they are missing. onCreateView configures the chart and its tap marker and then calls
 * updateChart. updateChart filters the data through TransactionFilter, plots one point per entry
 * with its list index as x, and installs an axis formatter that decides which indices get a
 * weekday or date label. labelMap collects the date text for each labelled axis value as the
 * labels are drawn.
 */
package hr.telleza.android.accounts.transactionsView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import hr.telleza.android.jimba.cecro.R;
import hr.telleza.android.utils.AppUtils;
import hr.telleza.android.widget.FontTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionChartFragment extends Fragment {
    private FontTextView noDataView;
    private View rootView;
    private LineChart chart;
    /**
     * Stays null when no period argument was given, and updateChart then shows only the no-data
     * view.
     */
    private TransactionFilter.Period grouping;
    /**
     * Raw list from the arguments; TransactionFilter casts its elements to DatedValue.
     */
    private List balanceData;
    /**
     * Keyed by the float axis value passed to the formatter, and filled only as labels are
     * produced.
     */
    private Map labelMap = new HashMap();

    /**
     * grouping must be non-null because its name() is stored, and the list is stored as a
     * parcelable array list, so its elements must be Parcelable.
     */
    public static TransactionChartFragment newInstance(ArrayList balanceData, TransactionFilter.Period grouping) {
        TransactionChartFragment fragment = new TransactionChartFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("arg_balance_data", balanceData);
        bundle.putString("arg_grouping", grouping.name());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            this.balanceData = args.getParcelableArrayList("arg_balance_data");

            String grouping = args.getString("arg_grouping");
            if (grouping != null) {
                this.grouping = TransactionFilter.Period.valueOf(grouping);
            }
        }

        // Missing arguments leave an empty list, so the filter later has nothing to iterate
        // instead of receiving null.
        if (this.balanceData == null) {
            this.balanceData = new ArrayList();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(R.layout.fragment_transactions_chart, container, false);
        this.noDataView = this.rootView.findViewById(R.id.noData);
        this.chart = this.rootView.findViewById(R.id.chart1);
        this.chart.setBackgroundColor(Color.TRANSPARENT);
        this.chart.setGridBackgroundColor(Color.WHITE);
        this.chart.setMaxVisibleValueCount(0);
        this.chart.setLongClickable(false);
        this.chart.setDrawGridBackground(false);
        this.chart.setMinOffset(10f);

        this.chart.getLegend().setEnabled(false);
        this.chart.setTouchEnabled(true);
        // Limits the visible range on the left axis to at most 5 units.
        this.chart.setVisibleYRangeMaximum(5f, com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        this.chart.setPinchZoom(false);
        this.chart.setScaleEnabled(false);
        this.chart.invalidate();
        this.chart.setDoubleTapToZoomEnabled(false);
        this.chart.setPinchZoom(false);
        // A tap highlights a point only if it lands within 300 pixels of it.
        this.chart.setMaxHighlightDistance(300f);
        this.chart.setHighlightPerTapEnabled(true);
        // The listener below reuses this one marker, so its layout must contain the R.id.amount
        // view that the listener looks up.
        final MarkerView marker = new MarkerView(this.getActivity(), R.layout.custom_marker_view);
        this.chart.setMarker(marker);
        this.chart.getAxisLeft().setDrawGridLines(false);
        this.chart.getAxisRight().setDrawGridLines(false);
        this.chart.getAxisLeft().setDrawAxisLine(false);

        this.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            // Centres the marker horizontally on the point and moves it up by half its height less
            // half the amount view's height. For example, a 200x120 marker with a 40-pixel amount
            // view gets the offset (-100, -40). It then refreshes the content and highlights h
            // again.
            private void positionMarker(MarkerView marker, Entry e, Highlight h) {
                float transX = -marker.getWidth() / 2f;
                float transY = -marker.getHeight() / 2f + marker.findViewById(R.id.amount).getHeight() / 2f;
                marker.setOffset(transX, transY);
                marker.refreshContent(e, h);
                chart.highlightValue(h);
            }

            // Each pass clears the highlight, shows the raw y value in the amount view, and posts
            // positionMarker 50 ms later. Both posted runnables use the same entry and highlight,
            // so the chart always ends with h highlighted and the marker placed for it.
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Two passes, each clearing the highlight and repositioning the marker after a short delay
                for (int i = 0; i < 2; i++) {
                    chart.highlightValue(null);

                    marker.findViewById(R.id.amount).setVisibility(View.VISIBLE);
                    ((TextView) marker.findViewById(R.id.amount)).setText("" + e.getY());
                    marker.setElevation(100);


                    new Handler().postDelayed(() -> {
                        positionMarker(marker, e, h);

                    }, 50);
                }

            }
            @Override
            public void onNothingSelected() {
                marker.findViewById(R.id.amount).setVisibility(View.INVISIBLE);
            }
        });
        this.chart.getAxisRight().setEnabled(false);
        this.chart.getAxisLeft().setEnabled(false);
        this.chart.invalidate();
        this.chart.animateXY(200, 200);
        this.chart.getXAxis().setTextColor(ContextCompat.getColor(this.rootView.getContext(), R.color.text_color));
        this.chart.invalidate();

        // Must run after chart and noDataView are assigned, because updateChart uses both.
        this.updateChart();

        // Applied after the data is set, this fixes a 100-pixel margin on each side instead of
        // letting the chart compute its offsets.
        this.chart.setViewPortOffsets(100f, 100f, 100f, 100f);

        return this.rootView;
    }

    /**
     * Filters balanceData for the current grouping and either swaps the values into an existing
     * data set or builds a new data set together with the x-axis setup and label formatter. An
     * empty filtered list still produces a data set, just with no entries.
     */
    private void updateChart() {
        // With no period there is nothing to filter, so the chart is left without data.
        if(this.grouping == null) {
            this.noDataView.setVisibility(View.VISIBLE);
            return;
        }
        ArrayList<Entry> values = new ArrayList<>();
        List filteredTransactions = TransactionFilter.filterTransactions(this.balanceData, this.grouping);

        if (filteredTransactions.size() == 0) {
            this.noDataView.setVisibility(View.VISIBLE);
        } else {
            this.noDataView.setVisibility(View.GONE);
        }

        // x is the position in the date-sorted list, not the date itself; three entries get x
        // values 0, 1 and 2 however far apart their dates are.
        for (int i = 0; i < filteredTransactions.size(); i++) {
            values.add(new Entry(i, ((TransactionEntry) filteredTransactions.get(i)).getAmount().floatValue()));
        }

        // When data already exists, only the values change, and the formatter and axis settings
        // from the first build stay in place.
        if (this.chart.getData() != null && ((LineData) this.chart.getData()).getDataSetCount() > 0) {
            ((LineDataSet) ((LineData) this.chart.getData()).getDataSetByIndex(0)).setValues(values);
            ((LineData) this.chart.getData()).notifyDataChanged();
            this.chart.notifyDataSetChanged();
        } else {
            final LineDataSet set1 = new LineDataSet(values, "DataSet 1");

            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set1.setCubicIntensity(0.1f);
            set1.setDrawCircles(false);
            set1.setDrawFilled(false);
            set1.setLineWidth(5.8f);
            set1.setCircleRadius(5.0f);
            set1.setCircleHoleRadius(3.5f);
            set1.setColor(Color.rgb(26, 163, 88));
            // A one-element array lets the anonymous listener write a value captured from this
            // scope.
            float[] width = new float[1];
            // The chart width is known only after layout. The listener removes itself so that it
            // runs once, and sets the highlight bar to one fourteenth of the width, for example 50
            // for a 700-pixel chart.
            this.chart.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    chart.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    width[0] = chart.getWidth();
                    set1.setHighlightLineWidth(width[0] / 14f);
                }
            });

            set1.setHighLightColor(Color.GRAY);
            set1.setCircleColor(Color.rgb(26, 163, 88));
            set1.setFillColor(Color.TRANSPARENT);
            set1.setCircleHoleColor(Color.TRANSPARENT);
            set1.setDrawHorizontalHighlightIndicator(false);

            LineData data = new LineData(set1);

            data.setDrawValues(false);

            this.chart.getXAxis().setDrawGridLines(false);
            if(this.grouping == TransactionFilter.Period.LAST_WEEK)
                this.chart.getXAxis().setLabelCount(7, true);

            this.chart.getXAxis().setLabelCount(filteredTransactions.size(), true);
            this.chart.getXAxis().setLabelCount(filteredTransactions.size());
            this.chart.getXAxis().setAxisMinimum(0f);
            // For n entries the axis spans 0 to n-1, for example 0 to 6 for seven entries; with no
            // entries the maximum is clamped to 0 instead of -1.
            this.chart.getXAxis().setAxisMaximum( Math.max(0, filteredTransactions.size()-1));
            this.chart.getXAxis().setGranularity(1f);
            this.chart.getXAxis().setLabelCount(filteredTransactions.size(), true);
            this.chart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
            this.chart.getDescription().setEnabled(false);
            this.chart.getXAxis().setLabelCount(filteredTransactions.size(), true);
            this.chart.getXAxis().setCenterAxisLabels(false);
            // Keeps the first and last labels inside the chart edges instead of cutting them off.
            this.chart.getXAxis().setAvoidFirstLastClipping(true);

            this.chart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.DefaultAxisValueFormatter(0) {
                @Override
                public String getAxisLabel(float value, com.github.mikephil.charting.components.AxisBase axis) {
                    // Axis values are rounded to the nearest list index, and anything outside the
                    // list gets a blank label.
                    int index = Math.round(value);
                    if (index < 0 || index >= filteredTransactions.size()) {
                        return "";
                    }

                    // In the weekly view every point is labelled with its weekday name, and its
                    // date string is recorded in labelMap.
                    if(grouping == TransactionFilter.Period.LAST_WEEK) {
                        labelMap.put(value, ((TransactionEntry) filteredTransactions.get(index)).getDateString());
                        return ((TransactionEntry) filteredTransactions.get(index)).getDayName();
                    }
                    // In the monthly view a point is labelled with its date only when its weekday
                    // name matches yesterday's. If yesterday was a Tuesday, every Tuesday entry
                    // gets a label, which gives roughly one label per week. Both names come from
                    // the "EE" pattern in the default locale, which is also the locale the filter
                    // uses.
                    if (grouping == TransactionFilter.Period.LAST_MONTH) {
                        String yesterday = new SimpleDateFormat("EE")
                                .format(AppUtils.truncateToDay(new Date(System.currentTimeMillis() - 24*60*60*1000L)));

                        if (((TransactionEntry) filteredTransactions.get(index)).getDayName().equals(yesterday)) {
                            labelMap.put(value, ((TransactionEntry) filteredTransactions.get(index)).getDateString());
                            return ((TransactionEntry) filteredTransactions.get(index)).getDateString();
                        } else {
                            return "";
                        }
                    } else if (grouping == TransactionFilter.Period.LAST_THREE_MONTHS) {
                        // Yesterday is taken as the start of today minus 24 hours, and only points
                        // that isTickMatch accepts are labelled.
                        Calendar c = Calendar.getInstance();
                        c.setTime(AppUtils.truncateToDay(new Date()));
                        long yesterday = c.getTimeInMillis() - 24*60*60*1000L;

                        Date entryDate = ((TransactionEntry) filteredTransactions.get(index)).getDate();
                        if (isTickMatch(entryDate, yesterday)) {
                            labelMap.put(value, ((TransactionEntry) filteredTransactions.get(index)).getDateString());
                            return ((TransactionEntry) filteredTransactions.get(index)).getDateString();
                        } else {
                            return "";
                        }
                    }

                    // Any other period gets no labels.
                    return "";
                }
            });

            this.chart.getXAxis().setDrawGridLinesBehindData(false);
            this.chart.getXAxis().setDrawGridLines(false);
            this.chart.setData(data);
        }
    }

    // True if the date falls on the given day or 30, 60 or 90 days before it
    private boolean isTickMatch(Date entryDate, Long yesterday) {
        // The ticks step back in fixed multiples of 24 hours, so tick3 is yesterday minus
        // 7,776,000,000 ms (90 days). The three checks below compare year, month and day in the
        // default time zone, while the final check requires the entry's Date to equal yesterday to
        // the millisecond.
        Date tick1 = new Date(yesterday-30*24*60*60*1000L);
        Date tick2 = new Date(yesterday-2*30*24*60*60*1000L);
        Date tick3 = new Date(yesterday-3*30*24*60*60*1000L);

        if(entryDate.getYear() == tick1.getYear() && entryDate.getMonth() == tick1.getMonth() && entryDate.getDate() == tick1.getDate()) {
            return true;
        }

        if(entryDate.getYear() == tick2.getYear() && entryDate.getMonth() == tick2.getMonth() && entryDate.getDate() == tick2.getDate()) {
            return true;
        }

        if(entryDate.getYear() == tick3.getYear() && entryDate.getMonth() == tick3.getMonth() && entryDate.getDate() == tick3.getDate())
            return true;

        return entryDate.equals(new Date(yesterday));
    }
}
