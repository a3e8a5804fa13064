/*
 * Saves selectedIndex of QuestionFragment into a Bundle and restores it under a key prefixed with
 * this class's name. Save and restore both delegate to a no-op parent helper, so selectedIndex is
 * the only state this helper handles.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.os.Bundle;

import icepick.StateHelper;

// Generated code from Icepick. Do not modify!
public class QuestionFragment$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.fragments.QuestionFragment$$Icicle.";
  private final StateHelper<Bundle> parent = (StateHelper<Bundle>) StateHelper.NO_OP;

  @Override
  public Bundle restoreInstanceState(Object obj, Bundle savedInstanceState) {
    QuestionFragment object = (QuestionFragment) obj;
    // With no saved bundle, restore returns early and leaves selectedIndex as it was, for example
    // the value taken from fragment arguments.
    if (savedInstanceState == null) {
      return null;
    }
    // Bundle.getInt yields 0 when the key is absent, so a bundle written by another code path
    // restores index 0 rather than -1.
    object.selectedIndex = savedInstanceState.getInt(BASE_KEY + "selectedIndex");
    return parent.restoreInstanceState(object, savedInstanceState);
  }

  @Override
  public Bundle saveInstanceState(Object obj, Bundle outState) {
    QuestionFragment object = (QuestionFragment) obj;
    parent.saveInstanceState(object, outState);
    outState.putInt(BASE_KEY + "selectedIndex", object.selectedIndex);
    return outState;
  }
}
