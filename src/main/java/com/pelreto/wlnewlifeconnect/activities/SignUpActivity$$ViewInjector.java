/*
 * Looks up each of SignUpActivity's views in the source by id, casts it into the matching field,
 * and attaches listeners that only forward to the activity's onFocusChange, onItemSelected and
 * changeLanguage. Each lookup is required, so a missing id stops inject partway, with the earlier
 * fields already set. One onFocusChange receives every focus event, so the activity tells the
 * fields apart by the view passed in. reset undoes the field assignments that inject made and
 * leaves the views themselves untouched.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelreto.wlnewlifeconnect.R;

/**
 * Binds SignUpActivity's fields and wires its language click, the focus-loss validation on nine
 * views and the item-selected validation on the gender and date-of-birth spinners. The days and
 * content spinners are the inner spinners of their CompoundSpinners, renamed when those inflate,
 * while focus is watched on the CompoundSpinners themselves.
 */
public class SignUpActivity$$ViewInjector {
  /**
   * The source is whatever the finder searches, such as the activity itself or a root view. The
   * target gets the fields and is captured by every listener created below, so the views keep a
   * reference to it for as long as they keep those listeners.
   */
  public static void inject(ButterKnife.Finder finder, final SignUpActivity target, Object source) {
    View view;
    // The third argument only words the error raised when the id is absent from the layout; it
    // names both uses of the view so the message points at the field and at the listener.
    view = finder.findRequiredView(source, R.id.editName, "field 'name' and method 'onFocusChange'");
    target.name = (EditText) view;
    // The anonymous listener passes the view and the focus state on unchanged; p1 is true on
    // gaining focus and false on losing it.
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.editEmail, "field 'email' and method 'onFocusChange'");
    target.email = (EditText) view;
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.editPassword, "field 'password' and method 'onFocusChange'");
    target.password = (EditText) view;
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.editConfirmPassword, "field 'confirmation' and method 'onFocusChange'");
    target.confirmation = (EditText) view;
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    // Gender takes both a focus listener and an item-selected listener, the latter needing the
    // AdapterView cast. A Spinner also reports its first selection when laid out, so
    // onItemSelected can run before the user touches the field.
    view = finder.findRequiredView(source, R.id.spinnerGender, "field 'gender', method 'onFocusChange', and method 'onItemSelected'");
    target.gender = (Spinner) view;
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemSelected(p0, p1, p2, p3);
        }
        // A cleared selection is not forwarded, so the activity sees only concrete selections.
        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    view = finder.findRequiredView(source, R.id.spinnerDateOfBirth, "field 'dob', method 'onFocusChange', and method 'onItemSelected'");
    target.dob = (Spinner) view;
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    ((AdapterView<?>) view).setOnItemSelectedListener(
      new AdapterView.OnItemSelectedListener() {
        @Override public void onItemSelected(
          AdapterView<?> p0,
          View p1,
          int p2,
          long p3
        ) {
          target.onItemSelected(p0, p1, p2, p3);
        }
        @Override public void onNothingSelected(
          AdapterView<?> p0
        ) {
        }
      });
    // These three spinners and orgValue are bound without listeners, so nothing here validates
    // them on focus or selection; for days and content, focus events come through the
    // CompoundSpinner containers below.
    view = finder.findRequiredView(source, R.id.spinnerDaysPerWeek, "field 'engagement'");
    target.engagement = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinnerContentPerDay, "field 'delivery'");
    target.delivery = (Spinner) view;
    view = finder.findRequiredView(source, R.id.spinnerHear, "field 'source'");
    target.source = (Spinner) view;
    view = finder.findRequiredView(source, R.id.textOrgValue, "field 'orgValue'");
    target.orgValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.editOptionalOrg, "field 'other' and method 'onFocusChange'");
    target.other = (EditText) view;
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.changeLanguage, "field 'changeLanguage' and method 'changeLanguage'");
    target.changeLanguage = (TextView) view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled, so a
    // double tap does not call changeLanguage twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeLanguage();
        }
      });
    // This lookup has no field and is made only to attach a listener, so the view passed to
    // onFocusChange is the container, not the inner spinner stored in engagement or delivery.
    view = finder.findRequiredView(source, R.id.compoundSpinnerDaysPerWeek, "method 'onFocusChange'");
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.compoundSpinnerContentPerDay, "method 'onFocusChange'");
    view.setOnFocusChangeListener(
      new View.OnFocusChangeListener() {
        @Override public void onFocusChange(
          View p0,
          boolean p1
        ) {
          target.onFocusChange(p0, p1);
        }
      });
  }

  /**
   * Nulls the view fields only; the listeners stay on the views.
   */
  public static void reset(SignUpActivity target) {
    // The order matches inject; a field added to inject must be nulled here too, or reset leaves
    // the old view held.
    target.name = null;
    target.email = null;
    target.password = null;
    target.confirmation = null;
    target.gender = null;
    target.dob = null;
    target.engagement = null;
    target.delivery = null;
    target.source = null;
    target.orgValue = null;
    target.other = null;
    target.changeLanguage = null;
  }
}
