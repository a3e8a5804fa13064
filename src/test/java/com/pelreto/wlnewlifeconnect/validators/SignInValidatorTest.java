package com.pelreto.wlnewlifeconnect.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.pelreto.wlnewlifeconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private EditText field(String text) {
        EditText editText = new EditText(context);
        editText.setText(text);
        return editText;
    }

    @Test
    public void emailMustBeAnAddress() {
        EditText bad = field("someone@");
        assertFalse(SignInValidator.isValidEmail(context, bad));
        assertEquals(context.getString(R.string.error_email), bad.getError().toString());

        EditText good = field("someone@example.org");
        good.setError("old");
        assertTrue(SignInValidator.isValidEmail(context, good));
        assertNull(good.getError());
    }

    @Test
    public void passwordNeedsSixCharacters() {
        EditText shortOne = field("12345");
        assertFalse(SignInValidator.isValidPassword(context, shortOne));
        assertEquals(context.getString(R.string.error_password), shortOne.getError().toString());
        assertTrue(SignInValidator.isValidPassword(context, field("123456")));
    }
}
