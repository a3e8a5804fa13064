/*
 * Robolectric tests for the spiritual profile screen against the stub server. Each test seeds a
 * StubServer.User, signs it in, builds SpiritualProfileActivity and switches mViewPager between
 * the summary (0), goals (1) and statistics (2) pages. Server replies arrive asynchronously, so
 * each check first goes through waitFor, assertShows or idle. The static helpers build the options
 * menu fresh, read TextView text by id and drain the main looper.
 */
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
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidplot.pie.PieChart;
import com.androidplot.pie.Segment;
import com.pelreto.wlnewlifeconnect.AppTest;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.model.Goals;
import com.pelreto.wlnewlifeconnect.widgets.GoalsBarChart;
import com.viewpagerindicator.TitlePageIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.fakes.RoboSubMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import server.StubServer;

public class SpiritualProfileActivityTest extends AppTest {

    /** The summary from the stored scores, the week's goals and the read times, computed by the server. */
    @Test
    public void showsSummaryGoalsAndStatistics() {
        // The expected summary text follows these scores: prayer at 3 is named the strongest area,
        // scripture at 0 becomes growth in reading the Bible, and purpose at 0 is listed as a
        // need; engagement 5 yields "5 days engaged".
        StubServer.User user = newUser();
        user.engagement = 5;
        user.assessmentTaken = true;
        user.assessmentScores.put("fn_peace", 2);
        user.assessmentScores.put("fn_purpose", 0);
        user.assessmentScores.put("sg_prayer", 3);
        user.assessmentScores.put("sg_scripture", 0);
        // The first delivered message is marked read two days ago, one minute after delivery, with
        // a favorite and a note; the statistics page later counts it under read instantly, with
        // one note and one favorite.
        StubServer.Delivered read = user.messages.get(0);
        read.read = true;
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
        read.readAt = twoDaysAgo.getTime();
        read.deliveredAt = new Date(read.readAt.getTime() - 60000);
        read.favorite = true;
        read.note = "Amen";
        signIn(user);

        SpiritualProfileActivity activity = Robolectric.buildActivity(SpiritualProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpiritualProfileActivity.class)).setup().get();
        // the pages first show what UserManager last held, maybe another user's, then the server's reply
        View strengths = activity.findViewById(R.id.strengthExpandableLayout);
        View growth = activity.findViewById(R.id.growthExpandableLayout);
        // Each header click expands its section's content; idle runs the queued main-looper work
        // between the two clicks.
        strengths.findViewById(R.id.headerText).performClick();
        idle();
        growth.findViewById(R.id.headerText).performClick();
        // The five displayed texts are joined with "|" so a single retried comparison covers the
        // whole summary page.
        assertShows("5\ndays engaged|You engaged 5 days|Keep reading a little every day.|Your strongest areas are prayer."
                + "|You can grow in reading the Bible. Your needs include purpose.", () -> text(activity, R.id.progress_numbers)
                + "|" + text(activity, R.id.engageHeader) + "|" + text(activity, R.id.engageContent)
                + "|" + text(strengths, R.id.contentText) + "|" + text(growth, R.id.contentText));
        // The ring check looks only at the progress layer of the bar's layered drawable, which
        // must be a GradientDrawable shaped as a ring.
        ProgressBar ring = (ProgressBar) activity.findViewById(R.id.progress_ring);
        assertEquals(GradientDrawable.RING, ((GradientDrawable) ((LayerDrawable) ring.getProgressDrawable())
                .findDrawableByLayerId(android.R.id.progress)).getShape());
        TitlePageIndicator titles = (TitlePageIndicator) activity.findViewById(R.id.pager_title_strip);
        // Unselected page titles use the secondary text colour and the selected title uses the
        // primary colour.
        assertEquals(Arrays.asList(activity.getResources().getColor(R.color.secondary_text),
                activity.getResources().getColor(R.color.primary_text)),
                Arrays.asList(titles.getTextColor(), titles.getSelectedColor()));
        // The retake button starts AssessmentActivity, and while the summary page is shown the
        // menu has no item 1, the share item.
        activity.findViewById(R.id.buttonRetake).performClick();
        assertEquals(AssessmentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, menu(activity).findItem(1));

