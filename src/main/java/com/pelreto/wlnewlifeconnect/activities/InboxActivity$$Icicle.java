/*
 * Writes the activity's firstLaunch flag into a state Bundle and reads it back, under a key made
 * of this class's full name plus the field name; the parent helper does nothing.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;

import icepick.StateHelper;

public class InboxActivity$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.activities.InboxActivity$$Icicle.";

  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override public Bundle restoreInstanceState(Object o, Bundle savedInstanceState) {
    InboxActivity target = (InboxActivity) o;
    // With no saved state firstLaunch keeps its initial value; a Bundle lacking the key yields
    // false.
    if (savedInstanceState == null) return null;
    target.firstLaunch = savedInstanceState.getBoolean(BASE_KEY + "firstLaunch");
    return parent.restoreInstanceState(target, savedInstanceState);
  }

  @Override public Bundle saveInstanceState(Object o, Bundle savedInstanceState) {
    InboxActivity target = (InboxActivity) o;
    parent.saveInstanceState(target, savedInstanceState);
    savedInstanceState.putBoolean(BASE_KEY + "firstLaunch", target.firstLaunch);
    return savedInstanceState;
  }
}
