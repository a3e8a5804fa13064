/*
 * Saves and restores SignUpActivity's currentLanguage in a Bundle under a key made from BASE_KEY
 * plus the field name. On save the parent helper runs first, and on restore it runs last; that
 * parent is the no-op helper.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;

import icepick.StateHelper;

public class SignUpActivity$$Icicle implements StateHelper<Bundle> {

  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.activities.SignUpActivity$$Icicle.";

  @Override public Bundle restoreInstanceState(Object target, Bundle state) {
    // A null bundle, as on a first start, leaves the field untouched and returns null.
    if (state == null) {
      return null;
    }
    SignUpActivity typedTarget = (SignUpActivity) target;

    typedTarget.currentLanguage = state.getParcelable(BASE_KEY + "currentLanguage");

    return parent.restoreInstanceState(typedTarget, state);
  }

  @Override public Bundle saveInstanceState(Object target, Bundle state) {
    SignUpActivity typedTarget = (SignUpActivity) target;
    parent.saveInstanceState(typedTarget, state);

    state.putParcelable(BASE_KEY + "currentLanguage", typedTarget.currentLanguage);

    return state;
  }
}