        // The goals page fills its text only after the server reply arrives, so an empty
        // description means not loaded yet.
        activity.mViewPager.setCurrentItem(1);
        waitFor(() -> text(activity, R.id.goalsDescription).length() > 0);
        assertEquals("You read your messages on 1 day this week.", text(activity, R.id.goalsDescription));
        assertEquals("Read your daily messages every day this week.", text(activity, R.id.goalsMessage));
        GoalsBarChart chart = (GoalsBarChart) activity.findViewById(R.id.goalsChart);
        // The chart's private goals and highestValue fields are read by reflection; the daily
        // counts are concatenated one digit per day, so "0000100" means seven days with one read
        // on the fifth.
        Goals goals = ReflectionHelpers.getField(chart, "goals");
        StringBuilder counts = new StringBuilder();
        for (Goals.GoalDay day : goals.getDailyMessageCount()) {
            counts.append(day.getCount());
        }
        assertEquals("0000100", counts.toString());
        assertEquals(1, goals.getMessagesPerDay());
        assertEquals(2, (int) ReflectionHelpers.getField(chart, "highestValue"));
        // Drawing into a bitmap of the chart's laid-out size runs its drawing code; the test
        // passes as long as that throws nothing.
        Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));

        // Registers one app that resolves ACTION_SEND with text/plain, so the share provider's
        // submenu has exactly one target, labelled "Mail".
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.packageName = mail.activityInfo.applicationInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "org.example.mail.Compose";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        // On the goals page, with a message read this week, the menu now holds item 1 titled
        // "Share".
        MenuItem share = menu(activity).findItem(1);
        assertEquals("Share", share.getTitle());
        RoboSubMenu targets = new RoboSubMenu(activity);
        // onPrepareSubMenu fills the given submenu with the share targets; clicking the first one
        // starts that app with the share string followed by the package name as EXTRA_TEXT.
        share.getActionProvider().onPrepareSubMenu(targets);
        assertEquals("Mail", targets.getItem(0).getTitle().toString());
        ((RoboMenuItem) targets.getItem(0)).click();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.example.mail.Compose", sent.getComponent().getClassName());
        assertEquals(activity.getString(R.string.spiritual_profile_share_text) + activity.getPackageName(),
                sent.getStringExtra(Intent.EXTRA_TEXT));

        // Expected values in order: notes, favorites, then the legends for read instantly, same
        // day, next day, later and never read.
        activity.mViewPager.setCurrentItem(2);
        assertShows("1 1 1 0 0 0 1", () -> text(activity, R.id.notes_total) + " " + text(activity, R.id.faves_total)
                + legend(activity, R.id.legend_read_instantly) + legend(activity, R.id.legend_read_same_day)
                + legend(activity, R.id.legend_read_next_day) + legend(activity, R.id.legend_read_later)
                + legend(activity, R.id.legend_never_read));
        PieChart pie = (PieChart) activity.findViewById(R.id.statistics_pie);
        StringBuilder segments = new StringBuilder();
        // Each segment's title is its percentage and its value is the fraction: one instantly read
        // and one never read message give 0.5 each, and the three empty buckets give 0.
        for (Segment segment : pie.getSeriesSet()) {
            segments.append(segment.getTitle()).append('=').append(segment.getValue()).append(' ');
        }
        assertEquals("50%=0.5 0%=0.0 0%=0.0 0%=0.0 50%=0.5 ", segments.toString());
        pie.draw(new Canvas(Bitmap.createBitmap(pie.getWidth(), pie.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Without an assessment the summary offers taking it; without reading this week goals offer no share. */
    @Test
    public void withoutAssessmentOrReadingOffersTheAssessmentAndNoShare() {
        // A fresh user has no assessment and no reads, so the summary and goals pages show their
        // starting texts.
        signIn(newUser());
        SpiritualProfileActivity activity = Robolectric.buildActivity(SpiritualProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpiritualProfileActivity.class)).setup().get();
        waitFor(() -> text(activity, R.id.engageContent).length() > 0);
        assertEquals("Read one message today to begin.", text(activity, R.id.engageContent));
        assertEquals("Take the assessment to get messages chosen for you.", text(activity, R.id.textRetakeHeader));
        assertEquals("Take Assessment", text(activity, R.id.buttonRetake));
        View growth = activity.findViewById(R.id.growthExpandableLayout);
        growth.findViewById(R.id.headerText).performClick();
        idle();
        // Only the ending is checked, because the growth text ends with the prompt to take the
        // assessment.
        assertTrue(text(growth, R.id.contentText).endsWith("Take the assessment to learn more."));

        activity.mViewPager.setCurrentItem(1);
        waitFor(() -> text(activity, R.id.goalsDescription).length() > 0);
        assertEquals("You read your messages on 0 days this week.", text(activity, R.id.goalsDescription));
        assertEquals("Read your messages on one day this week to begin.", text(activity, R.id.goalsMessage));
        // UserManager may still hold goals that an earlier test's late reply left, until this user's arrive
        waitFor(() -> menu(activity).findItem(1) == null);
    }

    /** Goals already held are drawn when their page opens, though the refresh fails. */
    @Test
    public void heldGoalsShowWhenTheRefreshFails() {
        // The first activity loads goals from the server, so UserManager holds them before the
        // goals request is taken down.
        signIn(newUser());
        SpiritualProfileActivity first = Robolectric.buildActivity(SpiritualProfileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpiritualProfileActivity.class)).setup().get();
        first.mViewPager.setCurrentItem(1);
        waitFor(() -> text(first, R.id.goalsDescription).length() > 0);
        // With the goals request failing, the second activity can only show the goals already
        // held, which still report 0 days.
        server().setDown("GET /api/v3/messages/goals", true);
        try {
            SpiritualProfileActivity again = Robolectric.buildActivity(SpiritualProfileActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SpiritualProfileActivity.class)).setup().get();
            again.mViewPager.setCurrentItem(1);
            idle();
            assertEquals("You read your messages on 0 days this week.", text(again, R.id.goalsDescription));
        } finally {
            // Bringing the request back up in finally keeps the failure from leaking into later
            // tests even when the assertion fails.
            server().setDown("GET /api/v3/messages/goals", false);
        }
    }

    /** The options menu as the window builds it. */
    static RoboMenu menu(SpiritualProfileActivity activity) {
        // A new RoboMenu is filled on each call, so the result matches the page the activity is
        // showing at that moment.
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen shows the expected text, then compares. */
    static void assertShows(String expected, Callable<String> shown) {
        // The wait condition also turns true once ten seconds have passed, and the final
        // assertEquals then reports expected against shown text; an exception thrown by the
        // Callable is rethrown as an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        waitFor(() -> expected.equals(shown.call()) || System.currentTimeMillis() > end);
        try {
            assertEquals(expected, shown.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String legend(SpiritualProfileActivity activity, int id) {
        // The leading space lets consecutive legend values join into a space-separated list of
        // numbers.
        return " " + text(activity.findViewById(id), R.id.legendStatValue);
    }

    static String text(SpiritualProfileActivity activity, int id) {
        // Searching from the decor view finds views on any pager page and in the window's toolbar.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        View view = parent.findViewById(id);
        // A missing view yields an empty string, which the wait conditions treat as not yet
        // loaded.
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
