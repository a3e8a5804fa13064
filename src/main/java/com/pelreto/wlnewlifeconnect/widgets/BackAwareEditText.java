package com.pelreto.wlnewlifeconnect.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * An EditText that tells its listener when Back is released while it has focus, before the soft
 * keyboard handles the key. The key itself is not consumed, so the activity may see it too.
 */
public class BackAwareEditText extends EditText {

    public interface BackPressedInEditListener {
        void onBackPressedInEdit(EditText whoCaughtIt);
    }

    private BackPressedInEditListener backPressedInEditListener;

    public BackAwareEditText(Context context) {
        super(context);
    }

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnBackPressedInEditListener(BackPressedInEditListener listener) {
        backPressedInEditListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, @NonNull KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && backPressedInEditListener != null) {
            backPressedInEditListener.onBackPressedInEdit(this);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
