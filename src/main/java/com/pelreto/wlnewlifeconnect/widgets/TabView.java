/*
 * Draws a tab label as a TextView and, while its flag is on, paints a filled strip across the full
 * width at the bottom. Every constructor runs init, which reads the strip's color from resources
 * once into a shared Paint. setSelectedIndicator stores the flag and invalidates, so the next
 * onDraw paints the strip or leaves it out.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;

/**
 * One tab of TabBarView: its label, with a bar in the accent color along the bottom edge while the
 * selected indicator is on.
 */
public class TabView extends TextView {

    /**
     * Density-independent pixels; onDraw multiplies by display density, so at density 2.0 the
     * strip is 6 pixels tall.
     */
    private static final float INDICATOR_HEIGHT_DP = 3f;

    private boolean selectedIndicator = false;

    private Paint indicatorPaint;

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        indicatorPaint = new Paint();
        indicatorPaint.setColor(context.getResources().getColor(R.color.primary_accent));
    }

    public void setSelectedIndicator(boolean selectedIndicator) {
        this.selectedIndicator = selectedIndicator;
        // Without invalidate the strip would change only at a redraw caused by something else.
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Painted after super.onDraw, so the strip lies over the background and text rather than
        // under them.
        if (selectedIndicator) {
            float indicatorHeight = INDICATOR_HEIGHT_DP * getResources().getDisplayMetrics().density;
            // For a 48-pixel-tall view at density 3 the strip is 9 pixels, covering y from 39 to
            // 48.
            canvas.drawRect(0, getHeight() - indicatorHeight, getWidth(), getHeight(), indicatorPaint);
        }
    }
}
