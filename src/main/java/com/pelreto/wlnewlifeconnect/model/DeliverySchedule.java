package com.pelreto.wlnewlifeconnect.model;

import org.joda.time.LocalTime;

/**
 * A daily time at which messages are delivered. Two schedules are equal when their start times
 * are, and they sort by start time.
 */
public class DeliverySchedule implements Comparable<DeliverySchedule> {
    private LocalTime startTime;

    public LocalTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalTime startTime) {
        this.startTime = startTime;
    }

    @Override
    public int compareTo(DeliverySchedule another) {
        return this.startTime.compareTo(another.startTime);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DeliverySchedule)) {
            return false;
        }
        LocalTime otherTime = ((DeliverySchedule) o).startTime;
        return startTime == null ? otherTime == null : startTime.equals(otherTime);
    }

    @Override
    public int hashCode() {
        return startTime == null ? 0 : startTime.hashCode();
    }
}
