package com.pelreto.wlnewlifeconnect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.AppTest;
import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Goals;
import com.pelreto.wlnewlifeconnect.widgets.GoalsBarChart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

import server.StubServer;

public class SpiritualProfileActivityTest extends AppTest {

    /** The summary from the stored scores, the week's goals and the read times, computed by the server. */
    @Test
    public void showsSummaryGoalsAndStatistics() {
        StubServer.User user = newUser();
        user.engagement = 5;
        user.assessmentTaken = true;
        user.assessmentScores.put("fn_peace", 2);
        user.assessmentScores.put("fn_purpose", 0);
        user.assessmentScores.put("sg_prayer", 3);
        user.assessmentScores.put("sg_scripture", 0);
        StubServer.Delivered read = user.messages.get(0);
        read.read = true;
        read.readAt = new Date(System.currentTimeMillis() - 2 * 86400000L);
        read.deliveredAt = new Date(read.readAt.getTime() - 60000);
        read.favorite = true;
        read.note = "Amen";
        signIn(user);

        SpiritualProfileActivity activity = Robolectric.buildActivity(SpiritualProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpiritualProfileActivity.class)).setup().get();
        waitFor(() -> text(activity, R.id.engageContent).length() > 0);
        assertEquals("5\ndays engaged", text(activity, R.id.progress_numbers));
        assertEquals("You engaged 5 days", text(activity, R.id.engageHeader));
        assertEquals("Keep reading a little every day.", text(activity, R.id.engageContent));
        View strengths = activity.findViewById(R.id.strengthExpandableLayout);
        strengths.findViewById(R.id.headerText).performClick();
        idle();
        assertEquals("Your strongest areas are prayer.", ((TextView) strengths.findViewById(R.id.contentText)).getText().toString());
        View growth = activity.findViewById(R.id.growthExpandableLayout);
        growth.findViewById(R.id.headerText).performClick();
        idle();
        assertEquals("You can grow in reading the Bible. Your needs include purpose.",
                ((TextView) growth.findViewById(R.id.contentText)).getText().toString());
        activity.findViewById(R.id.buttonRetake).performClick();
        assertEquals(AssessmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, menu(activity).findItem(1));

        activity.mViewPager.setCurrentItem(1);
        waitFor(() -> text(activity, R.id.goalsDescription).length() > 0);
        assertEquals("You read your messages on 1 day this week.", text(activity, R.id.goalsDescription));
        assertEquals("Read one message every day this week.", text(activity, R.id.goalsMessage));
        GoalsBarChart chart = (GoalsBarChart) activity.findViewById(R.id.goalsChart);
        Goals goals = ReflectionHelpers.getField(chart, "goals");
        StringBuilder counts = new StringBuilder();
        for (Goals.GoalDay day : goals.getDailyMessageCount()) {
            counts.append(day.getCount());
        }
        assertEquals("0000100", counts.toString());
        assertEquals(1, goals.getMessagesPerDay());
        assertEquals(2, (int) ReflectionHelpers.getField(chart, "highestValue"));
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        MenuItem share = menu(activity).findItem(1);
        assertEquals("Share", share.getTitle());
        RoboSubMenu targets = new RoboSubMenu(activity);
        share.getActionProvider().onPrepareSubMenu(targets);
        assertEquals("Mail", targets.getItem(0).getTitle().toString());
        ((RoboMenuItem) targets.getItem(0)).click();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.spiritual_profile_share_text) + activity.getPackageName(),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        activity.mViewPager.setCurrentItem(2);
        waitFor(() -> text(activity, R.id.notes_total).length() > 0);
        assertEquals("1", text(activity, R.id.notes_total));
        assertEquals("1", text(activity, R.id.faves_total));
        PieChart pie = (PieChart) activity.findViewById(R.id.statistics_pie);
        StringBuilder segments = new StringBuilder();
        for (Segment segment : pie.getSeriesSet()) {
            segments.append(segment.getTitle()).append('=').append(segment.getValue()).append(' ');
        }
        assertEquals("50%=0.5 0%=0.0 0%=0.0 0%=0.0 50%=0.5 ", segments.toString());
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The options menu as the window builds it. */
    static RoboMenu menu(SpiritualProfileActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(SpiritualProfileActivity activity, int id) {
        View view = activity.findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
