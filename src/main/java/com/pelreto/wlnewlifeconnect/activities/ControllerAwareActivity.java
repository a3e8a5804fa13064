package com.pelreto.wlnewlifeconnect.activities;

import android.os.Bundle;

import com.actionbarsherlock.view.Window;

/**
 * Base of the screens that can show the action bar's indeterminate progress spinner while they
 * wait for the server.
 */
public class ControllerAwareActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before any subclass sets its content view. The long constant picks
        // ActionBarSherlock's requestWindowFeature, not the framework's.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
    }

    public void showProgress(boolean spinning) {
        setSupportProgressBarIndeterminateVisibility(spinning);
    }
}
