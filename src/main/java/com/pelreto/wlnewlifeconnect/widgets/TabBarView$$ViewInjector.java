/*
 * Wires TabBarView's three tabs from the given source. Each view looked up by resource ID gets a
 * debouncing click listener that passes the clicked view to target.tabSelected. The same three
 * views are then gathered, in lookup order, into target.tabViews. Every lookup is required, so a
 * missing view makes binding fail instead of leaving a null entry. reset clears only the list; the
 * click listeners stay attached.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class TabBarView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TabBarView target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624367, "method 'tabSelected'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.tabSelected(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624368, "method 'tabSelected'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.tabSelected(p0);
        }
      });
    view = finder.findRequiredView(source, 2131624369, "method 'tabSelected'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.tabSelected(p0);
        }
      });
    // This list order is what tabSelected's indexOf reports as a tab's position.
    target.tabViews = ButterKnife.Finder.listOf(
        (TabView) finder.findRequiredView(source, 2131624367, "tabViews"), 
        (TabView) finder.findRequiredView(source, 2131624368, "tabViews"), 
        (TabView) finder.findRequiredView(source, 2131624369, "tabViews"));
  }

  public static void reset(TabBarView target) {
    target.tabViews = null;
  }
}
