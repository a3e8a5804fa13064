/*
 * Holds fixed branding settings (theme choice, organization ids, welcome slideshow resources) and
 * helpers that tint icons and set the action bar's title and icon. isWhiteLabel always returns
 * true, so the white-label branches here and in HamburgerHelper are the ones taken.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;
import com.pelreto.wlnewlifeconnect.R;

public class ThemeHelper
{
	
	// Only allow one selection
	public static final int THEME_ORANGE = 0;
	public static final int THEME_LIGHT = 1;
	public static final int THEME_DARK = 2;
	
	public static final int theme = THEME_LIGHT;
    public static final int PELRETO_ORG = 1;
    /**
     * Used by HamburgerHelper for the custom-link request and the contact screen.
     */
    public static final int orgID = 187;

    /**
     * Both slideshow arrays hold five entries.
     */
    public static final int[] welcomeStringIDs = { R.string.wl_slideshow_1, R.string.wl_slideshow_2, R.string.wl_slideshow_3, R.string.wl_slideshow_4, R.string.wl_slideshow_5, };
    public static final int[] welcomePicIDs = { R.drawable.wl_slideshow_1, R.drawable.wl_slideshow_2, R.drawable.wl_slideshow_3, R.drawable.wl_slideshow_4, R.drawable.wl_slideshow_5, };

    public static final boolean bypassSlideshow = false;

    public static boolean isWhiteLabel() {
        return true;
    }
	
	// For ImageViews needing color changes - e.g. X or check or search icon
	public static void colorIcon(View view, int id)
	{
		if(!(view instanceof ImageView))
		{
			// A non-ImageView is logged with a Throwable for its stack trace and left untouched;
			// nothing is thrown.
			Trace.error(new Throwable(), "Can't color a view, it's not an ImageView!");
		}
		else
		{
			ImageView imageView = (ImageView)view;
			Drawable drawable = imageView.getDrawable();
			
			if(drawable != null)
			{
				// MULTIPLY tints white areas to the color and leaves black areas black.
				drawable.setColorFilter(view.getContext().getResources().getColor(id), PorterDuff.Mode.MULTIPLY);
			}
		}
	}

    public static void colorDrawable( Context context, Drawable drawable, int id ) {
        drawable.setColorFilter( context.getResources().getColor(id), PorterDuff.Mode.MULTIPLY );
    }
	
	// For ActionBar logo changes
	public static void themeActionBar( ActionBar actionBar )
	{	
		if(isWhiteLabel())
		{
			actionBar.setTitle(R.string.app_name);
            // Passing 0 with the DISPLAY_USE_LOGO mask clears only that flag, so the icon set next
            // is shown instead of a logo.
            actionBar.setDisplayOptions( 0, ActionBar.DISPLAY_USE_LOGO );
            actionBar.setIcon( R.drawable.ic_launcher );
        }
	}
	
	
}
