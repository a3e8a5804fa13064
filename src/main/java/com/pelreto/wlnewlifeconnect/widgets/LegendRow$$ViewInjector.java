/*
 * Binds LegendRow's stat box, value and description views by id, failing when any is missing;
 * reset nulls them again.
 */
package com.pelreto.wlnewlifeconnect.widgets;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;

public class LegendRow$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelreto.wlnewlifeconnect.widgets.LegendRow target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.legendStatBox, "field 'statsBox'");
    // The stat box is kept as a plain View because only its background colour is set.
    target.statsBox = view;
    view = finder.findRequiredView(source, R.id.legendStatValue, "field 'statValue'");
    target.statValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.legendDescription, "field 'description'");
    target.description = (TextView) view;
  }

  public static void reset(com.pelreto.wlnewlifeconnect.widgets.LegendRow target) {
    target.statsBox = null;
    target.statValue = null;
    target.description = null;
  }
}
