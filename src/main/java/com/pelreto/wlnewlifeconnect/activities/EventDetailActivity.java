/*
 * Shows one event passed in the launch intent and turns its fields into actions. onCreate reads
 * the Event extra, fills the title, HTML description and formatted date, then calls
 * setupContactView, setupTimeView and setupLocationView; each fills its section or hides it and
 * re-anchors the layout. Clicks on the map, calendar and website buttons reach onClick. The
 * contact email and phone are ClickableSpans that call back into textLinkClicked, and the phone
 * path goes through a confirmation dialog to onActionConfirmed. Every handler reads the shared
 * event field, so onCreate must set it before any of them run.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Event;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class EventDetailActivity extends BaseActivity implements View.OnClickListener,
        StyledConfirmationDialog.ConfirmationDialogListener {

    /**
     * Key for the Parcelable Event that createLaunchIntent puts; onCreate calls finish() when the
     * extra is absent.
     */
    public static final String EXTRA_EVENT = "com.pelreto.android.event_id";

    /**
     * Tags carried by SimpleLinkSpan so textLinkClicked can tell whether the email span or the
     * phone span was tapped.
     */
    private static final int TAG_EMAIL = 0;
    private static final int TAG_PHONE = 1;

    // UI
    TextView contactView;

    // Objects
    Event event;

    /**
     * Building the intent here keeps the extra key in step with the getParcelableExtra call in
     * onCreate.
     */
    public static Intent createLaunchIntent(Context context, Event event) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra(EXTRA_EVENT, event);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.event_detail);
        setTitle(R.string.events);

        // finish() only schedules the close, so the else branch is what keeps the rest of setup
        // from running without an event.
        if (!getIntent().hasExtra(EXTRA_EVENT)) {
            Trace.error("Can't start EventDetailActivity without required extra, this isn't happening");
            finish();
        } else {
            event = getIntent().getParcelableExtra(EXTRA_EVENT);
            Trace.debug("Showing event detail for: %s", event.getName());

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            TextView descriptionView = (TextView) findViewById(R.id.description);

            ((TextView) findViewById(R.id.event_title)).setText(event.getName());
            // Newlines become <br /> before Html.fromHtml, because HTML parsing folds raw line
            // breaks into spaces.
            descriptionView.setText(Html.fromHtml(event.getDescription().replace("\n", "<br />")));
            TypefaceHelper.makeRobotoLight(descriptionView);

            setupContactView();

            // date
            SimpleDateFormat df = new SimpleDateFormat("EEE. MMMM d, yyyy");
            // The pattern gives an abbreviated weekday with a dot, the full month name, an
            // unpadded day and a four-digit year, all in the device's default locale.
            String dateText = df.format(event.getDateAsDate());
            ((TextView) findViewById(R.id.date_contents)).setText(dateText);

            setupTimeView();
            setupLocationView();

            // manage typography
            TypefaceHelper.makeRobotoMedium(this,
                    R.id.contact_us_header, R.id.date_header, R.id.time_header, R.id.location_header);
            TypefaceHelper.makeRobotoLight(this,
                    R.id.date_contents, R.id.time_contents, R.id.location_contents);

            // Both buttons go to this activity's onClick, which switches on the view id.
            findViewById(R.id.event_add_to_calendar).setOnClickListener(this);
            findViewById(R.id.event_visit_site).setOnClickListener(this);

            // Hide Visit Site on empty url
            if (event.getUrl() == null || event.getUrl().length() == 0 || event.getUrl().equals("http://"))
                findViewById(R.id.event_visit_site).setVisibility(View.GONE);
        }
    }

    /**
     * The action-bar home (up) item just closes this screen; any other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * Builds one spannable text of up to three lines (name, email, phone). Each line is added only
     * when its value is non-null and non-empty, and a newline goes only between lines that exist.
     * When all three are missing, the section is hidden.
     */
    void setupContactView() {
        contactView = (TextView) findViewById(R.id.event_contact);

        SpannableStringBuilder sb = new SpannableStringBuilder();

        if (event.getContactName() != null && event.getContactName().length() > 0) {
            sb.append(event.getContactName());
            // The colour span starts at offset 0 because the name, when present, is always
            // appended first.
            sb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.primary_accent)), 0,
                    event.getContactName().length(), 0);
        }

        if (event.getContactEmail() != null && event.getContactEmail().length() > 0) {
            if (sb.length() > 0) sb.append("\n");

            // Offsets are taken after the separator. With a 10-character name, the newline sits at
            // 10, so a 12-character email starts at 11 and its span ends at 23.
            int startPos = sb.length();
            sb.append(event.getContactEmail());
            SimpleLinkSpan emailSpan = new SimpleLinkSpan(this, TAG_EMAIL);
            sb.setSpan(emailSpan, startPos, event.getContactEmail().length() + startPos, 0);
        }

        if (event.getContactPhone() != null && event.getContactPhone().length() > 0) {
            if (sb.length() > 0) sb.append("\n");

            int startPos = sb.length();
            sb.append(event.getContactPhone());
            SimpleLinkSpan phoneSpan = new SimpleLinkSpan(this, TAG_PHONE);
            sb.setSpan(phoneSpan, startPos, event.getContactPhone().length() + startPos, 0);
        }

        // Hide contact info if empty
        if (sb.length() > 0) {
            // LinkMovementMethod lets taps reach SimpleLinkSpan.onClick; without it the spans are
            // drawn but never fire.
            contactView.setText(sb, TextView.BufferType.SPANNABLE);
            contactView.setClickable(true);
            contactView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            findViewById(R.id.contact_us_header).setVisibility(View.GONE);
            findViewById(R.id.event_contact).setVisibility(View.GONE);
            // set through divider to sit under description if we have no contact
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) findViewById(R.id.description_divider).getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.description);
        }
    }

    /**
     * The section is shown only when both the location name and the address are non-empty. The
     * name is what appears on screen, while the address is what onClick sends to the map.
     */
    void setupLocationView() {

        if (event.getLocationName() != null && event.getLocationName().length() > 0 &&
                event.getLocationAddress() != null && event.getLocationAddress().length() > 0) {

            TextView locationContents = (TextView) findViewById(R.id.location_contents);
            locationContents.setText(event.getLocationName());
            locationContents.setClickable(true);
            // The text and the caret share one case in onClick, so tapping either one opens the
            // map.
            locationContents.setOnClickListener(this);

            findViewById(R.id.location_caret).setOnClickListener(this);
            findViewById(R.id.location_caret).setClickable(true);

        } else {
            findViewById(R.id.location_header).setVisibility(View.GONE);
            findViewById(R.id.location_divider).setVisibility(View.GONE);
            findViewById(R.id.location_contents).setVisibility(View.GONE);
            findViewById(R.id.location_caret).setVisibility(View.GONE);
            // set through footer to sit under time
            RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) findViewById(R.id.location_footer).getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.time_header);
        }
    }

    /**
     * With no start time, time_contents keeps its layout text, and an end time alone is never
     * shown. With both times, "09:00" and "11:30" give "9:00 AM - 11:30 AM" in an English locale.
     */
    void setupTimeView() {
        if (event.getStartTime() != null && event.getStartTime().length() != 0) {

            StringBuilder timeText = new StringBuilder();
            timeText.append(prettyTime(event.getStartTime()));

            if (event.getEndTime() != null && event.getEndTime().length() > 0) {
                timeText.append(" - ");
                timeText.append(prettyTime(event.getEndTime()));
            }

            ((TextView) findViewById(R.id.time_contents)).setText(timeText.toString());
        }
    }

    /**
     * Only a five-character value is reformatted. The substrings skip index 2, so "14:30" gives
     * hour 14 and minute 30, which prints as "2:30 PM" in an English locale. Any other length, or
     * digits that fail to parse, returns the input unchanged.
     */
    String prettyTime(String originalTime) {
        try {
            if (originalTime.length() == 5) {

                int hour = Integer.parseInt(originalTime.substring(0, 2));
                int minute = Integer.parseInt(originalTime.substring(3, 5));

                SimpleDateFormat df = new SimpleDateFormat("h:mm a");
                Calendar cal = Calendar.getInstance();
                // Only the hour and minute matter on the current-time calendar, because the
                // pattern prints just the time.
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                originalTime = df.format((cal.getTime()));
            }
        } catch (NumberFormatException e) {
            Trace.warn("Couldn't prettify time, not in correct format?  Time: \"%s\"", originalTime);
        }

        return originalTime;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The address, not the location name, is URL-encoded into a geo: query for the map app
            // to search; URLEncoder turns spaces into '+'.
            case R.id.location_contents:
            case R.id.location_caret:
                try {
                    String query = String.format("geo:0,0?q=%s",
                            URLEncoder.encode(event.getLocationAddress(), "UTF-8"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(query));
                    startActivity(intent);
                } catch (UnsupportedEncodingException e) {
                    // shouldn't happen; everything's UTF-8!
                }
                break;

            case R.id.event_add_to_calendar:
                fireCalendarIntent();
                break;

            case R.id.event_visit_site:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(event.getUrl()));
                startActivity(intent);
                break;
        }
    }

    /**
     * Opens the calendar app's insert screen prefilled from the event. The email and location
     * extras are added only when they are non-empty; the others are always put.
     */
    void fireCalendarIntent() {

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        // A missing or malformed time yields 0 from getEventTimeInMillis; without an end time none
        // is sent, and the calendar app picks the end itself.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, getEventTimeInMillis(event.getStartTime()));
        long endTime = getEventTimeInMillis(event.getEndTime());
        if (endTime > 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime);
        }
        intent.putExtra(Events.ALL_DAY, false);
        intent.putExtra(Events.TITLE, event.getName());
        // Html.fromHtml(...).toString() strips markup so the calendar gets plain text.
        intent.putExtra(Events.DESCRIPTION, Html.fromHtml(event.getDescription()).toString());
        intent.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
        intent.putExtra(Events.ACCESS_LEVEL, Events.ACCESS_PRIVATE);
        if (event.getContactEmail() != null && event.getContactEmail().length() > 0) {
            intent.putExtra(Intent.EXTRA_EMAIL, event.getContactEmail());
        }
        if (event.getLocationAddress() != null && event.getLocationAddress().length() > 0) {
            intent.putExtra(Events.EVENT_LOCATION, event.getLocationAddress());
        }
        startActivity(intent);
    }

    /**
     * Merges the event's date with an "HH:mm" piece. The calendar starts at the event date, then
     * the hour, minute and second are overwritten, so "19:00" gives that date at 19:00:00 in the
     * device time zone. Null input, a wrong length or unparsable digits return 0, which
     * fireCalendarIntent treats as no time.
     */
    long getEventTimeInMillis(String timePiece) {

        long timeInMillis = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(event.getDateAsDate());

        try {
            if (timePiece != null && timePiece.length() == 5) {

                int hour = Integer.parseInt(timePiece.substring(0, 2));
                int minute = Integer.parseInt(timePiece.substring(3, 5));
                cal.set(Calendar.HOUR_OF_DAY, hour);
                cal.set(Calendar.MINUTE, minute);
                cal.set(Calendar.SECOND, 0);
                timeInMillis = cal.getTime().getTime();
            }
        } catch (NumberFormatException e) {
            Trace.warn("Couldn't parse time, not in correct format?  Time: \"%s\"", timePiece);
        }

        return timeInMillis;
    }

    /**
     * SimpleLinkSpan calls this with its tag. The click sound is played here by hand because a
     * span handled the tap, not a view click.
     */
    void textLinkClicked(int tag) {
        contactView.playSoundEffect(SoundEffectConstants.CLICK);
        switch (tag) {
            case TAG_EMAIL:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{event.getContactEmail()});
                startActivity(Intent.createChooser(intent, ""));
                break;

            case TAG_PHONE:
                // The number is formatted into the confirm_phone text, and the same string id also
                // goes to the dialog as its id. The call is placed only after the user confirms,
                // in onActionConfirmed.
                String contents = String.format(getString(R.string.confirm_phone), event.getContactPhone());
                StyledConfirmationDialog.showStyledConfirmation(this, contents, R.string.confirm_phone, this, null);
                break;
        }
    }

    /**
     * The phone confirmation is the only dialog this activity opens, so the arguments go unchecked
     * and confirming always dials the contact phone.
     */
    @Override
    public void onActionConfirmed(int contentsStringID, Object tag) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse(String.format("tel:%s", event.getContactPhone())));
        startActivity(callIntent);
    }

    // Wrapper class for the span
    private static class SimpleLinkSpan extends ClickableSpan {

        /**
         * Chooses the action textLinkClicked takes: TAG_EMAIL or TAG_PHONE.
         */
        private int tag;
        /**
         * The class is static, so this field is its only route to the activity that handles the
         * tap.
         */
        private EventDetailActivity owner;

        public SimpleLinkSpan(EventDetailActivity owner, int tag) {
            this.tag = tag;
            this.owner = owner;
        }

        @Override
        public void onClick(View widget) {
            owner.textLinkClicked(tag);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Ninja it up and do nothing - eliminates link-style format
        }
    }
}
