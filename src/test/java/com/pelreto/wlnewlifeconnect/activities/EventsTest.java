/*
 * Tests the events list and event detail screens against the stub server: the list shows the
 * organization's events with their dates, and tapping one builds EventDetailActivity from the
 * started intent, whose location, contact links, calendar and site actions each start an intent
 * checked here. Other tests cover a user with no organization, who gets a dialog leading to
 * Settings even when events are cached; events cached in Singleton being listed when the screen is
 * created; a failed fetch; and an event with no end time. Tests that set the Singleton cache or
 * take a server route down undo it in a finally block, so that state does not carry into later
 * tests.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.managers.EventManager;
import com.pelreto.wlnewlifeconnect.model.Event;
import com.pelreto.wlnewlifeconnect.model.Singleton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import server.StubServer;

public class EventsTest extends AppTest {

    @Test
    public void listsTheOrganizationsEventsAndActsOnOne() {
        signIn(newUser());
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        ListView events = (ListView) list.findViewById(R.id.list);
        waitFor(() -> events.getAdapter() != null);
        // The dinner event falls seven days from now, so the expected date is built from today's
        // date in the default locale.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        String date = new SimpleDateFormat("EEE. MMMM d, yyyy").format(day.getTime());
        String shown = screenText(list);
        // The date line follows the dinner's title, and the next event's title follows at once.
        assertTrue(shown, shown.contains("Community dinner\n" + date + "\nMorning prayer\n"));

        shadowOf(events).clickFirstItemContainingText("Community dinner");
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shown = screenText(activity);
        assertTrue(shown, shown.contains("Community dinner\nDinner and conversation.\nEveryone is welcome.\n"));
        assertTrue(shown, shown.contains("Ann Lee\nann@newlife.example.org\n555-0188\n"));
        assertTrue(shown, shown.contains(date + "\n") && shown.contains("6:30 PM - 8:00 PM\n") && shown.contains("Fellowship hall\n"));

        activity.findViewById(R.id.location_contents).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent is a geo URI with the street address as its query, spaces written as plus
        // signs.
        assertEquals("geo:0,0?q=1+Main+Street", map.getDataString());

        TextView contact = (TextView) activity.findViewById(R.id.event_contact);
        // tapLink comes from OrgDetailActivityTest and clicks the link over the given text.
        OrgDetailActivityTest.tapLink(contact, "ann@newlife.example.org");
        Intent email = shadowOf(activity).getNextStartedActivity();
        // The email address opens a chooser wrapping a SEND intent addressed to that one
        // recipient.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent send = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("ann@newlife.example.org", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        OrgDetailActivityTest.tapLink(contact, "555-0188");
        // The phone number first asks for confirmation; the call starts only after the positive
        // button and an idle looper.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call 555-0188?", ((TextView) shadowOf(confirm).getView()).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0188", call.getDataString());

        activity.findViewById(R.id.event_add_to_calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Community dinner", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("1 Main Street", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // The calendar begins at 18:30 on the event's day and ends 90 minutes later, matching the
        // 6:30 PM - 8:00 PM shown.
        day.set(Calendar.HOUR_OF_DAY, 18);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(day.getTimeInMillis() + 90 * 60000, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        activity.findViewById(R.id.event_visit_site).performClick();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://newlife.example.org/dinner", site.getDataString());
    }

    @Test
    public void aUserWithNoOrganizationIsPointedToSettings() {
        StubServer.User user = newUser();
        user.organizationId = 0;
        signIn(user);
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        // With no organization the dialog appears during creation, with no server wait.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.events_no_org), ((TextView) shadowOf(dialog).getView()).getText().toString());
        // Both the list and the no-events text stay invisible behind the dialog.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.list).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.no_events).getVisibility());
        assertEquals(list.getString(R.string.events_no_org_goto), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity, Settings, is started by the dialog's button.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void cachedEventsAreListed() {
        signIn(newUser());
        final List<List<Event>> fetched = new ArrayList<>();
        // The events are fetched through EventManager first, so the cache holds the same list the
        // server gives.
        EventManager.getInstance().getEvents(new Callback<List<Event>>() {
            @Override
            public void success(List<Event> events, Response response) {
                fetched.add(events);
            }

            @Override
            public void failure(RetrofitError error) {
                throw new AssertionError(error);
            }
        });
        waitFor(() -> !fetched.isEmpty());
        Singleton.get().setEvents(fetched.get(0));
        try {
            // The list is checked right after setup with no waiting, so it has to come from the
            // cache.
            EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
            assertEquals(View.VISIBLE, list.findViewById(R.id.list).getVisibility());
            assertTrue(screenText(list).contains("Community dinner\n"));
        } finally {
            Singleton.get().setEvents(null);
        }
    }

    @Test
    public void aUserWithNoOrganizationIsPointedToSettingsOverCachedEvents() {
        StubServer.User user = newUser();
        user.organizationId = 0;
        signIn(user);
        // Even a cached list, here empty, does not skip the dialog for a user without an
        // organization.
        Singleton.get().setEvents(new ArrayList<Event>());
        try {
            EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(list.getString(R.string.events_no_org), ((TextView) shadowOf(dialog).getView()).getText().toString());
        } finally {
            Singleton.get().setEvents(null);
        }
    }

    @Test
    public void aFailedFetchSaysSo() {
        signIn(newUser());
        // setDown makes the stub server fail that route until it is reset in the finally block.
        server().setDown("GET /api/v5/events", true);
        try {
            EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
            waitFor(() -> list.getString(R.string.error_communicating).equals(ShadowToast.getTextOfLatestToast()));
            // After a failed fetch the no-events text stays hidden; only the error_communicating
            // toast reports the failure.
            assertEquals(View.INVISIBLE, list.findViewById(R.id.no_events).getVisibility());
        } finally {
            server().setDown("GET /api/v5/events", false);
        }
    }

    @Test
    public void anEventWithoutEndTimeGoesToTheCalendarWithoutOne() {
        signIn(newUser());
        EventListActivity list = Robolectric.buildActivity(EventListActivity.class).setup().get();
        ListView events = (ListView) list.findViewById(R.id.list);
        waitFor(() -> events.getAdapter() != null);
        shadowOf(events).clickFirstItemContainingText("Evening vigil");
        EventDetailActivity activity = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The vigil has no end time, so only its start is shown.
        assertTrue(screenText(activity).contains("9:00 PM\n"));

        activity.findViewById(R.id.event_add_to_calendar).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        Calendar day = Calendar.getInstance();
        // The vigil falls 21 days from now at 21:00.
        day.add(Calendar.DAY_OF_MONTH, 21);
        day.set(Calendar.HOUR_OF_DAY, 21);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // No end time is passed to the calendar when the event has none.
        assertFalse(calendar.hasExtra(CalendarContract.EXTRA_EVENT_END_TIME));
    }
}
