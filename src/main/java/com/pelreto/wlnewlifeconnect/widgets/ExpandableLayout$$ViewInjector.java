/*
 * Binds the ExpandableLayout's child views to its fields by id and routes header clicks to its
 * toggle method. Inject must run before the layout touches any of those fields, and reset clears
 * them again so the view objects can be let go.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelreto.wlnewlifeconnect.R;

public class ExpandableLayout$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelreto.wlnewlifeconnect.widgets.ExpandableLayout target, Object source) {
    View view;
    // Each lookup fails with the quoted field description when the id is absent, so a layout
    // missing any of these five views breaks injection instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.expandable, "field 'mBody'");
    target.mBody = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.headerText, "field 'headerText' and method 'toggle'");
    target.headerText = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toggle();
        }
      });
    view = finder.findRequiredView(source, R.id.contentText, "field 'contentText'");
    target.contentText = (TextView) view;
    view = finder.findRequiredView(source, R.id.caret, "field 'caret'");
    target.caret = (ImageView) view;
  }

  public static void reset(com.pelreto.wlnewlifeconnect.widgets.ExpandableLayout target) {
    target.mContainer = null;
    target.mBody = null;
    target.headerText = null;
    target.contentText = null;
    target.caret = null;
  }
}
