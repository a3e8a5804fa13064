/*
 * Base activity that applies a language to resources on creation and again after every
 * configuration change. The signed-in user's locale wins; without a user the stored preferred
 * language is used, and with neither the resources are left unchanged.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.content.res.Configuration;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelreto.wlnewlifeconnect.api.managers.LanguageManager;
import com.pelreto.wlnewlifeconnect.api.managers.UserManager;
import com.pelreto.wlnewlifeconnect.model.User;

public class BaseActivity extends SherlockFragmentActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		updateLanguageResource();
	}
	
	private void updateLanguageResource()
	{
		String languageISO = null;
		User user = UserManager.getInstance().getCurrentUser();
		String prefsLanguage = LanguageManager
				.getPreferredLanguage(this);

		// Example: a user with locale es and a stored preference fr gives es, and no user with fr
		// gives fr. A user whose locale is null applies nothing, and the stored preference is not
		// consulted.
		if (user != null)
			languageISO = user.getLocale();
		else if (prefsLanguage!=null)
			languageISO = prefsLanguage;
		
		if (languageISO != null)
			LanguageManager.setLanguageResourceConfiguration(
					languageISO, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reapply the chosen language after a configuration change
		updateLanguageResource();
	}

}
