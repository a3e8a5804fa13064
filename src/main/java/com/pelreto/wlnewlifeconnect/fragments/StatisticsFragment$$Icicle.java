/*
 * Saves and restores StatisticsFragment's messageStatistics field in a Bundle, as a Parcelable
 * under BASE_KEY plus the field name. Each call also goes through a parent helper: first when
 * saving, last when restoring.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.os.Bundle;

import com.pelreto.wlnewlifeconnect.model.MessageStatistics;

import icepick.StateHelper;

public class StatisticsFragment$$Icicle implements StateHelper<Bundle> {
    /**
     * Key prefix for this class; both methods must append the same field name, or the value won't
     * survive a round trip.
     */
    private static final String BASE_KEY = "com.pelreto.wlnewlifeconnect.fragments.StatisticsFragment$$Icicle.";
    private final StateHelper<Bundle> parent = (StateHelper<Bundle>) NO_OP;

    public Bundle restoreInstanceState(Object target, Bundle inState) {
        // A null bundle leaves the target's field untouched.
        if (inState == null) return null;
        StatisticsFragment t = (StatisticsFragment) target;
        t.messageStatistics = (MessageStatistics) inState.getParcelable(BASE_KEY + "messageStatistics");
        return parent.restoreInstanceState(t, inState);
    }

    public Bundle saveInstanceState(Object target, Bundle outState) {
        StatisticsFragment t = (StatisticsFragment) target;
        parent.saveInstanceState(t, outState);
        outState.putParcelable(BASE_KEY + "messageStatistics", t.messageStatistics);
        return outState;
    }
}
