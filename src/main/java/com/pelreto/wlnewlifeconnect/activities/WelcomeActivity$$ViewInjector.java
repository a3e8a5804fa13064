/*
 * Binds WelcomeActivity's email and password fields and hooks the sign-up and forgot-password
 * links to the activity's handlers. The links use ButterKnife's debouncing click listeners, which
 * suppress rapid repeated clicks. reset clears only the two field references, because the links
 * are never stored on the activity.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.pelreto.wlnewlifeconnect.R;

public class WelcomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editSignInEmail, "field 'email'");
    target.email = (EditText) view;
    view = finder.findRequiredView(source, R.id.editSignInPassword, "field 'password'");
    target.password = (EditText) view;
    view = finder.findRequiredView(source, R.id.signupLink, "method 'onClickSignup'");
    // Debouncing keeps a quick double tap from opening the sign-up screen twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClickSignup();
        }
      });
    // The view variable is reused here; the listener already set on the sign-up link stays
    // attached to that view.
    view = finder.findRequiredView(source, R.id.forgotPasswordLink, "method 'openForgotPasswordDialog'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.openForgotPasswordDialog();
        }
      });
  }

  public static void reset(WelcomeActivity target) {
    target.email = null;
    target.password = null;
  }
}
