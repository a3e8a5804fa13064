/*
 * Runs a welcome slideshow of images and captions from ThemeHelper, cross-fading between two
 * stacked ImageView/TextView pairs on a timer or on a horizontal fling. A fixed-size bitmap array
 * works as a sliding cache: only the current slide and its neighbours stay decoded, and the others
 * are recycled after each transition finishes. Every position change goes through adjustPosition,
 * which will not move until the target bitmap is decoded. The fade-out of the old image then posts
 * the next cache update. A main-thread handler drives autoplay, and a manual swipe cancels it. The
 * screen closes itself once a user is signed in.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.widgets.CounterDots;

public class SlideshowActivity extends BaseActivity {
    /**
     * The slide count comes from the picture array; ThemeHelper.welcomeStringIDs is indexed by the
     * same positions, so it needs at least this many entries.
     */
    private static final int SLIDESHOW_LENGTH = ThemeHelper.welcomePicIDs.length;

    /**
     * Milliseconds between automatic advances; ANIMATION_DURATION is the cross-fade length, also
     * in milliseconds.
     */
    private static final int AUTOPLAY_DELAY = 5000;
    private static final int ANIMATION_DURATION = 1000;

    private static final float TRANSPARENT = 0.0f;
    private static final float OPAQUE = 1.0f;
    
    /**
     * Preference key that is set to true only when the login button is pressed.
     */
    public static final String WELCOME_SLIDESHOW = "welcome_slideshow";

    /**
     * Decoded slides by position. A null entry means that slide is not loaded, and adjustPosition
     * will refuse to move to it.
     */
    private Bitmap[] bitmaps;
    private CounterDots dots;

    /**
     * imageA/textA and imageB/textB form two layers. Whichever image is VISIBLE counts as the
     * current slide, and the other layer receives the next one.
     */
    private ImageView imageA;

    private ImageView imageB;

    private TextView textA;

    private TextView textB;

    private GestureDetector gestureDetector;

    /**
     * Turns a horizontal fling on either image into a one-step move. Example: a fling from x=400
     * to x=250 with velocityX 800 travels 150 px leftward, which is over the 100 px minimum and
     * faster than 160, so the slideshow advances.
     */
    class SimpleFlingDetector extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 100;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 160;

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes the touch listener return true, so the view keeps
            // receiving the move and up events needed to detect a fling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A gesture that drifts more than 250 px vertically is not treated as a horizontal
            // swipe.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;
            // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    adjustPosition(1);
                    // A manual swipe stops autoplay permanently, because autoplayNext is only
                    // posted from onCreate and from itself.
                    handler.removeCallbacks(autoplayNext);
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    adjustPosition(-1);
                    handler.removeCallbacks(autoplayNext);
                }

            // Returns false whether or not the swipe moved the slideshow.
            return false;
        }
    }

    private int currentPosition = 0;

    private Handler handler = new Handler();

    /**
     * Wraps updatePreload so it can be queued on the handler instead of running inside the current
     * callback.
     */
    private Runnable updatePreloadRunnable = new Runnable() {

        @Override
        public void run() {
            updatePreload();
        }

    };

    /**
     * Advances one slide and re-posts itself every AUTOPLAY_DELAY. At the last slide,
     * adjustPosition leaves the position unchanged, but the runnable keeps re-posting until a
     * swipe or onDestroy removes it.
     */
    private Runnable autoplayNext = new Runnable() {

        @Override
        public void run() {
            adjustPosition(1);
            handler.postDelayed(this, AUTOPLAY_DELAY);
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.slideshow);
        bitmaps = new Bitmap[SLIDESHOW_LENGTH];
        dots = (CounterDots) findViewById(R.id.dots);

        imageA = (ImageView) findViewById(R.id.imageA);
        imageB = (ImageView) findViewById(R.id.imageB);

        textA = (TextView) findViewById(R.id.textA);
        textB = (TextView) findViewById(R.id.textB);

        dots.setDotCount(SLIDESHOW_LENGTH);
        dots.setCurrentDot(0);

        gestureDetector = new GestureDetector(this, new SimpleFlingDetector());
        View.OnTouchListener gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }

        };
        imageA.setOnTouchListener(gestureListener);
        imageB.setOnTouchListener(gestureListener);
        // The first slide is decoded synchronously so it shows at once; its neighbour is decoded
        // by the posted preload.
        bitmaps[0] = BitmapFactory.decodeResource(getResources(), ThemeHelper.welcomePicIDs[currentPosition]);
        imageA.setVisibility(View.VISIBLE);
        imageA.setImageBitmap(bitmaps[currentPosition]);
        textA.setText(doSpan(getString(ThemeHelper.welcomeStringIDs[0])));
        // Posting with zero delay runs the preload on the main thread after onCreate returns.
        handler.postDelayed(updatePreloadRunnable, 0);

        handler.postDelayed(autoplayNext, AUTOPLAY_DELAY);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a current user exists, the slideshow closes instead of showing again.
        if (UserManager.getInstance().getCurrentUser() != null)
            finish();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(autoplayNext);
        super.onDestroy();
    }

    void pageSelected(int position) {
        dots.setCurrentDot(position);
    }

    /**
     * Keeps the window currentPosition-1 to currentPosition+1 decoded and recycles every other
     * bitmap. Example: with five slides and currentPosition 2, indices 1 to 3 are decoded if
     * missing, while 0 and 4 are recycled and set to null. Neighbour indices outside the array are
     * never matched by the loop.
     */
    void updatePreload() {
        for (int i = 0; i < SLIDESHOW_LENGTH; i++) {
            if (i == (currentPosition - 1)
                    || i == currentPosition
                    || i == (currentPosition + 1)) {
                if (bitmaps[i] == null)
                    bitmaps[i] = BitmapFactory.decodeResource(getResources(), ThemeHelper.welcomePicIDs[i]);
            } else {
                if (bitmaps[i] != null) {
                    bitmaps[i].recycle();
                    bitmaps[i] = null;
                }
            }
        }
    }

    /**
     * step is +1 or -1. The move happens only when the target index is in range and its
     * bitmap is already cached. Otherwise nothing changes, so a swipe made before the preload
     * finishes is ignored.
     */
    void adjustPosition(int step) {
        if ((currentPosition + step) >= 0
                && (currentPosition + step) < SLIDESHOW_LENGTH) {
            if (bitmaps[(currentPosition + step)] != null) {
                ImageView oldImage, newImage;
                TextView oldText, newText;
                // The current layer is decided only by imageA's visibility, and the text layer
                // always follows the image layer.
                if (imageA.getVisibility() == View.VISIBLE) {
                    oldImage = imageA;
                } else {
                    oldImage = imageB;
                }
                if (imageA.getVisibility() == View.VISIBLE) {
                    newImage = imageB;
                } else {
                    newImage = imageA;
                }
                if (imageA.getVisibility() == View.VISIBLE) {
                    oldText = textA;
                } else {
                    oldText = textB;
                }
                if (imageA.getVisibility() == View.VISIBLE) {
                    newText = textB;
                } else {
                    newText = textA;
                }
                // The position and dots update before the fade starts, so the incoming layer shows
                // the new slide for the whole animation.
                currentPosition += step;
                dots.setCurrentDot(currentPosition);
                newImage.setImageBitmap(bitmaps[currentPosition]);
                newText.setText(doSpan(getString(ThemeHelper.welcomeStringIDs[currentPosition])));
                fireAlphaAnimation(newText, TRANSPARENT, OPAQUE, ANIMATION_DURATION, false);
                fireAlphaAnimation(newImage, TRANSPARENT, OPAQUE, ANIMATION_DURATION, false);
                fireAlphaAnimation(oldText, OPAQUE, TRANSPARENT, ANIMATION_DURATION, false);
                // Only the old image's fade passes updateAfter. The cache update therefore runs
                // after that ImageView has dropped its bitmap, so the slide leaving the window is
                // not recycled while still displayed.
                fireAlphaAnimation(oldImage, OPAQUE, TRANSPARENT, ANIMATION_DURATION, true);
            }
        }
    }

    /**
     * Splits the caption at its first newline: text before it gets robotoMedium, and text from
     * the newline on gets robotoLight. A caption with no newline is returned without spans.
     */
    Spannable doSpan(String text) {
        Spannable span = new SpannableString(text);
        Typeface robotoLight = TypefaceHelper.getRobotoLight(this);
        Typeface robotoMedium = TypefaceHelper.getRobotoMedium(this);
        int hitSpot = text.indexOf('\n');
        if (hitSpot > -1) {
            span.setSpan(new CustomTypefaceSpan(
                    "sans-serif", robotoMedium), 0, hitSpot, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new CustomTypefaceSpan(
                    "sans-serif", robotoLight), hitSpot, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Records that the welcome slideshow has been passed; only onClickLogin calls this.
     */
    void saveSlideshowPreference() {
        SharedPreferenceManager.putBoolean(this, WELCOME_SLIDESHOW, true);
    }

    /**
     * Fades targetView from alphaStart to alphaEnd. The view is first made visible at full alpha
     * so the animation alone controls what is seen. Fill-after holds the final frame until the end
     * callback copies alphaEnd onto the view itself.
     */
    void fireAlphaAnimation(final View targetView, final float alphaStart, final float alphaEnd, int duration, final boolean updateAfter) {
        targetView.setVisibility(View.VISIBLE);
        targetView.setAlpha(OPAQUE);
        Animation alphaAnimation = new AlphaAnimation(alphaStart, alphaEnd);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the animation before setting alpha hands the visible state from the
                // animation over to the view's own alpha.
                targetView.clearAnimation();
                targetView.setAlpha(alphaEnd);
                // A layer that has faded out is hidden, and its ImageView drops the bitmap
                // reference, which lets updatePreload recycle that bitmap.
                if (alphaEnd == TRANSPARENT) {
                    targetView.setVisibility(View.INVISIBLE);
                    if (targetView instanceof ImageView)
                            ((ImageView)targetView).setImageBitmap(null);
                }
                if (updateAfter)
                    handler.postDelayed(updatePreloadRunnable, 0);
            }
            
        });
        // Any animation still attached is cleared so the new one starts from alphaStart.
        targetView.clearAnimation();
        targetView.startAnimation(alphaAnimation);
    }

    /**
     * Only login marks the slideshow as seen. SINGLE_TOP reuses the target activity if it is
     * already on top of the stack.
     */
    public void onClickLogin(View v) {
        saveSlideshowPreference();
        startActivity(new Intent(SlideshowActivity.this, WelcomeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Opens sign-up without recording the slideshow preference.
     */
    public void onClickRegister(View v) {
        startActivity(new Intent(SlideshowActivity.this, SignUpActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
