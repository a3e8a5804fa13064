/*
 * Draws a horizontal row of filled circles, one for each counted item, and paints the dot at the
 * current index white and the others gray. Sizes and spacing are kept in dp and turned into pixels
 * through display metrics captured at construction. onMeasure sizes the view exactly to fit the
 * row and ignores the parent's measure specs.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class CounterDots extends View {
    
    private static final int DOT_SIZE = 12;
    
    private static final int DOT_SPACING = 12;
    
    private int dotCount = 1;
    
    /**
     * -1 matches no loop index, so no dot is white until setCurrentDot is given an index within 0
     * to dotCount-1.
     */
    private int currentDot = -1;
    
    private Paint currentDotPaint;
    
    private Paint otherDotPaint;
    
    private DisplayMetrics metrics;
    
    public CounterDots(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        setupPaint();
    }

    public CounterDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        setupPaint();
    }

    public CounterDots(Context context) {
        super(context);
        
        setupPaint();
    }
    
    /**
     * Neither invalidates nor requests layout, so a new count shows only on the next measure and
     * draw.
     */
    public void setDotCount(int count) {
        dotCount = count;
    }
    
    public void setCurrentDot(int pos) {
        if (pos != currentDot) {
            currentDot = pos;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int offsetLeft = 0;
        for (int i = 0; i < dotCount; i++) {
            // DOT_SIZE / 2 is integer 6, so dot i is centred at x = i*24 + 6 dp and y = 6 dp with
            // radius 6 dp; for example, dot 1 is centred at 30 dp.
            canvas.drawCircle(dipToPixels(offsetLeft + DOT_SIZE / 2), dipToPixels(DOT_SIZE / 2), dipToPixels(DOT_SIZE / 2), i == currentDot ? currentDotPaint : otherDotPaint);
            offsetLeft += DOT_SIZE + DOT_SPACING;
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Counts one gap fewer than dots, so 3 dots give 3*12 + 2*12 = 60 dp wide by 12 dp high.
        int ourWidth = dotCount * DOT_SIZE + ((dotCount - 1) * DOT_SPACING);
        int ourHeight = DOT_SIZE;
        
        setMeasuredDimension((int) dipToPixels(ourWidth), (int) dipToPixels(ourHeight));
    }
    
    private void setupPaint() {
        currentDotPaint = new Paint();
        currentDotPaint.setColor(Color.WHITE);
        currentDotPaint.setAntiAlias(true);
        otherDotPaint = new Paint();
        otherDotPaint.setColor(Color.GRAY);
        otherDotPaint.setAntiAlias(true);
        
        // Each constructor calls setupPaint, so metrics is set before dipToPixels runs in
        // onMeasure or onDraw.
        metrics = getContext().getResources().getDisplayMetrics();
    }
    
    float dipToPixels(float dipValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

}
