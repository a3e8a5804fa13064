/*
 * A LinearLayout that inflates tab_bar_view into itself and binds its three tabs into tabViews
 * through ButterKnife. A tap goes to tabSelected, which moves the selected indicator to the tapped
 * tab and reports that tab's list position to the registered listener. setTabSelected marks a tab
 * by position without notifying anyone. tabViews stays null until binding runs, which for
 * XML-inflated views happens in onFinishInflate.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectViews;
import butterknife.OnClick;

import com.pelreto.wlnewlifeconnect.R;

import java.util.List;

public class TabBarView extends LinearLayout
{
    
    private OnItemSelectedListener itemSelectedListener;
    
    public interface OnItemSelectedListener
    {
        void onItemSelected(int position);
    }
    
    /**
     * List order follows the annotation, so position 0 is allTab, 1 is favoritesTab and 2 is
     * notesTab.
     */
    @InjectViews({R.id.allTab,
                  R.id.favoritesTab,
                  R.id.notesTab})
    List<TabView> tabViews;
    
    public TabBarView(Context context)
    {
        super(context);
        init(context,
             null);
        // Built in code, onFinishInflate never runs, so the tabs are bound here.
        ButterKnife.inject(this);
    }
    
    public TabBarView(Context context,
                      AttributeSet attrs)
    {
        super(context,
              attrs);
        init(context,
             attrs);
    }
    
    public TabBarView(Context context,
                      AttributeSet attrs,
                      int defStyle)
    {
        super(context,
              attrs,
              defStyle);
        init(context,
             attrs);
    }
    
    private void init(Context context,
                      AttributeSet attrs)
    {
        // Attaches the layout's children directly to this view, so ButterKnife can find the tab
        // IDs on this.
        inflate(context,
                R.layout.tab_bar_view,
                this);
    }
    
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // Binding waits until the children are attached. Before this, tabViews is null, so
        // tabSelected must not run yet and setTabSelected does nothing.
        ButterKnife.inject(this);
    }
    
    /**
     * Sets the indicator on the tapped tab and clears it on every other tab.
     */
    @OnClick({R.id.allTab, R.id.favoritesTab, R.id.notesTab})
    public void tabSelected(View v)
    {
        // Tabs are compared by identity, so v must be one of the bound TabView instances. For
        // example, tapping the second tab turns its indicator on, clears the other two and reports
        // position 1.
        for (TabView tabView : tabViews)
        {
            if (tabView != v)
            {
                tabView.setSelectedIndicator(false);
            }
            else
            {
                tabView.setSelectedIndicator(true);
                //dispatch
                if (itemSelectedListener != null)
                {
                    itemSelectedListener.onItemSelected(tabViews.indexOf(tabView));
                }
            }
        }
    }
    
    public void setTabSelected(int index)
    {
        if (tabViews != null)
        {
            // An index at or past the list size is ignored, while a negative one throws from get.
            // Only the chosen tab is changed; the others keep their indicators, and the listener
            // is not called.
            if (index < tabViews.size())
            {
                TabView tabView = tabViews.get(index);
                tabView.setSelectedIndicator(true);
            }
        }
    }
    
    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener)
    {
        // Null is accepted and simply stops dispatch, because tabSelected checks for it.
        this.itemSelectedListener = itemSelectedListener;
    }
}
