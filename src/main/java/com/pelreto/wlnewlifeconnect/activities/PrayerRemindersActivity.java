/*
 * Shows and edits prayer reminder times in a list backed by PrayerRemindersAdapter, with reminders
 * requested from PrayerManager when the screen is created. The action-bar add item appears only
 * while the "prayer_reminders_enabled" preference is true. When the adapter reports a change, the
 * menu is rebuilt so the add item follows that preference. Adding a reminder scrolls to the new
 * last row.
 */
package com.pelreto.wlnewlifeconnect.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.adapters.PrayerRemindersAdapter;
import com.pelreto.wlnewlifeconnect.api.managers.PrayerManager;
import com.pelreto.wlnewlifeconnect.api.managers.SharedPreferenceManager;
import com.pelreto.wlnewlifeconnect.util.ThemeHelper;

public class PrayerRemindersActivity extends ControllerAwareActivity
		implements PrayerRemindersAdapter.IPrayerReminderChangeListener {
	PrayerRemindersAdapter adapter;

	ListView list;
	private static final int MENU_ADD = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.basic_list);
		setTitle(getString(R.string.prayer_reminders));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		list = (ListView) findViewById(R.id.list);
		adapter = new PrayerRemindersAdapter(this);
		// Registered before the adapter is attached, so changes made through the list reach
		// prayerReminderChanged.
		adapter.setListener(this);

		list.setAdapter(adapter);

		PrayerManager.getInstance().getPrayerReminders(this, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean ret = super.onCreateOptionsMenu(menu);

		// Only enable add when prayer reminders are enabled
		if (SharedPreferenceManager.getBoolean(this,
				"prayer_reminders_enabled", false)) {
			Drawable addButton = getResources().getDrawable(
					R.drawable.schedule_add);
			if (ThemeHelper.isWhiteLabel()) {
				ThemeHelper.colorDrawable(this, addButton,
						R.color.primary_text);
			}

			menu.add(Menu.NONE, MENU_ADD, 1,
					getResources().getString(R.string.add_time))
					.setIcon(addButton)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		boolean handled = true;

		switch (item.getItemId()) {
		case MENU_ADD:
			adapter.addReminder(this);
			// The new reminder is expected as the last row, so the list scrolls to index count −
			// 1.
			list.setSelection(adapter.getCount() - 1);
			break;
		case android.R.id.home:
			// There is no break here, so Home also falls into the default branch, and the base
			// class's result decides what is returned.
			finish();
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	public void prayerReminderChanged(Boolean isActive) {
		// Rebuilds the menu, so onCreateOptionsMenu reads the preference again and shows or hides
		// the add item. The isActive argument is not consulted.
		invalidateOptionsMenu();
	}
}
