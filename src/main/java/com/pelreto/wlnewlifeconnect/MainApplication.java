/*
 * Sets up app-wide services when the process starts and reacts when the signed-in user changes.
 * onCreate initializes the API client with a 5242880-byte cache and a base URL that the
 * pelreto.base_url system property can override, gives the language manager the application
 * context, applies any stored language, registers this object as a user-change listener, creates
 * the global analytics tracker and starts the audio service. handleUserChange saves the auth
 * token, switches resources to the user's locale when a pack exists for it, and reloads prayer
 * reminders.
 */
package com.pelreto.wlnewlifeconnect;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.managers.LanguageManager;
import com.pelreto.wlnewlifeconnect.api.managers.PrayerManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.services.GTAudioService;

import java.util.HashMap;

public class MainApplication extends Application implements UserManager.UserChangeListener
{
    public enum TrackerName {
   	 GLOBAL_TRACKER      // Tracker used only in this app.
   }
	
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<MainApplication.TrackerName, Tracker>();
	
	@Override
    public void onCreate(){
		super.onCreate();
		
		// 5 MB cache
		PelreToApi.init(this,
				5242880L, System.getProperty("pelreto.base_url", BuildConfig.BASE_URL));
		LanguageManager.getInstance().setApplicationContext(this);

        // Does nothing when no preferred language has been stored.
        this.setLanguageToPreferred();

        UserManager.getInstance().addUserChangeListener(this);

        getTracker(TrackerName.GLOBAL_TRACKER);

        GTAudioService.startService(getApplicationContext());
    }

	
    private void setLanguageToPreferred(){
        String preferredLang = LanguageManager.getPreferredLanguage(this);
        if (preferredLang!=null){
            LanguageManager.setLanguageResourceConfiguration(preferredLang, this);
        }
    }

    /**
     * Gets the {@link Tracker} for the given id, creating it on first use.
     * @return tracker
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
   	 // Trackers are cached per id, so each id builds its tracker once; the method is synchronized
   	 // so two threads cannot both build one for the same id.
   	 if (!mTrackers.containsKey(trackerId)) {

   		 GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
         analytics.enableAutoActivityReports(this);
   		 Tracker t = analytics.newTracker(R.xml.global_tracker);
   		 t.enableAutoActivityTracking(true);
   		 mTrackers.put(trackerId, t);
   	 }
   	 return mTrackers.get(trackerId);
    }


	@Override
	public void handleUserChange()
	{
		UserManager.getInstance().saveAuthTokenToPrefs(this);
		
		// When no pack exists for the user's locale, the current resource language is kept.
		if (LanguageManager.isLanguagePackAvailable(UserManager.getInstance().getCurrentUser().getLocale(), this))
			LanguageManager.setLanguageResourceConfiguration(UserManager.getInstance().getCurrentUser().getLocale(), this);
		
		PrayerManager.getInstance().getPrayerReminders(this, null);
	}
}
