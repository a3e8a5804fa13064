/*
 * Drives SettingsActivity under Robolectric against the stub server. Each test signs a fresh user
 * in, opens the screen, and edits it through its real views and dialogs. It then checks the stub
 * user's stored fields or the screens launched next. Saving happens when the screen is left by
 * back or up, so any assertion about saved values waits for the activity to finish first. The font
 * and language tests follow the change into other activities by building each one from the intent
 * the previous one started.
 */
package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class SettingsActivityTest extends AppTest {

    /**
     * Signs the user in before building, because the screen loads that user's settings. setup()
     * runs create, start and resume. The wait lets the latest dialog, shown during that load,
     * close before a test touches the fields.
     */
    private static ActivityController<SettingsActivity> open(StubServer.User user) {
        signIn(user);
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return controller;
    }

    @Test
    public void showsAndSavesTheUsersSettings() {
        StubServer.User user = newUser();
        user.gender = "Female";
        user.birthday = "1980-04-02";
        SettingsActivity activity = open(user).get();
        String text = screenText(activity);
        // Checks the loaded values as displayed: the stored birthday 1980-04-02 appears as
        // 04/02/1980, next to the language and font labels English and Normal.
        for (String shown : new String[] {"Test User", user.email, "Female", "04/02/1980", "English", "Normal"}) {
            assertTrue(shown, text.contains(shown));
        }

        ((EditText) activity.findViewById(R.id.editSettingsName)).setText("New Name");
        ((EditText) activity.findViewById(R.id.editSettingsEmail)).setText("new." + user.email);
        ((Spinner) activity.findViewById(R.id.spinnerSettingsGender)).setSelection(0);
        // The date of birth is a spinner that opens a DatePickerDialog when clicked. The month
        // argument is zero-based, so 11 is December and the display becomes 12/24/1975.
        activity.findViewById(R.id.spinnerSettingsDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1975, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the picker's date-set callback before the screen text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(activity).contains("12/24/1975"));
        // Back is what saves, and the values reach the stub user only once the activity finishes.
        // The expectations show that gender position 0 is Male and that the server keeps dates as
        // yyyy-MM-dd.
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals("New Name", user.name);
        assertEquals("Male", user.gender);
        assertEquals("1975-12-24", user.birthday);
        assertTrue(user.email.startsWith("new."));
    }

    @Test
    public void invalidInputKeepsTheScreenOpenAndUpSaves() {
        StubServer.User user = newUser();
        SettingsActivity activity = open(user).get();
        EditText email = (EditText) activity.findViewById(R.id.editSettingsEmail);
        EditText name = (EditText) activity.findViewById(R.id.editSettingsName);
        // Both fields are made invalid at once. The test checks the email error after the first
        // back press and the name error only after the email is fixed, and the screen stays open
        // both times.
        email.setText("not-an-address");
        name.setText("");
        activity.onBackPressed();
        // Idling first means any posted save or finish would already have run, so the isFinishing
        // check is meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(email.getError());

        email.setText(user.email);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNotNull(name.getError());

        name.setText("Up Name");
        // The toolbar's up item, android.R.id.home, takes the same save path as back once the
        // fields are valid.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        waitFor(activity::isFinishing);
        assertEquals("Up Name", user.name);
    }

    @Test
    public void fontSizeAppliesToMessages() {
        StubServer.User user = newUser();
        signIn(user);
        // Measures the message text size at the Normal setting, before the font is changed.
        float normal = messageTextSize(inbox(new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class)));

        SettingsActivity settings = open(user).get();
        ((Spinner) settings.findViewById(R.id.spinnerSettingsFont)).setSelection(3);
        // Waits until the spinner shows the new label, so the selection has been handled before
        // back saves it.
        waitFor(() -> screenText(settings).contains("Extra Large"));
        settings.onBackPressed();
        waitFor(settings::isFinishing);
        // the inbox restarts on its resume after a font change
        ActivityController<InboxActivity> old = Robolectric.buildActivity(InboxActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InboxActivity.class)).setup();
        // The old inbox finishes and starts a copy of itself. Building an inbox from that intent
        // gives the one that uses the new size.
        Intent restart = shadowOf(old.get()).getNextStartedActivity();
        assertTrue(old.get().isFinishing());
        // Extra Large scales by 1.3 and the pixel size is rounded. For example, a Normal size of
        // 14 px is expected as round(18.2) = 18 px, and 0.01 is only the float tolerance.
        assertEquals(Math.round(normal * 1.3f), messageTextSize(inbox(restart)), 0.01f);
    }

    @Test
    public void languageChangedThroughTheLanguageScreen() {
        StubServer.User user = newUser();
        ActivityController<SettingsActivity> controller = open(user);
        SettingsActivity activity = controller.get();
        activity.findViewById(R.id.changeLanguage).performClick();
        // The language screen is started for a result, and its intent is reused to build
        // LanguageActivity directly.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, pick).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.list);
        // The list fills asynchronously with two entries. Clicking position 1 is the choice that
        // the later check reads as es.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        assertTrue(languages.isFinishing());
        // Hands LanguageActivity's result intent back to the settings screen, as the framework
        // would. The stub user's locale then becomes es and the label reads Español.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(languages).getResultIntent());
        waitFor(() -> "es".equals(user.locale) && screenText(controller.get()).contains("Español"));
    }

    @Test
    public void superuserPreviewsAMessageInAChosenLanguage() {
        StubServer.User user = newUser();
        user.roles.add("superuser");
        SettingsActivity activity = open(user).get();
        activity.findViewById(R.id.previewMessageLanguage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A startActivityForResult launch is also recorded in the plain started-activity queue.
        // Popping it here leaves the later peek and the final null check to see only what the
        // preview button starts.
        shadowOf(activity).getNextStartedActivity();
        LanguageActivity languages = Robolectric.buildActivity(LanguageActivity.class, pick).setup().get();
        ListView list = (ListView) languages.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(languages).getResultIntent());
        // Picking a preview language changes only the screen's label. The final assertion shows
        // the user's own locale stays en.
        assertTrue(screenText(activity).contains("Español"));

        EditText id = (EditText) activity.findViewById(R.id.previewMessageId);
        id.setText("1101");
        activity.findViewById(R.id.preview_message).performClick();
        // The preview starts ContentActivity after fetching the message, hence the wait.
        // GTAudioService is registered as bindable so the content screen can bind it under
        // Robolectric.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        bindableService(GTAudioService.class);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Message 1101 appears with Spanish text, so the preview loaded the chosen translation.
        waitFor(() -> screenText(content).contains("La paz os dejo"));

        id.setText("1102");
        activity.findViewById(R.id.preview_message).performClick();
        // For 1102 there is no Spanish translation: the error toast shows and no activity is
        // started.
        waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.error_no_translation_available)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("en", user.locale);
    }

    /**
     * Builds an inbox from the given intent. The wait needs more than a non-empty adapter: its
     * first item must be a DeliveredMessage before the inbox is returned.
     */
    private InboxActivity inbox(Intent intent) {
        bindableService(GTAudioService.class);
        InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class, intent).setup().get();
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof com.pelreto.wlnewlifeconnect.model.DeliveredMessage);
        return inbox;
    }

    /**
     * Opens the first message and returns the content TextView's size in pixels, as getTextSize
     * reports it. The font test compares two such readings.
     */
    private float messageTextSize(InboxActivity inbox) {
        ListView list = (ListView) inbox.findViewById(android.R.id.list);
        list.performItemClick(null, 0, 0);
        ContentActivity content = Robolectric.buildActivity(ContentActivity.class,
                shadowOf(inbox).getNextStartedActivity()).setup().get();
        waitFor(() -> content.findViewById(R.id.textMessageContent) != null);
        return ((android.widget.TextView) content.findViewById(R.id.textMessageContent)).getTextSize();
    }
}
