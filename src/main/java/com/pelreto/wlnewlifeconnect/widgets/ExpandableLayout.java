/*
 * Shows a clickable header above a body that is added to or removed from an inner container, and
 * rotates a caret to match. Inflation in the constructors creates the children, and
 * onFinishInflate binds them and collapses the body. Later header clicks call toggle, which picks
 * expand or collapse from whether the body is currently attached.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelreto.wlnewlifeconnect.R;

public class ExpandableLayout extends LinearLayout
{
    @InjectView(R.id.container)
    LinearLayout mContainer;

    @InjectView(R.id.expandable)
    RelativeLayout mBody;

    @InjectView(R.id.headerText)
    TextView headerText;

    @InjectView(R.id.contentText)
    TextView contentText;

    @InjectView(R.id.caret)
    ImageView caret;

    private RotateAnimation openCaretAnimation;
    private RotateAnimation closeCaretAnimation;

    public ExpandableLayout(Context context)
    {
        super(context);
        init(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        View.inflate(context, R.layout.expandable_layout, this);
    }

    @OnClick(R.id.headerText)
    void toggle() {
        // The body's parent holds the open or closed state: removeView detaches it, so a null
        // parent means collapsed.
        if (mBody.getParent() == null)
            expand();
        else
            collapse();
    }

    private void expand() {
        mBody.setVisibility(VISIBLE);
        // Re-attaching appends the body as the container's last child.
        mContainer.addView(mBody);

        // Each animation is built once and reused. It turns the caret around its own centre over
        // 250 ms, and fillAfter keeps it at the end angle: 0 degrees when open, 180 when closed.
        if (openCaretAnimation == null) {
            openCaretAnimation = new RotateAnimation(180.0f, 0.0f,
                    Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
            openCaretAnimation.setInterpolator(new LinearInterpolator());
            openCaretAnimation.setDuration(250);
            openCaretAnimation.setFillAfter(true);
        }
        caret.startAnimation(openCaretAnimation);
    }

    private void collapse() {
        mContainer.removeView(mBody);

        if (closeCaretAnimation == null) {
            closeCaretAnimation = new RotateAnimation(0.0f, 180.0f,
                    Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
            closeCaretAnimation.setInterpolator(new LinearInterpolator());
            closeCaretAnimation.setDuration(250);
            closeCaretAnimation.setFillAfter(true);
        }
        caret.startAnimation(closeCaretAnimation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        // Starting collapsed detaches the body and turns the caret to 180 degrees, so the first
        // header click expands.
        collapse();
    }

    /**
     * Both setters need onFinishInflate to have run, since the text views are null before
     * injection.
     */
    public void setHeaderText(String text) {
        headerText.setText(text);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }
}
