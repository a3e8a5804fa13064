/*
 * Shows an organization's details: name, letter or downloaded logo, HTML description wrapped
 * beside the logo, tappable website and phone contact, and a list of its message tracks. The
 * organization either arrives as a parcel in the intent or is fetched by id, and the activity
 * finishes if that fetch fails. initUI builds every view and runs only once the organization is
 * known, so the image cache and icon helper exist only after that point. A tapped website opens a
 * browser, while a tapped phone number first asks for confirmation through a dialog before placing
 * the call. A tapped track opens its detail screen.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.SimpleImageCache;
import com.pelreto.wlnewlifeconnect.api.managers.OrganizationManager;
import com.pelreto.wlnewlifeconnect.model.Organization;
import com.pelreto.wlnewlifeconnect.model.Track;
import com.pelreto.wlnewlifeconnect.util.LanguageHelper;
import com.pelreto.wlnewlifeconnect.util.ListAdapterIconHelper;
import com.pelreto.wlnewlifeconnect.util.Trace;
import com.pelreto.wlnewlifeconnect.util.TypefaceHelper;
import com.pelreto.wlnewlifeconnect.widgets.BigLetterImageView;
import com.pelreto.wlnewlifeconnect.widgets.StyledConfirmationDialog;

import java.util.Locale;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrgDetailActivity extends BaseActivity
        implements SimpleImageCache.SimpleImageCacheListener, View.OnClickListener, StyledConfirmationDialog.ConfirmationDialogListener {


    private static final String EXTRA_ORG = "org";
    private static final String EXTRA_HIDE_TRACKS = "hideTracks";
    /**
     * Holds the same key as EXTRA_ORG, so the id-based launcher's int is read back from the key
     * the parcel would use.
     */
    private static final String EXTRA_ORG_ID = "org";

    private static final int LOGO_HEIGHT = 100;
    private static final int LOGO_MARGIN_RIGHT = 8;
    private static final int DESCRIPTION_TEXT_SIZE = 20;

    Organization org;
    SimpleImageCache imageCache;
    ListAdapterIconHelper iconHelper;
    BigLetterImageView iconView;
    private boolean hideTracks = false;

    public static Intent createLaunchIntent(Context context, Organization org) {
        Intent intent = new Intent(context, OrgDetailActivity.class);
        intent.putExtra(EXTRA_ORG, org);

        return intent;
    }
    
    /**
     * Stores an int under the "org" key and no parcel. onCreate then finds no Organization there
     * and falls back to reading the id.
     */
    public static Intent createLaunchIntent(Context context, int org, boolean hideTracks) {
        Intent intent = new Intent(context, OrgDetailActivity.class);
        intent.putExtra(EXTRA_ORG, org);
        intent.putExtra(EXTRA_HIDE_TRACKS, hideTracks);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        
        // The hide flag is present only in intents from the id-based launcher; otherwise tracks
        // are shown.
        if ( getIntent().getExtras().containsKey(EXTRA_HIDE_TRACKS) ){
        	hideTracks = getIntent().getExtras().getBoolean(EXTRA_HIDE_TRACKS);
        }
        
        org = getIntent().getExtras().getParcelable(EXTRA_ORG);
        if (org != null) {
        	initUI();
        }
        else{
        	// Reached when no Organization parcel is found. The same key is read as an int id, and
        	// the organization is loaded in the background before any layout is set.
        	Integer orgid = getIntent().getExtras().getInt(EXTRA_ORG_ID);
        	OrganizationManager.getInstance().getOrganizationById(orgid.toString(), LanguageHelper.getExpandedLocaleCode(Locale.getDefault().getLanguage()), new retrofit.Callback<Organization>() {

				@Override
				public void success(Organization org, Response response) {
					OrgDetailActivity.this.org = org;
					initUI();
				}

				@Override
				public void failure(RetrofitError error) {
					OrgDetailActivity.this.finish();
					
				}
			});
        }
        // Runs at once, even while an id-based load is still pending; the layout is set later in
        // initUI.
        setTitle(R.string.organization);
    }

    /**
     * Needs org to be non-null. imageCache and iconHelper must be created before addTracks and the
     * logo download use them, and setContentView must precede every findViewById.
     */
    private void initUI(){
    	imageCache = new SimpleImageCache(this, this);
        iconHelper = new ListAdapterIconHelper(this);

        setContentView(R.layout.org_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TypefaceHelper.makeRobotoMedium(this, R.id.contact_us_header);

        TextView titleView = ((TextView)findViewById(R.id.org_title));
        titleView.setText(org.getName());

        TextView contactView = (TextView) findViewById(R.id.org_contact);
        TypefaceHelper.makeRobotoLight(contactView);
        TextView descriptionView = (TextView)findViewById(R.id.description);
        TypefaceHelper.makeRobotoLight(descriptionView);

        if(org.getDescription() != null) {
            String description = org.getDescription();
            if(LanguageHelper.isRTL()) {
                // Prefixes the HTML right-to-left mark entity so the description starts in
                // right-to-left direction.
                description = "&rlm;" + description;
            }

            SpannableString span = new SpannableString(Html.fromHtml(description));
            prepareMarginSpan(span);
            descriptionView.setText(span);
        }

        iconView = (BigLetterImageView) findViewById(R.id.logoBLIV);
        iconView.setLetter(org.getName());
        iconView.setLetterBackground(getResources().getColor(R.color.secondary_accent));

        if (org.getIconUrl() != null && org.getIconUrl().length() > 0) {
            imageCache.downloadImage(org.getIconUrl(), iconView);
        }

        // The contact block appears when at least one of phone or URL is non-empty; otherwise its
        // views are hidden and the divider is re-anchored.
        if ((org.getPhone() != null && org.getPhone().length() != 0) ||
                (org.getUrl() != null && org.getUrl().length() != 0)) {
            setupContactView(contactView);
        }
        else {
            // Hide the "Contact" text view if there are no links
            contactView.setVisibility(View.GONE);
            findViewById(R.id.contact_us_header).setVisibility(View.GONE);

            // Adjust the divider to be under the description view
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)findViewById(R.id.description_divider)
                .getLayoutParams();
            // With the contact views gone, the divider needs a new anchor, so it is placed below
            // the description.
            param.addRule(RelativeLayout.BELOW, R.id.description);
        }

        if ( !hideTracks ) {
        	addTracks();
        }
    }
    /**
     * Indents the description so its opening lines wrap beside the logo. The margin is the logo
     * height plus its right gap, both scaled to pixels. For example, at density 2 that is 100·2 +
     * 8·2 = 216 px. The span indents the first 5 lines by that amount and leaves later lines at
     * full width.
     */
    void prepareMarginSpan(SpannableString span) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        float logoPixelHeight = LOGO_HEIGHT * dm.density;
        int marginSize = (int) ((LOGO_MARGIN_RIGHT * dm.density) + logoPixelHeight);

        Rect r = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(DESCRIPTION_TEXT_SIZE * dm.scaledDensity);
        paint.getTextBounds(org.getDescription(), 0, org.getDescription().length(), r);
        int oneLineHeight = r.height();

        int lineCount = (int)(logoPixelHeight / oneLineHeight);
        span.setSpan(new MyLeadingMarginSpan(5, marginSize), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Builds the URL first, followed by a newline, then the phone number, each with its own
     * clickable span tagged for textLinkClicked. With a 10-character URL and an 8-character phone
     * number, the URL span covers 0–10, the newline sits at 10, and the phone span covers 11–19.
     * This is because the phone span is measured back from the end of the builder.
     */
    void setupContactView(TextView view) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

    	if ( org.getUrl() != null && org.getUrl().length() > 0 ){
            sb.append(org.getUrl());

            SimpleLinkSpan urlSpan = new SimpleLinkSpan(this, TAG_URL);
            sb.setSpan(urlSpan, 0, org.getUrl().length(), 0);

            sb.append("\n");
    	}

        if ( org.getPhone() != null && org.getPhone().length() > 0 ){
            sb.append(org.getPhone());

            SimpleLinkSpan phoneSpan = new SimpleLinkSpan(this, TAG_PHONE);
            sb.setSpan(phoneSpan, sb.length()-org.getPhone().length(), sb.length(), 0);

        }

        if (sb.length() > 0) {
            view.setText(sb, TextView.BufferType.SPANNABLE);
            view.setClickable(true);
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans
            // would not respond.
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // iconHelper is null when initUI never ran, for example if the activity is destroyed
        // before an id-based load returns or after it fails.
        if (iconHelper != null) {
            iconHelper.cleanup();
        }
    }

    @Override
    public void onImageDownloaded(final String originalURL, final String fullFilename) {
        // Called once the logo image is in place, so the placeholder letter is removed.
        iconView.clearLetter();
    }

    private static final int TAG_URL = 0;
    private static final int TAG_PHONE = 1;

    

    void addTracks() {
        if (org.getMessageTracks() != null && org.getMessageTracks().size() > 0) {
            LinearLayout list = (LinearLayout) findViewById(R.id.tracks_list);

            // selectableItemBackground is resolved once for all rows and the TypedArray is
            // recycled after the loop. Each row takes the same attribute's drawable as its
            // pressed/selected background.
            int[] attrs = new int[] { android.R.attr.selectableItemBackground };
            TypedArray ta = obtainStyledAttributes(attrs);

            for (Track track : org.getMessageTracks()) {
                View trackView = getLayoutInflater().inflate(R.layout.tracks_list_item, null);
                // The Track is stored as the row's tag, and onClick reads it back to know which
                // track was tapped.
                trackView.setTag(track);
                trackView.setOnClickListener(this);

                trackView.setBackgroundDrawable(ta.getDrawable(0));

                TextView trackNameView = (TextView)trackView.findViewById(R.id.track_name);
                trackNameView.setText(track.getName());

                TextView orgNameView = (TextView)trackView.findViewById(R.id.org_name);
                orgNameView.setText(org.getName());
                TypefaceHelper.makeRobotoLight(orgNameView);

                iconHelper.assignIconOrLetter(track.getIconThumbUrl(), track.getName(), (BigLetterImageView)trackView.findViewById(R.id.track_icon));

                list.addView(trackView);
            }

            ta.recycle();
        }
    }


   /**
    * Called from SimpleLinkSpan. The URL opens in a browser view intent; the phone number only
    * opens a confirmation dialog, and the actual call happens in onActionConfirmed.
    */
   void textLinkClicked(int tag) {
        switch (tag) {
            case TAG_URL:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(org.getUrl()));
                startActivity(browserIntent);
            break;
            case TAG_PHONE:

                   String contents = String.format(getString(R.string.confirm_phone), org.getPhone());
                    StyledConfirmationDialog.showStyledConfirmation(this, contents, R.string.confirm_phone, this, null);

            break;
        }
    }




	@Override
	public void onClick(View v) {
		Track track = (Track)v.getTag();
        Trace.debug("Going to track detail, id=%d, name=%s", track.getId(), track.getName());
        startActivity(TrackDetailActivity.createLaunchIntent(this, track, org));
		
	}





	@Override
	public void onActionConfirmed(int contentsStringID, Object tag) {
		// ACTION_CALL dials straight away instead of opening the dialer. Android allows this only
		// when the app holds the CALL_PHONE permission.
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse(String.format("tel:%s", org.getPhone())));
		startActivity(callIntent);
		
		
	}
	
	/**
	 * Leading margin applies to the first `lines` lines of the paragraph; Android passes
	 * first=true for those lines and false for the rest. No margin is drawn, so the space stays
	 * blank for the logo view beside the text.
	 */
	private static class MyLeadingMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        private int margin, lines;

        MyLeadingMarginSpan(int lines, int margin) {
            this.margin = margin;
            this.lines = lines;
        }

        @Override
        public int getLeadingMargin(boolean first) {
            return first ? margin : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        }

        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }
    }
    
    /**
     * Clickable span that reports its tag back to the owning activity. Its empty updateDrawState
     * keeps the link text in the view's normal colour, with no underline.
     */
    private static class SimpleLinkSpan extends ClickableSpan {
        private int tag;
		private OrgDetailActivity owner;

        public SimpleLinkSpan(OrgDetailActivity owner, int tag) {
            super();

            this.tag = tag;
            this.owner = owner;
        }

        @Override
        public void onClick(View widget) {
            owner.textLinkClicked(tag);
        }

        @Override public void updateDrawState(@NonNull TextPaint ds) {
            // Prevent the ClickableSpan from drawing with colors of the text
        }
    }




}
