/*
 * Shows the user's message-reading statistics as two totals, a five-slice donut chart and a
 * matching legend. The fragment may start with cached statistics, which it draws once its views
 * are bound, and then it asks UserManager for fresh ones. A successful reply replaces the field
 * and redraws through setMessageStatistics. updateView turns each count into a fraction of their
 * sum, and addPieSeries turns each fraction into one styled segment.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.PieRenderer;
import com.androidplot.pie.Segment;
import com.androidplot.pie.SegmentFormatter;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.MessageStatistics;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.widgets.LegendRow;

import icepick.Icicle;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StatisticsFragment extends BaseFragment {
    /**
     * Size in scaled pixels; multiplying by scaledDensity makes the in-slice percentages follow
     * the user's font scale.
     */
    private static final float LABEL_IN_PIE_SIZE = 17.0f;

    /**
     * Last statistics shown, whether passed to newInstance or taken from the latest successful
     * fetch; null until one arrives. The Bundle helper keeps it across recreation.
     */
    @Icicle MessageStatistics messageStatistics;

    @InjectView(R.id.notes_total) TextView notesTotal;
    @InjectView(R.id.faves_total) TextView favoritesTotal;

    @InjectView(R.id.statistics_pie) PieChart statisticsPie;
    @InjectView(R.id.legend_read_instantly) LegendRow legendReadInstantly;
    @InjectView(R.id.legend_read_same_day) LegendRow legendReadSameDay;
    @InjectView(R.id.legend_read_next_day) LegendRow legendReadNextDay;
    @InjectView(R.id.legend_read_later) LegendRow legendReadLater;
    @InjectView(R.id.legend_never_read) LegendRow legendNeverRead;

    public static StatisticsFragment newInstance(MessageStatistics messageStatistics) {
        StatisticsFragment fragment = new StatisticsFragment();

        fragment.messageStatistics = messageStatistics;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_statistics, container, false);

        ButterKnife.inject(this, view);

        // Cached statistics are drawn at once, so the screen isn't empty while the fetch below
        // runs.
        if (messageStatistics != null) {
            updateView();
        }

        // Runs on every view creation; a failed fetch changes nothing, so whatever was drawn
        // stays.
        fetchMessageStatistics();
        return view;
    }

    public void setMessageStatistics(MessageStatistics messageStatistics) {
        this.messageStatistics = messageStatistics;
        updateView();
    }

    private void fetchMessageStatistics() {
        UserManager.getInstance().updateMessageStatistics(new Callback<MessageStatistics>() {
            @Override
            public void success(MessageStatistics messageStatistics, Response response) {
                setMessageStatistics(messageStatistics);
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    private void updateView() {
        // isAdded stops a reply that arrives after the fragment has left its activity, when
        // getResources would throw.
        if (messageStatistics != null && isAdded()) {
            notesTotal.setText(Integer.toString(messageStatistics.getNotesTotal()));
            favoritesTotal.setText(Integer.toString(messageStatistics.getFavoritesTotal()));

            // The sum is a float, so the divisions below give fractions rather than integer zero.
            // Example: instantly 3, sameDay 1, nextDay 0, laterInWeek 0 and neverRead 1 sum to 5,
            // giving slices of 0.6, 0.2, 0, 0 and 0.2.
            float totalEngagements = messageStatistics.getInstantly() + messageStatistics.getLaterInWeek() +
                    messageStatistics.getNeverRead() + messageStatistics.getNextDay() +
                    messageStatistics.getSameDay();

            // With no engagements the chart and legend keep their previous state and no division
            // by zero happens; the two totals above are still updated.
            if (totalEngagements > 0) {
                // Removes earlier series, so redrawing after a fetch doesn't stack new slices onto
                // the cached ones.
                statisticsPie.clear();

                addPieSeries(statisticsPie,
                    getResources().getColor(R.color.stats_messages_read_instantly),
                    messageStatistics.getInstantly() / totalEngagements);
                addPieSeries(statisticsPie,
                    getResources().getColor(R.color.stats_messages_read_same_day),
                    messageStatistics.getSameDay() / totalEngagements);
                addPieSeries(statisticsPie,
                    getResources().getColor(R.color.stats_messages_read_next_day),
                    messageStatistics.getNextDay() / totalEngagements);
                addPieSeries(statisticsPie,
                    getResources().getColor(R.color.stats_messages_read_late_week),
                    messageStatistics.getLaterInWeek() / totalEngagements);
                addPieSeries(statisticsPie,
                    getResources().getColor(R.color.stats_messages_never_read),
                    messageStatistics.getNeverRead() / totalEngagements);

                // In PERCENT mode, 0.45 sizes the donut hole relative to the chart; the
                // transparent border and background let the layout behind show through.
                statisticsPie.getRenderer(PieRenderer.class).setDonutSize(.45f, PieRenderer.DonutMode.PERCENT);
                statisticsPie.getRenderer(PieRenderer.class).setStartDeg(-90);
                statisticsPie.getBorderPaint().setColor(Color.TRANSPARENT);
                statisticsPie.getBackgroundPaint().setColor(Color.TRANSPARENT);
                statisticsPie.redraw();

                // The legend shows raw counts, while the slices show percentages.
                legendReadInstantly.setStatValue(messageStatistics.getInstantly());
                legendReadSameDay.setStatValue(messageStatistics.getSameDay());
                legendReadNextDay.setStatValue(messageStatistics.getNextDay());
                legendReadLater.setStatValue(messageStatistics.getLaterInWeek());
                legendNeverRead.setStatValue(messageStatistics.getNeverRead());
            }
        }
    }

    /**
     * Adds one slice sized by valueScaled and labelled with that value as a truncated whole
     * percent. Example: 2/3 gives 0.666…, valueInteger 66 and the label "66%"; 0.05 gives 5, so
     * its label paint is transparent.
     */
    void addPieSeries(PieChart pie, int color, float valueScaled) {
        int valueInteger = (int) (valueScaled * 100);
        String formatted = String.format("%d%%", valueInteger);
        Segment s = new Segment(formatted, valueScaled);
        SegmentFormatter sf = new SegmentFormatter();
        Paint segmentFillPaint = new Paint();
        Paint labelPaint = new Paint();

        // OR-ing with opaque black forces the alpha byte to 0xFF, so 0x336699 becomes 0xFF336699
        // and the slice is never see-through.
        segmentFillPaint.setColor(Color.BLACK | color);
        // Hide labels on slices too small to fit them
        if (valueInteger < 10) {
            labelPaint.setColor(Color.TRANSPARENT);
        } else {
            labelPaint.setTypeface(TypefaceHelper.getRobotoLight(getActivity()));
            labelPaint.setTextSize(LABEL_IN_PIE_SIZE * getResources().getDisplayMetrics().scaledDensity);
            labelPaint.setColor(Color.WHITE);
        }

        sf.setFillPaint(segmentFillPaint);
        sf.setLabelPaint(labelPaint);
        // Transparent edges draw the slices without outlines.
        sf.getInnerEdgePaint().setColor(Color.TRANSPARENT);
        sf.getOuterEdgePaint().setColor(Color.TRANSPARENT);
        sf.getRadialEdgePaint().setColor(Color.TRANSPARENT);
        pie.addSeries(s, sf);
    }

}
