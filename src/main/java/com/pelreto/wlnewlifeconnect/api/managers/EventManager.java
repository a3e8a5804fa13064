/*
 * Fetches the event list from the Events rest service, reading the auth token from UserManager at
 * call time; the single instance and its service are built when the class loads.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.service.Events;
import com.pelreto.wlnewlifeconnect.model.Event;

import java.util.List;

import retrofit.Callback;

public class EventManager {

    private static EventManager mInstance = new EventManager();
    private Events eventsServices = PelreToApi.getInstance().getRestAdapter().create(Events.class);

    private EventManager() {
    }

    public static EventManager getInstance() {
        return mInstance;
    }

    public void getEvents(Callback<List<Event>> eventListCallback) {
        eventsServices.getEvents(UserManager.getInstance().getAuthToken(), eventListCallback);
    }
}
