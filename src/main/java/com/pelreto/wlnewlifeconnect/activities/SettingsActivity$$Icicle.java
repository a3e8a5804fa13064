/*
 * Saves and restores SettingsActivity's two @Icicle language fields in a Bundle for Icepick. Each
 * key is BASE_KEY plus the field name.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;

import icepick.StateHelper;

public class SettingsActivity$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.activities.SettingsActivity$$Icicle.";

  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override public Bundle restoreInstanceState(Object target, Bundle inState) {
    // A null Bundle means nothing was saved, so no field is touched.
    return inState == null ? null : restoreInstanceState(target, inState, parent);
  }

  static Bundle restoreInstanceState(Object target, Bundle state, StateHelper<Bundle> parent) {
    SettingsActivity t = ((SettingsActivity) target);
    // Bundle.getParcelable returns null for a missing key, so an absent key resets that field to
    // null.
    t.currentLanguage = state.getParcelable(BASE_KEY + "currentLanguage");
    t.currentPreviewLanguage = state.getParcelable(BASE_KEY + "currentPreviewLanguage");
    return parent.restoreInstanceState(t, state);
  }

  @Override public Bundle saveInstanceState(Object target, Bundle outState) {
    SettingsActivity t = ((SettingsActivity) target);
    // The parent, a no-op helper here, is saved first; restore calls it last.
    parent.saveInstanceState(t, outState);
    outState.putParcelable(BASE_KEY + "currentLanguage", t.currentLanguage);
    outState.putParcelable(BASE_KEY + "currentPreviewLanguage", t.currentPreviewLanguage);
    return outState;
  }
}
