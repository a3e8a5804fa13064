package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * just like an ImageView, except that after `setLetter` is called and until
 * `clearLetter` is called, the big letter passed into `setLetter` will be
 * displayed instead of a photo.
 */
public class BigLetterImageView extends ImageView {

    private static final float MOST_OF_VIEW = 0.75f;

    private String letter = null;

    private int letterBackground;

    private Paint letterPaint;

    private Rect boundsRect;

    public BigLetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // call this method when you want the view to go back to normal behaviour.
    public void clearLetter() {
        letter = null;
        invalidate();
    }

    /**
     * use this method to instruct the view to display the big letter instead of
     * an image.
     *
     * the view will only do this until `clearLetter` is called.
     *
     * @param text must not be null, or NPE will occur in toUpperCase()
     */
    public void setLetter(String text) {
        letter = text.toUpperCase().substring(0, 1);
        letterPaint = new Paint();
        letterPaint.setColor(Color.WHITE);
        letterPaint.setTextAlign(Paint.Align.LEFT);
        boundsRect = new Rect();
        invalidate();
    }

    public void setLetterBackground(int color) {
        letterBackground = color;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (letter == null) {
            super.onDraw(canvas);
        }
        else {
            canvas.drawColor(letterBackground);

            // set the text size
            letterPaint.setTextSize(canvas.getHeight() * MOST_OF_VIEW);

            // use the bounding rect to figure out the dimensions of the text
            letterPaint.getTextBounds(letter, 0, 1, boundsRect);

            // these variables are approximately where the text should be centered
            int cx = (canvas.getWidth() / 2) - (boundsRect.width() / 2) - boundsRect.left;
            int cy = (canvas.getHeight() / 2) - (boundsRect.height() / 2) - boundsRect.top;

            canvas.drawText(letter, cx, cy, letterPaint);
        }
    }

}
