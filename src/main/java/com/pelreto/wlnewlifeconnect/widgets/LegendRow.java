/*
 * One legend entry: a coloured box, a numeric value and a description. The constructors inflate
 * the row's layout and read the colour and description from XML attributes. Once inflation from
 * XML finishes, onFinishInflate binds the views and applies those values, and setStatValue fills
 * in the number afterwards.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelreto.wlnewlifeconnect.R;

public class LegendRow extends LinearLayout
{
    @InjectView(R.id.legendStatBox)
    View statsBox;

    @InjectView(R.id.legendStatValue)
    TextView statValue;

    @InjectView(R.id.legendDescription)
    TextView description;

    private int mColor;

    private String mDescription;

    public LegendRow(Context context)
    {
        super(context);
        init(context, null);
        // Built in code, onFinishInflate never runs, so the views are injected here.
        ButterKnife.inject(this);
    }

    public LegendRow(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public LegendRow(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        View.inflate(context, R.layout.legend_row, this);

        // Without attributes the colour stays 0 and the description stays null.
        if (attrs == null)
            return;

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.LegendRow,
                0, 0);

        try {
            // The colour defaults to white when the attribute is absent. Recycling in finally
            // returns the array even if a read throws.
            mColor = a.getColor(R.styleable.LegendRow_legendColor, Color.WHITE);
            mDescription = a.getString(R.styleable.LegendRow_legendDescription);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ButterKnife.inject(this);

        // Applies the attribute values read in init, which ran earlier during construction.
        statsBox.setBackgroundColor(mColor);
        description.setText(mDescription);
    }

    public void setStatValue(int value)
    {
        statValue.setText(Integer.toString(value));
    }
}
