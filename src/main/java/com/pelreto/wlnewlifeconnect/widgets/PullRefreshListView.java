package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that watches for a downward pull started at the top and tells a listener. It never
 * consumes events, and every event still reaches the list.
 */
public class PullRefreshListView extends ListView {

    public interface PullRefreshListener {

        /**
         * Called with true when the pull passes the warning threshold,
         * and with false when tracking stops after that.
         */
        void onTipRefresh(boolean state);


        /**
         * Called when the user has pulled the list down far enough to refresh.
         */
        void onDoRefresh();
    }

    private static final String TAG = "PullRefreshListView";
    /**
     * Thresholds are in dp; touch positions are converted from pixels before comparing.
     */
    private static final float HORIZ_SLOP = 60;
    private static final float VERT_WARNING = 60;
    private static final float VERT_FIRE = 220;

    private float pressX;
    private float pressY;
    private boolean tracking = false;
    private boolean warnedUI = false;


    private PullRefreshListener listener;

    public PullRefreshListView(Context context) {
        super(context);
    }

    /**
     * Set a listener to receive pull-to-refresh callbacks.
     *
     * @param listener The listener to be invoked.
     */
    public void setPullRefreshListener(PullRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        if (listener != null)
            watchTouchEvent(ev);

        // propagate the event and return the result
        return super.onTouchEvent(ev);
    }

    private void watchTouchEvent(MotionEvent ev) {
        // only start tracking a press while the list is scrolled to the top
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isListAtTop()) {
            pressX = pixelsToDP(ev.getX());
            pressY = pixelsToDP(ev.getY());
            tracking = true;
        }
        // Release or cancel ends tracking, clearing the warning if it was given.
        if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && tracking) {
            stopTracking();
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE && tracking) {
            // Moving above the press point, or more than 60 dp sideways, cancels the pull.
            if (
                    pixelsToDP(ev.getY()) < pressY ||
                    pixelsToDP(ev.getX()) < pressX - HORIZ_SLOP ||
                    pixelsToDP(ev.getX()) > pressX + HORIZ_SLOP)
            {
                stopTracking();
            }
            else {
                float pull = pixelsToDP(ev.getY()) - pressY;
                // The warning fires once per pull at 60 dp. The refresh fires at 220 dp and stops
                // tracking, so it also fires once per pull.
                if (pull >= VERT_WARNING && !warnedUI) {
                    warnedUI = true;
                    listener.onTipRefresh(true);
                }

                if (pull >= VERT_FIRE) {
                    stopTracking();
                    listener.onDoRefresh();
                }
            }
        }
    }

    /**
     * Sends false only after true was sent, so the onTipRefresh calls always come in pairs.
     */
    private void stopTracking() {
        tracking = false;
        if (warnedUI) {
            listener.onTipRefresh(false);
            warnedUI = false;
        }
    }

    /**
     * At top means the first item is visible and its top is flush with the list. An empty list
     * also counts as at top.
     */
    private boolean isListAtTop() {
        return getFirstVisiblePosition() == 0 &&
                (getChildCount() == 0 || getChildAt(0)
                .getTop() == 0);
    }
    private float pixelsToDP(float pix) {
        return pix / getContext().getResources().getDisplayMetrics().density;
    }
}
