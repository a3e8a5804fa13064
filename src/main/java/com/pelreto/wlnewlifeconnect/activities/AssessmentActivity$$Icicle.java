/*
 * Saves and restores AssessmentActivity's answer state in a Bundle so an in-progress assessment
 * survives the activity being recreated. Each field is stored under BASE_KEY plus the field name,
 * and restore reads the same keys back in the same form. The parent helper is the no-op one, so it
 * adds nothing in either direction.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;

import icepick.StateHelper;

/**
 * THIS CLASS WAS AUTO-GENERATED! DO NOT MODIFY!
 * 
 * Instead, annotate fields with @Icicle OR implement
 * your StateHelper class manually if more control is required.
 */
public class AssessmentActivity$$Icicle implements StateHelper<Bundle> {
  private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.activities.AssessmentActivity$$Icicle.";
  
  private final StateHelper<Bundle> parent;
  
  @SuppressWarnings("unchecked")
  public AssessmentActivity$$Icicle() {
    parent = (StateHelper<Bundle>) StateHelper.NO_OP;
    
  }
  
  @Override public Bundle restoreInstanceState(Object object, Bundle savedInstanceState) {
    final AssessmentActivity target = (AssessmentActivity) object;
    // A null Bundle means a fresh start: the target's fields keep their defaults and null is
    // returned.
    if (savedInstanceState == null) {
      return null;
    }
    // Bundle.getInt returns 0 for a missing key, so a field with no saved entry comes back as 0,
    // not null.
    target.engagement = savedInstanceState.getInt(BASE_KEY + "engagement");
    target.religion = savedInstanceState.getString(BASE_KEY + "religion");
    target.spiritualLife = savedInstanceState.getInt(BASE_KEY + "spiritualLife");
    target.afterDeath = savedInstanceState.getInt(BASE_KEY + "afterDeath");
    // Restoring maxQuestionIndex lets getNextQuestion continue from the last question it handed
    // out instead of starting again at -1.
    target.maxQuestionIndex = savedInstanceState.getInt(BASE_KEY + "maxQuestionIndex");
    return parent.restoreInstanceState(target, savedInstanceState);    
  }
  
  @Override public Bundle saveInstanceState(Object object, Bundle savedInstanceState) {
    final AssessmentActivity target = (AssessmentActivity) object;
    parent.saveInstanceState(target, savedInstanceState);
    savedInstanceState.putInt(BASE_KEY + "engagement", target.engagement);
    savedInstanceState.putString(BASE_KEY + "religion", target.religion);
    savedInstanceState.putInt(BASE_KEY + "spiritualLife", target.spiritualLife);
    savedInstanceState.putInt(BASE_KEY + "afterDeath", target.afterDeath);
    savedInstanceState.putInt(BASE_KEY + "maxQuestionIndex", target.maxQuestionIndex);
    
    return savedInstanceState;
  }
}
