/*
 * Robolectric tests of the message detail screen, reached the way a user reaches it: each test
 * makes a stub-server user, opens the inbox with helpers from InboxActivityTest, taps a row and
 * builds ContentActivity from the intent that tap starts. Assertions check both the screen and the
 * stub server's record of the delivered message, polling with waitFor because those effects arrive
 * asynchronously. The inbox stays open while a message is shown, so its rows are also checked for
 * changes made on the detail screen. The static helpers here (openMessage, text, shown,
 * optionsMenu, iconOf, writeNote) are reachable from other tests in the package.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.confirm;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.delivered;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.openInbox;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.row;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.subscribe;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.titles;
import static com.pelreto.wlnewlifeconnect.activities.InboxActivityTest.unread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcel;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.fragments.ContentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import server.StubServer;

public class ContentActivityTest extends AppTest {

    /** Taps the message's row in the inbox and opens the screen that the tap starts. */
    public static ContentActivity openMessage(InboxActivity inbox, String title) {
        // tap only captures the intent the inbox started; nothing is launched until it is checked
        // to target ContentActivity and rebuilt below.
        Intent intent = tap(inbox, title);
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // Android hands the new activity a copy of the intent, as it passes through a Parcel.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The read position must go back to the start before createFromParcel, or unmarshalling
        // would begin past the written data.
        parcel.setDataPosition(0);
        // setup() drives the activity through create, start, resume and visible, so its views and
        // menu exist when it is returned.
        return Robolectric.buildActivity(ContentActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    static String text(Activity activity, int id) {
        // Fails with a ClassCastException if the id is not a TextView and a NullPointerException
        // if no such view exists.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int shown(Activity activity, int id) {
        // Gives one of View.VISIBLE, View.INVISIBLE or View.GONE, which tests compare against
        // those constants.
        return activity.findViewById(id).getVisibility();
    }

    /** The options menu behind the action bar's items, as the user taps them. */
    static Menu optionsMenu(Activity activity) {
        // Reads the menu from the window's view tree instead of the activity's menu callbacks, so
        // items are the ones the action bar actually holds.
        return findMenu(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order: the first ActionMenuView found wins, and null comes back
     * when the tree has none.
     */
    private static Menu findMenu(View view) {
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        // The instanceof test in the loop condition makes a plain view run zero iterations instead
        // of failing the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = findMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    static int iconOf(MenuItem item) {
        // Yields the drawable resource id the icon was inflated from, which tests compare with
        // R.drawable values to tell star states apart.
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    /** Opens the note editor with the pencil, types the note and leaves with Back; gives the text it was opened with. */
    static String writeNote(ContentActivity content, String note) {
        content.findViewById(R.id.notesButton).performClick();
        // The pencil opens a dialog, and the latest dialog Robolectric tracked is taken as that
        // editor.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The editor is assumed to be the first child of the dialog's content frame.
        EditText edit = (EditText) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The old text is captured before being overwritten, so callers can check what the editor
        // was opened with.
        String before = edit.getText().toString();
        edit.setText(note);
        // Back is sent only once the field has focus and has been laid out, so the dialog is fully
        // shown when the key arrives.
        waitFor(() -> edit.isFocused() && edit.getHeight() > 0);
        // The key goes through dispatchKeyEventPreIme, the route a key takes before any input
        // method sees it; a single key-down there must close the dialog, as the next line checks.
        dialog.getWindow().getDecorView().dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        return before;
    }

    @Test
    public void readingShowsTheMessageAndMarksItRead() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInbox(user);
        // The new user's inbox holds two messages; the test waits until both rows are present
        // before tapping one.
        waitFor(() -> titles(inbox).size() == 2);
        assertTrue(unread(inbox, "Welcome"));
        ContentActivity content = openMessage(inbox, "Welcome");

        assertEquals("Welcome", text(content, R.id.textDetailTitle));
        assertEquals("What are you thankful for today?", text(content, R.id.textMessageQuestion));
        TextView body = (TextView) content.findViewById(R.id.textMessageContent);
        // The body is a Spanned because the scripture reference inside it carries a clickable
        // span.
        Spanned spanned = (Spanned) body.getText();
        assertEquals("This is the day the Lord has made. Psalm 118:24", spanned.toString());
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("Psalm 118:24", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // Calling onClick on the span directly stands in for a tap on the linked words and should
        // start a VIEW intent for the verse.
        links[0].onClick(body);
        Intent verse = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, verse.getAction());
        assertEquals("https://bible.example.org/psalm/118/24", verse.getDataString());

        ImageView image = (ImageView) content.findViewById(R.id.contentImage);
        assertEquals(View.VISIBLE, image.getVisibility());
        // The image loads asynchronously, so its drawable is awaited before its size is read.
        waitFor(() -> image.getDrawable() != null);
        assertEquals(64, image.getDrawable().getIntrinsicWidth());

        // Opening the message must mark it read on the server, and then the still-open inbox row
        // must drop its unread state; the other message stays unread.
        waitFor(() -> delivered(user, 501).read);
        waitFor(() -> !unread(inbox, "Welcome"));
        assertTrue(unread(inbox, "Daily bread"));
    }

    @Test
    public void favouriteAndRatingAreKeptOnTheServerAndShownOnReopening() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 2);
        ContentActivity content = openMessage(inbox, "Welcome");
        Menu menu = optionsMenu(content);
        // A freshly opened message starts with the inactive star.
        assertEquals(R.drawable.star_menu_inactive, iconOf(menu.findItem(ContentFragment.MENU_FAVORITE)));

        // performIdentifierAction invokes the item as a tap would; the icon flips at once, before
        // the server confirms the favourite.
        menu.performIdentifierAction(ContentFragment.MENU_FAVORITE, 0);
        assertEquals(R.drawable.star_menu_active, iconOf(menu.findItem(ContentFragment.MENU_FAVORITE)));
        waitFor(() -> delivered(user, 501).favorite);
        // Choosing more-like-this stores a true rating, then swaps both rating buttons for the
        // rated_more text.
        content.findViewById(R.id.more_like_this).performClick();
        waitFor(() -> Boolean.TRUE.equals(delivered(user, 501).rating));
        waitFor(() -> shown(content, R.id.rating_done_text) == View.VISIBLE);
        assertEquals(content.getString(R.string.rated_more), text(content, R.id.rating_done_text));
        assertEquals(View.GONE, shown(content, R.id.more_like_this));
        waitFor(() -> row(inbox, "Welcome").findViewById(R.id.favorite_icon).getVisibility() == View.VISIBLE);

        // A second inbox loads from the server, so the favourite icon and the reopened screen show
        // state that was stored there, not state held in memory.
        InboxActivity again = openInbox(user);
        waitFor(() -> titles(again).size() == 2);
        assertEquals(View.VISIBLE, row(again, "Welcome").findViewById(R.id.favorite_icon).getVisibility());
        ContentActivity reopened = openMessage(again, "Welcome");
        assertEquals(R.drawable.star_menu_active, iconOf(optionsMenu(reopened).findItem(ContentFragment.MENU_FAVORITE)));
        assertEquals(content.getString(R.string.rated_more), text(reopened, R.id.rating_done_text));
        // Once rated, the less-like-this button stays hidden on reopening as well.
        assertEquals(View.GONE, shown(reopened, R.id.less_like_this));
    }

    @Test
    public void notesAreSavedAndClearedAndTheNotesTabFollows() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 2);
        ContentActivity content = openMessage(inbox, "Welcome");
        assertEquals(content.getString(R.string.notes_header_empty), text(content, R.id.textNotesHeader));

        // The first note is written into an empty editor.
        assertEquals("", writeNote(content, "Thankful for today"));
        waitFor(() -> "Thankful for today".equals(delivered(user, 501).note));
        assertEquals(content.getString(R.string.notes_header_populated), text(content, R.id.textNotesHeader));
        assertEquals("Thankful for today", text(content, R.id.textNotes));
        // Saving the note also puts the note icon on the inbox row.
        waitFor(() -> row(inbox, "Welcome").findViewById(R.id.note_icon).getVisibility() == View.VISIBLE);

        // The notes tab narrows the inbox to messages that have a note, leaving only this one.
        inbox.findViewById(R.id.notesTab).performClick();
        waitFor(() -> titles(inbox).equals(Arrays.asList("Welcome")));
        ContentActivity again = openMessage(inbox, "Welcome");
        // Reopening shows the stored note in the editor; saving empty text clears it, the server
        // keeps null rather than an empty note, and the message leaves the notes tab.
        assertEquals("Thankful for today", writeNote(again, ""));
        waitFor(() -> delivered(user, 501).note == null);
        assertEquals(content.getString(R.string.notes_header_empty), text(again, R.id.textNotesHeader));
        assertEquals(View.GONE, shown(again, R.id.textNotes));
        waitFor(() -> titles(inbox).isEmpty());
    }

    @Test
    public void whyThisMessageAndShare() throws Exception {
        StubServer.User user = newUser();
        // The user is marked as having taken the assessment with two scores set; the why-this
        // dialog text asserted below is what the screen shows for them.
        user.assessmentTaken = true;
        user.assessmentScores.put("fn_peace", 0);
        user.assessmentScores.put("sg_prayer", 0);
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 2);
        // A mail activity accepting text/plain SEND intents is registered, so the share submenu
        // has exactly one target at index 0.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);
        ContentActivity content = openMessage(inbox, "Welcome");

        content.findViewById(R.id.textMessageWhyThis).performClick();
        // confirm() gives the shown dialog's title and message, which are compared as one string.
        assertEquals(content.getString(R.string.why_this_message_dialog_title)
                + "\n\nThis message was chosen to help you grow in prayer, and to speak to your needs in peace.", confirm());

        Menu menu = optionsMenu(content);
        // Invoking the share item fills its submenu with targets; the first is picked as a tap
        // would.
        menu.performIdentifierAction(ContentFragment.MENU_SHARE, 0);
        Menu targets = menu.findItem(ContentFragment.MENU_SHARE).getSubMenu();
        targets.performIdentifierAction(targets.getItem(0).getItemId(), 0);
        Intent share = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The send intent is explicit, addressed to the chosen target's component.
        assertEquals(mail, share.getComponent());
        // The shared text is the upper-cased title, the message link on the stub server's base URL
        // and a fixed suffix.
        assertEquals("WELCOME " + server().getBaseUrl() + "/messages/501 - shared from New Life Connect",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratingLessAndWhoMayRate() {
        StubServer.User user = newUser();
        signIn(user);
        // subscribe adds a track, so the inbox grows to five messages, among them the track
        // message and the communication message used below.
        subscribe(11);
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 5);

        ContentActivity track = openMessage(inbox, "Still waters");
        assertEquals(View.GONE, shown(track, R.id.more_like_this));
        assertEquals(View.GONE, shown(track, R.id.less_like_this));
        // a message that cannot be annotated loses its notes, why-this and question
        assertEquals(Arrays.asList(View.GONE, View.GONE, View.GONE), Arrays.asList(shown(track, R.id.notesLayout),
                shown(track, R.id.textMessageWhyThis), shown(track, R.id.textMessageQuestion)));
        // A message from a track has no share item at all, so findItem returns null.
        assertEquals(null, optionsMenu(track).findItem(ContentFragment.MENU_SHARE));

        // a communication message keeps its notes but offers no rating
        ContentActivity communication = openMessage(inbox, "Daily bread");
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(shown(communication, R.id.more_like_this),
                shown(communication, R.id.notesLayout)));

        ContentActivity welcome = openMessage(inbox, "Welcome");
        welcome.findViewById(R.id.less_like_this).performClick();
        // Less-like-this stores a false rating, distinct from the null of an unrated message.
        waitFor(() -> Boolean.FALSE.equals(delivered(user, 501).rating));
        waitFor(() -> shown(welcome, R.id.rating_done_text) == View.VISIBLE);
        assertEquals(welcome.getString(R.string.rated_less), text(welcome, R.id.rating_done_text));
    }

    @Test
    public void aRecreatedMessageShowsOneCopy() {
        InboxActivity inbox = openInbox(newUser());
        waitFor(() -> titles(inbox).size() == 2);
        // The intent from an opened message is built again and recreated, which destroys the
        // activity and restores it from saved state.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, openMessage(inbox, "Welcome").getIntent())
                .setup().recreate().get();
        // After recreation the detail container must hold a single child, so the restored fragment
        // is not added a second time.
        assertEquals(1, ((ViewGroup) content.findViewById(R.id.contentitem_detail_container)).getChildCount());
        assertEquals("Welcome", text(content, R.id.textDetailTitle));
    }

    /** The inbox row's tap, as the intent it starts. */
    private static Intent tap(InboxActivity inbox, String title) {
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        View row = row(inbox, title);
        // The row's position comes from the list, so the click carries the same position and id
        // the adapter would report for a real tap.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // getNextStartedActivity removes the intent it returns, so each tap's intent is read once.
        return shadowOf(inbox).getNextStartedActivity();
    }

    @Test
    public void leavingBeforeTheServiceOrTheServerAnswers() {
        StubServer.User user = newUser();
        InboxActivity inbox = openInbox(user);
        waitFor(() -> titles(inbox).size() == 2);
        // The activity is only created, started and resumed, then torn down right after the rating
        // tap, before server replies can arrive.
        ActivityController<ContentActivity> content = Robolectric.buildActivity(ContentActivity.class, tap(inbox, "Welcome"))
                .create().start().resume();
        content.get().findViewById(R.id.more_like_this).performClick();
        content.pause().stop().destroy();
        // The rating and the read mark must still reach the server after the screen is destroyed.
        waitFor(() -> Boolean.TRUE.equals(delivered(user, 501).rating));
        waitFor(() -> !unread(inbox, "Welcome"));
    }

    @Test
    public void oneTapOnTheVideoOpensItOnce() {
        InboxActivity inbox = openInbox(newUser());
        waitFor(() -> titles(inbox).size() == 2);
        // The preview extra is set, and the message's embed URL is changed by reflection on the
        // object held in the intent.
        Intent intent = tap(inbox, "Daily bread").putExtra(ContentActivity.EXTRA_IS_PREVIEW, true);
        ReflectionHelpers.setField(((com.pelreto.wlnewlifeconnect.model.DeliveredMessage) intent
                .getParcelableExtra(ContentActivity.EXTRA_DELIVEREDMESSAGE)).getMessage(), "embedUrl", "//video.example.org/embed/1");
        // The intent goes to the activity without a Parcel round trip, unlike openMessage.
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        ViewGroup layout = (ViewGroup) content.findViewById(R.id.contentRelativeLayout);
        // The embedded video is the last child of the content layout.
        View video = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(video instanceof WebView);
        // A down and an up at the same point 50 ms apart make one tap.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The protocol-relative embed URL is opened with an https scheme.
        assertEquals("https://video.example.org/embed/1", shadowOf(content).getNextStartedActivity().getDataString());
        // A second read returning null shows the tap started exactly one activity.
        assertEquals(null, shadowOf(content).getNextStartedActivity());
    }
}
