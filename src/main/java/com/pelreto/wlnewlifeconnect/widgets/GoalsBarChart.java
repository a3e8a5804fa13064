/*
 * Draws a week of daily message counts as seven side-by-side bars, with a dashed horizontal line
 * at the daily goal. setGoals stores the data and computes the vertical scale, but it does not
 * request a redraw. onDraw paints the background, then each bar with its count and weekday
 * initial, then the labelled goal line; before setGoals only the background is drawn. Bars and
 * goal line share one baseline, the view height minus 18dp and 20sp, so a count equal to the goal
 * reaches exactly the line.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Goals;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class GoalsBarChart extends View
{
    private static final int LEFT_INSET = 26;
    private static final int RIGHT_INSET = 10;
    private static final int BAR_GAP = 2;
    private static final int BAR_NUMBER_SIZE = 15;
    private static final int BAR_NUMBER_BLACK = Color.BLACK;
    private static final int BAR_NUMBER_LIGHT = Color.WHITE;
    private static final int BAR_NUMBER_MARGIN = 8;
    private static final int LEGEND_TEXT_SIZE = 20;
    private static final int LEGEND_MARGIN = 9;
    private static final int GOAL_LINE_WIDTH = 3;
    private static final float DASH_ON = 6.0f;
    private static final float DASH_OFF = 3.0f;
    private static final int HIGH_VALUE_FUDGE = 1;
    private static final int GOAL_LINE_INSET = 5;

    DisplayMetrics dm = getResources().getDisplayMetrics();
    Paint paintBar = new Paint();
    Paint paintBarNumber = new Paint();
    Paint paintLegend;
    Paint paintGoalLine;

    Goals goals;
    int highestValue; // highest value + 1

    private Boolean isRTL;

    public GoalsBarChart(final Context context, AttributeSet attrs) {
        super(context, attrs);

        paintBarNumber.setTypeface(TypefaceHelper.getRobotoLight(context));
        paintBarNumber.setTextSize(BAR_NUMBER_SIZE * dm.scaledDensity);
        paintBarNumber.setTextAlign(Paint.Align.LEFT);

        paintLegend = new Paint();
        paintLegend.setTypeface(TypefaceHelper.getRobotoMedium(context));
        paintLegend.setTextSize(LEGEND_TEXT_SIZE * dm.scaledDensity);
        paintLegend.setTextAlign(Paint.Align.LEFT);
        paintLegend.setColor(getResources().getColor(R.color.primary_text));

        paintGoalLine = new Paint();
        paintGoalLine.setStyle(Paint.Style.STROKE);
        paintGoalLine.setColor(getResources().getColor(R.color.secondary_accent));
        paintGoalLine.setStrokeWidth(GOAL_LINE_WIDTH * dm.density);
        float[] dots = { DASH_ON * dm.density, DASH_OFF * dm.density };
        paintGoalLine.setPathEffect(new DashPathEffect(dots, 0));
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void isRTL(Boolean isRTL) {
        this.isRTL = isRTL;
    }

    public void setGoals(Goals goals, Boolean isRTL) {
        this.goals = goals;
        goals.isRTL(isRTL);

        highestValue = 0;
        for (Goals.GoalDay g : goals.getDailyMessageCount()) {
            if (g.getCount() > highestValue)
                highestValue = g.getCount();
        }

        if (highestValue < goals.getMessagesPerDay())
            highestValue = goals.getMessagesPerDay();

        // Example: counts peaking at 4 with a goal of 5 give 6, so a bar of 5 fills five sixths of
        // the bar height. The extra one keeps the tallest bar below the top edge and keeps the
        // divisor non-zero when everything is 0.
        ++highestValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.content_background));

        if (goals != null) {
            drawBars(canvas);
            drawGoal(canvas);
        }
    }

    void drawBars(Canvas canvas) {
        float left = LEFT_INSET * dm.density;
        float right = canvas.getWidth() - RIGHT_INSET * dm.density;

        float barGap = BAR_GAP * dm.density;
        // Seven bars share the width between the insets, with six gaps between them. At 360px wide
        // and density 1, each bar is (324 - 12) / 7, about 44.6px.
        float barWidth = right - left - (7 - 1) * barGap;
        barWidth /= 7; // week day count

        // One bar per entry, in order, each starting one gap after the previous bar's right edge.
        for (Goals.GoalDay g : goals.getDailyMessageCount()) {
            drawOneBar(canvas, g, left, left + barWidth, canvas.getHeight());
            left += barGap + barWidth;
        }
    }

    void drawOneBar(Canvas canvas, Goals.GoalDay g, float barLeft, float barRight, float barBottom) {

        // The bottom 18dp plus 20sp is left for the weekday letter, so the grey track runs from
        // the top down to that line.
        float bottomFudge = 18 * dm.density;
        float barNumberBottomMargin = bottomFudge + 20 * dm.scaledDensity;
        barBottom -= barNumberBottomMargin;

        RectF bar = new RectF(barLeft, 0, barRight, barBottom);
        paintBar.setColor(getResources().getColor(R.color.goals_bar_background));
        canvas.drawRect(bar, paintBar);

        if (g.getCount() > 0) {
            // Fill height scales the count against highestValue: with a 262px track, highestValue
            // 6 and count 3, the fill is 131px tall.
            float percent = barBottom / highestValue * g.getCount();
            RectF foreground = new RectF(barLeft, barBottom - percent, barRight, barBottom);
            paintBar.setColor(getResources().getColor(R.color.secondary_accent));
            canvas.drawRect(foreground, paintBar);
        }

        // White for text over the filled colour, black over the plain track when the count is 0.
        paintBarNumber.setColor(g.getCount() > 0 ? BAR_NUMBER_LIGHT : BAR_NUMBER_BLACK);

        float barNumberPlacement = BAR_NUMBER_MARGIN * dm.density;
        float barNumberStartY = barBottom - barNumberPlacement;
        drawTextCentered(canvas, barLeft, barNumberStartY, barRight, paintBarNumber, Integer.toString(g.getCount()));

        SimpleDateFormat format = new SimpleDateFormat("EEEE", Locale.getDefault());
        String dayOfWeek = format.format(g.getDayAsDate());
        // The legend is the first letter of the full weekday name in the default locale.
        String legendText = dayOfWeek.substring(0, 1);

        float legendTextOffset = LEGEND_MARGIN * dm.density;
        float legendStartY = canvas.getHeight() - legendTextOffset;
        drawTextCentered(canvas, barLeft, legendStartY, barRight, paintLegend, legendText);
    }

    void drawTextCentered(Canvas canvas, float barLeft, float lineY, float barRight, Paint paint, String contents) {
        float textWidth = paint.measureText(contents);
        float barWidth = barRight - barLeft;

        // This offset puts the text's midpoint at the bar's midpoint; text wider than the bar
        // gives a negative offset and spills equally on both sides.
        float start = (barWidth / 2) - (textWidth / 2);
        canvas.drawText(contents, barLeft + start, lineY, paint);
    }

    void drawGoal(Canvas canvas) {
        String goalsText = Integer.toString(goals.getMessagesPerDay());

        float bottomFudge = 18 * dm.density;
        float barNumberBottomMargin = bottomFudge + 20 * dm.scaledDensity;
        // Same baseline as drawOneBar, so the goal line meets a bar whose count equals the goal.
        float barBottom = canvas.getHeight() - barNumberBottomMargin;

        float percent = barBottom / highestValue * goals.getMessagesPerDay();
        float lineY = barBottom - percent;
        float y = lineY;

        // vertically center the goal number on the goal line
        Paint.FontMetrics fontMetrics = paintLegend.getFontMetrics();
        // Font metric top lies above the baseline (negative) and bottom below it, so their mean is
        // the offset of the text's middle from the baseline; subtracting it centres the text on
        // lineY.
        float textYOffset = (fontMetrics.top + fontMetrics.bottom) / 2f;
        y -= textYOffset;

        // Then raise the text by half the 3dp stroke width.
        float lineOffset = -(GOAL_LINE_WIDTH / 2f);
        lineOffset *= dm.density;

        y += lineOffset;

        float left = 0;
        canvas.drawText(goalsText, left, y, paintLegend);

        float gap = GOAL_LINE_INSET * dm.scaledDensity;
        // The dashed line starts 5sp after the goal number and runs to the right edge.
        float lineStart = paintLegend.measureText(goalsText) + gap;

        canvas.drawLine(lineStart, lineY, canvas.getWidth(), lineY, paintGoalLine);
    }
}
