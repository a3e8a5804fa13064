/*
 * A text field for editing a note that ends the edit when Back is pressed, before the soft
 * keyboard gets the key.
 */
package com.pelreto.wlnewlifeconnect.fragments;

import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.EditText;

class TwitchyEditText extends EditText {
    /**
     * Set on the first Back and never cleared, so later Back presses are swallowed without calling
     * finishNoteEdit again.
     */
    boolean firedDismiss = false;
    ContentFragment owner;

    public TwitchyEditText(ContentFragment owner) {
        super(owner.getSherlockActivity());
        this.owner = owner;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        // Back closes the note editor once, before the IME handles it
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!firedDismiss) {
                firedDismiss = true;
                owner.finishNoteEdit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
