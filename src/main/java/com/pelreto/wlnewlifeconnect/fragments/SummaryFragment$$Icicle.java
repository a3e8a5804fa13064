/*
 * Saves and restores SummaryFragment's assessmentScoreSummary field in a Bundle, as a Parcelable
 * under BASE_KEY plus the field name. Each call also goes through a parent helper: first when
 * saving, last when restoring.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.os.Bundle;

import com.pelreto.wlnewlifeconnect.model.AssessmentScoreSummary;

import icepick.StateHelper;

public class SummaryFragment$$Icicle implements StateHelper<Bundle> {
    /**
     * Key prefix for this class; save and restore must append the same field name, or the value is
     * lost.
     */
    private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.fragments.SummaryFragment$$Icicle.";
    private final StateHelper<Bundle> parent = (StateHelper<Bundle>) NO_OP;

    public Bundle restoreInstanceState(Object target, Bundle inState) {
        // A null bundle leaves the target's field untouched.
        if (inState == null) return null;
        SummaryFragment t = (SummaryFragment) target;
        t.assessmentScoreSummary = (AssessmentScoreSummary) inState.getParcelable(BASE_KEY + "assessmentScoreSummary");
        return parent.restoreInstanceState(t, inState);
    }

    public Bundle saveInstanceState(Object target, Bundle outState) {
        SummaryFragment t = (SummaryFragment) target;
        parent.saveInstanceState(t, outState);
        outState.putParcelable(BASE_KEY + "assessmentScoreSummary", t.assessmentScoreSummary);
        return outState;
    }
}
