/*
 * Keeps one lazily created shared instance holding the organizations and events lists, so
 * different parts of the app read the same data without passing it around. setOrganizations also
 * links each message track back to its owning organization, and getEventById searches the stored
 * events.
 */
package com.pelreto.wlnewlifeconnect.model;

import com.pelreto.wlnewlifeconnect.util.Trace;

import java.util.List;

/**
 * Singleton for sharing info
 *
 */
public class Singleton {

    private static Singleton me = null;
    private List<Organization> organizations = null;
    private List<Event> events = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static Singleton get() {
        if (null == Singleton.me) {
            Singleton.me = new Singleton();
        }
        return Singleton.me;
    }

    public List<Event> getEvents() {
        return events;
    }

    public boolean hasEvents() {
        return this.events != null;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public Event getEventById(int eventID) {
        Event retval = null;

        // setEvents must have run with a non-null list first, since the loop reads events
        // directly; hasEvents reports whether it has. Returns the first event whose id matches, or
        // null.
        for (Event oneEvent : this.events) {
            if (oneEvent.getId() == eventID) {
                retval = oneEvent;
                break;
            }
        }

        if (retval == null) {
            Trace.warn("Unable to find event by id (%d), this may end badly", eventID);
        }

        return retval;
    }

    /**
     * Set the organizations and link each of their tracks back to the organization.
     */
    public void setOrganizations(List<Organization> organizations) {

        this.organizations = organizations;

        for (Organization oneOrg: organizations) {
            if (oneOrg.getMessageTracks() != null) {
                for (Track oneTrack: oneOrg.getMessageTracks()) {
                    oneTrack.setParent(oneOrg);
                }
            }
        }
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

}
