/*
 * Hosts the spiritual profile pages in a ViewPager with a title strip, plus a banner that invites
 * the user to answer the current check-in question. Views are bound by ButterKnife first, and then
 * the pager adapter is attached. Each page change rebuilds the options menu, so a share action
 * appears only on the second page when the user has engaged this week. The banner is refreshed
 * from the current user on every resume and opens SpiritualPopupAnswerActivity when tapped.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.SpiritualProfilePagerAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.User;
import com.viewpagerindicator.TitlePageIndicator;

public class SpiritualProfileActivity extends ControllerAwareActivity {

    @InjectView(R.id.pager_title_strip) TitlePageIndicator titleStrip;
    @InjectView(R.id.spiritual_popup) View spiritualPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spiritual_profile_activity);
        setTitle(getString(R.string.spiritual_profile));
        ButterKnife.inject(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ButterKnife.inject must run before this point, because mViewPager and titleStrip are
        // injected fields and would otherwise still be null.
        mSectionsPagerAdapter = new SpiritualProfilePagerAdapter(getSupportFragmentManager(), this);

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        titleStrip.setViewPager(mViewPager);
        titleStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Rebuilds the menu so onCreateOptionsMenu can add or omit the share item for the
                // new page.
                invalidateOptionsMenu();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Assumes a signed-in user. The banner shows only when a check-in is ready and the
        // CHECK_INS feature is on, with the question rendered from HTML.
        if (UserManager.getInstance().getCurrentUser().isSpiritualCheckInReady() &&
                UserManager.getInstance().getCurrentUser().hasFeature(User.Feature.CHECK_INS)) {
            spiritualPopup.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.popup_question)).setText(
                    Html.fromHtml(UserManager.getInstance().getCurrentUser().getCurrentCheckIn().getQuestion()));
        } else {
            spiritualPopup.setVisibility(View.GONE);
        }

    }

    @OnClick(R.id.spiritual_popup) void spiritualPopupClicked() {
        startActivity(SpiritualPopupAnswerActivity.createIntent(this, UserManager.getInstance().getCurrentUser().getCurrentCheckIn()));
    }

    @InjectView(R.id.pager) ViewPager mViewPager;
    SpiritualProfilePagerAdapter mSectionsPagerAdapter;
    MenuItem shareMenu;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Share is offered only on page index 1, and only when goals are loaded and the
        // engaged-this-week count is above zero. In every other case the menu stays empty.
        if (mViewPager.getCurrentItem() == 1 &&
                UserManager.getInstance().getGoals() != null &&
                UserManager.getInstance().getGoals().getEngagedThisWeek() > 0) {
            Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            // The package name is appended directly to the end of the share text.
            String shareText = getString(R.string.spiritual_profile_share_text) + getApplicationContext().getPackageName();
            mIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);

            shareMenu = menu.add(0, 1, 1, getString(R.string.share));
            shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            shareMenu.setIcon(R.drawable.menu_share);

            // The share provider is built on a light Sherlock-themed wrapper of the action bar's
            // context.
            Context wrappedCtx = new ContextThemeWrapper(getSupportActionBar().getThemedContext(),
                    R.style.Theme_Sherlock_Light);

            ShareActionProvider mShareActionProvider = new ShareActionProvider(wrappedCtx);
            mShareActionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
            mShareActionProvider.setShareIntent(mIntent);

            shareMenu.setActionProvider(mShareActionProvider);
        }
        // Returning true lets the menu be displayed even when it has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled as a back press, and the item still falls through to super.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
