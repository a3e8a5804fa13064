/*
 * Fills an organization row's holder with its name text, letter-icon view and expand toggle, each
 * found by id through the finder and cast to the field's type. A missing view makes
 * findRequiredView fail with a message naming the field. reset nulls all three fields so the
 * holder keeps no views.
 */
package com.pelreto.wlnewlifeconnect.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;

public class DiscoverTracksAdapter$OrganizationViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DiscoverTracksAdapter.OrganizationViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.org_name, "field 'orgName'");
    target.orgName = (TextView) view;
    view = finder.findRequiredView(source, R.id.org_icon, "field 'icon'");
    target.icon = (BigLetterImageView) view;
    view = finder.findRequiredView(source, R.id.expand_toggle, "field 'expandToggle'");
    target.expandToggle = (ImageView) view;
  }

  public static void reset(DiscoverTracksAdapter.OrganizationViewHolder target) {
    target.orgName = null;
    target.icon = null;
    target.expandToggle = null;
  }
}
