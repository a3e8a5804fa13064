/*
 * Shows one of three states, loading, empty, or error with an optional retry button, by switching
 * visibility on children of one inflated layout. init reads texts and flags from XML attributes,
 * onFinishInflate binds the views and applies those texts, and setLoading, setEmpty and
 * setErrorVisible switch between states. Retry taps are passed to a RetryHandler that the owner
 * supplies.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelreto.wlnewlifeconnect.R;

public class EmptyView extends RelativeLayout {

    /**
     * Stays null until setRetryHandler is called, and a tap does nothing until then.
     */
    private RetryHandler retryHandler;

    @InjectView(R.id.errorMessage) TextView mError;
    @InjectView(R.id.emptyMessage) TextView mEmpty;
    @InjectView(R.id.loadingMessage) TextView mLoading;
    @InjectView(R.id.retryButton) Button mRetry;
    @InjectView(R.id.progressBar) ProgressBar mProgressBar;

    /**
     * These are Boolean objects that stay null when no attributes are given; setLoading treats a
     * null mShowProgress as showing the bar.
     */
    private Boolean mShowProgress;
    private String mErrorMessage;
    private String mLoadingMessage;
    private String mRetryButtonText;
    private String mEmptyMessage;
    private Boolean mShowRetry;

    public EmptyView(Context context) {
        super(context);
        init(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_empty, this);
        if (attrs != null) {
            // Defaults when an attribute is absent: the progress bar is shown and retry is not.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0);
            try {
                mShowProgress = a.getBoolean(R.styleable.EmptyView_ev_a_showProgress, true);
                mErrorMessage = a.getString(R.styleable.EmptyView_ev_b_errorMessage);
                mLoadingMessage = a.getString(R.styleable.EmptyView_ev_c_loadingMessage);
                mEmptyMessage = a.getString(R.styleable.EmptyView_ev_d_emptyMessage);
                mRetryButtonText = a.getString(R.styleable.EmptyView_ev_f_retryButtonText);
                mShowRetry = a.getBoolean(R.styleable.EmptyView_ev_e_showRetry, false);
            } finally {
                // The finally block recycles the array even if an attribute read throws.
                a.recycle();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding needs the children that init already inflated, and every mX field stays null
        // until this call.
        ButterKnife.inject(this);

        // String attributes that were absent are null here, which leaves the text views empty.
        mError.setText(mErrorMessage);
        mLoading.setText(mLoadingMessage);
        mRetry.setText(mRetryButtonText);
        mEmpty.setText(mEmptyMessage);
    }

    public void setErrorVisible() {
        mLoading.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mError.setVisibility(View.VISIBLE);
        // When mShowRetry is false the retry button's visibility is not changed here; setLoading
        // and setEmpty are what hide it.
        if (mShowRetry) {
            mRetry.setVisibility(View.VISIBLE);
        }
    }

    public void setLoading() {
        mLoading.setVisibility(View.VISIBLE);
        mEmpty.setVisibility(View.GONE);
        // Only an explicit FALSE hides the bar; TRUE or null shows it.
        mProgressBar.setVisibility(Boolean.FALSE.equals(mShowProgress) ? View.GONE : View.VISIBLE);

        mError.setVisibility(View.GONE);
        mRetry.setVisibility(View.GONE);
    }

    public void setEmpty() {
        mLoading.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        mError.setVisibility(View.GONE);
        mRetry.setVisibility(View.GONE);
    }

    public Boolean getShowProgress() {
        return mShowProgress;
    }

    /**
     * Changes nothing on screen until the next setLoading call.
     */
    public void setShowProgress(Boolean showProgress) {
        mShowProgress = showProgress;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * This setter and the other text setters below update the view at once, so they need the views
     * bound by onFinishInflate.
     */
    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
        mError.setText(mErrorMessage);
    }

    public String getLoadingMessage() {
        return mLoadingMessage;
    }

    public void setLoadingMessage(String loadingMessage) {
        mLoadingMessage = loadingMessage;
        mLoading.setText(mLoadingMessage);
    }

    public String getRetryButtonText() {
        return mRetryButtonText;
    }

    public void setRetryButtonText(String retryButtonText) {
        this.mRetryButtonText = retryButtonText;
        this.mRetry.setText(retryButtonText);
    }

    public Boolean getShowRetry() {
        return mShowRetry;
    }

    public void setShowRetry(Boolean showRetry) {
        this.mShowRetry = showRetry;
        // Turning retry off hides the button immediately; turning it on shows nothing until the
        // next setErrorVisible.
        if (!showRetry) {
            mRetry.setVisibility(View.GONE);
        }
    }

    public void setRetryHandler(RetryHandler retryHandler) {
        this.retryHandler = retryHandler;
    }


    /**
     * The binder in EmptyView$$ViewInjector wires the retry button to this method.
     */
    @OnClick(R.id.retryButton)
    public void retryButtonClick() {
        if(retryHandler != null) {
            retryHandler.retry();
        }
    }

    public interface RetryHandler {
        public void retry();
    }
}
