package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

public class SettingsActivityTest extends AppTest {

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
        for (String shown : new String[] {"Test User", user.email, "Female", "04/02/1980", "English", "Normal"}) {
            assertTrue(shown, text.contains(shown));
        }

        ((EditText) activity.findViewById(R.id.editSettingsName)).setText("New Name");
        ((EditText) activity.findViewById(R.id.editSettingsEmail)).setText("new." + user.email);
        ((Spinner) activity.findViewById(R.id.spinnerSettingsGender)).setSelection(0);
        activity.findViewById(R.id.spinnerSettingsDateOfBirth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1975, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screenText(activity).contains("12/24/1975"));
        activity.onBackPressed();
        waitFor(activity::isFinishing);
        assertEquals("New Name", user.name);
        assertEquals("Male", user.gender);
        assertEquals("1975-12-24", user.birthday);
        assertTrue(user.email.startsWith("new."));
    }
}
