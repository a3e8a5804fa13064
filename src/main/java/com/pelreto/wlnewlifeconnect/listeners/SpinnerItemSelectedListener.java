package com.pelreto.wlnewlifeconnect.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelreto.wlnewlifeconnect.util.Keys;

/**
 * Saves each spinner's selection to shared preferences under the spinner's resource entry name and
 * clears the error on its paired error TextView. The first numSpinners callbacks are not saved.
 */
public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {

    private Activity activity;
    private String spinnerNamePrefix;
    private String errorTextNamePrefix;
    /**
     * Number of initial callbacks to skip; it must match how many spinners share this listener, or
     * a user selection is lost or a setup value is saved.
     */
    private int numSpinners;
    private int onItemSelectedCalled;

    SharedPreferences.Editor editor;


    public SpinnerItemSelectedListener(Activity activity,
                                       String spinnerNamePrefix,
                                       String errorTextNamePrefix,
                                       int numSpinners) {
        this.activity = activity;
        this.spinnerNamePrefix = spinnerNamePrefix;
        this.errorTextNamePrefix = errorTextNamePrefix;
        this.numSpinners = numSpinners;
        onItemSelectedCalled = 0;

        SharedPreferences prefs = activity.getSharedPreferences(Keys.FILE, Context.MODE_PRIVATE);
        this.editor = prefs.edit();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        boolean fullyInitialized = false;

        // Once the counter reaches numSpinners it stays there, so every later call is treated as a
        // user selection.
        if(onItemSelectedCalled < numSpinners){
            // The first numSpinners calls happen while the spinners are being set up, not from a user selection,
            // so they are ignored here
            onItemSelectedCalled++;
        }
        else {
            fullyInitialized = true;
        }

        Resources resources = this.activity.getResources();
        String spinnerName = resources.getResourceEntryName(parent.getId());
        if(fullyInitialized) {
            String selectedItem = parent.getSelectedItem().toString();
            // Save the setting value in the shared preferences
            editor.putString(spinnerName, selectedItem).commit();
        }
        // Get the spinner number from the spinner name
        String spinnerNumber = spinnerName.replace(this.spinnerNamePrefix, "");
        // Example: with prefix "spinner", "spinner2" yields "2", and an error prefix "text" gives
        // the id name "text2Error".
        String errorTextId = this.errorTextNamePrefix + spinnerNumber + "Error";
        // Get the ID of the text view that shows the error message for the currently selected spinner
        int resId = resources.getIdentifier(errorTextId, "id", this.activity.getPackageName());
        // If no view has that id name, findViewById returns null and the next line throws.
        TextView textSpinnerError = (TextView) this.activity.findViewById(resId);
        // Remove the error from the error text view
        textSpinnerError.setError(null);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
