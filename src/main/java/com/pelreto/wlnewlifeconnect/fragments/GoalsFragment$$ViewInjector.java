/*
 * Binds GoalsFragment's three view fields to views found by id in a source object, and clears them
 * again. inject must run after the layout exists; reset nulls the same fields so the fragment no
 * longer holds those views.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.widgets.GoalsBarChart;

// Generated code from Butter Knife. Do not modify!
public class GoalsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GoalsFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing, using the field description in its message.
    view = finder.findRequiredView(source, R.id.goalsDescription, "field 'goalsDescription'");
    target.goalsDescription = (TextView) view;
    view = finder.findRequiredView(source, R.id.goalsMessage, "field 'goalsMessage'");
    target.goalsMessage = (TextView) view;
    view = finder.findRequiredView(source, R.id.goalsChart, "field 'chart'");
    target.chart = (GoalsBarChart) view;
  }

  public static void reset(GoalsFragment target) {
    target.goalsDescription = null;
    target.goalsMessage = null;
    target.chart = null;
  }
}
