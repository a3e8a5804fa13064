/*
 * Shows a single delivered message in a ContentFragment. createIntent packs the message as a
 * parcelable extra together with a preview flag; onCreate applies the font-size preference,
 * inflates the layout, adds the fragment on first creation and themes the action bar. Any
 * exception thrown during onCreate is logged instead of being rethrown.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.fragments.ContentFragment;
import com.pelreto.wlnewlifeconnect.model.DeliveredMessage;
import com.pelreto.wlnewlifeconnect.util.FontSizeHelper;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;

public class ContentActivity extends SherlockFragmentActivity
{
	private static final String TAG = "ContentActivity";

	public static String EXTRA_DELIVEREDMESSAGE = "deliveredMessage";
	public static String EXTRA_IS_PREVIEW = "isPreview";
	
	ContentFragment fragment;
	
	public static Intent createIntent(Activity activity, DeliveredMessage dm, Boolean isPreview) {
		Intent contentIntent = new Intent(activity, ContentActivity.class);
		contentIntent.putExtra(EXTRA_DELIVEREDMESSAGE, dm);
		contentIntent.putExtra(EXTRA_IS_PREVIEW, isPreview);

		return contentIntent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try{
			super.onCreate(savedInstanceState);
			
			FontSizeHelper.applyFontSizePreference(this);
	
			setContentView(R.layout.content);
	
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
			DeliveredMessage deliveredMessage = getIntent().getParcelableExtra(EXTRA_DELIVEREDMESSAGE);
	        // A recreated activity keeps the fragment restored with it instead of adding another.
	        if (savedInstanceState == null) {
	            // The preview flag defaults to false when the extra is absent.
	            fragment = ContentFragment.newInstance(deliveredMessage, getIntent().getBooleanExtra(EXTRA_IS_PREVIEW, false));
	            getSupportFragmentManager().beginTransaction()
	                    .add(R.id.contentitem_detail_container, fragment)
	                    .addToBackStack("ContentFragment")
	                    .commit();
	        }

			ThemeHelper.themeActionBar(getSupportActionBar());
		} catch(Exception ex){
	    	Log.e(TAG, "onCreate", ex);
	    }
	}
	
	@Override
	public void onBackPressed() {
		// finish runs before super, so back closes the whole activity even though the fragment was
		// added to the back stack.
		Log.i(TAG, "ContentActivity.onBackPressed");
		finish();
		super.onBackPressed();
	}

}
