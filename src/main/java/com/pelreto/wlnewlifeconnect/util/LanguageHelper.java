/*
 * Decides whether a locale's language is written right to left by looking it up in a fixed set of
 * language codes. It also normalizes language codes: a two-letter form for comparison, and an
 * expanded form given to Language objects built from string resources named after each code.
 */
package com.pelreto.wlnewlifeconnect.util;

import android.content.Context;
import android.os.Build;

import com.pelreto.wlnewlifeconnect.model.Language;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LanguageHelper {
    private static final Set<String> RTL;

    static {
        final Set<String> lang = new HashSet<String>();
        lang.add("ar");// Arabic
        lang.add("dv");// Divehi
        lang.add("fa");// Persian
        lang.add("ha");// Hausa
        lang.add("he");// Hebrew
        lang.add("iw");// Hebrew (old code)
        lang.add("ji");// Yiddish (old code)
        lang.add("ps");// Pashto, Pushto
        lang.add("ur");// Urdu
        lang.add("yi");// Yiddish
        RTL = Collections.unmodifiableSet(lang);
    }

    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    public static boolean isRTL(final Locale locale) {
        // Java's Locale reports some languages under legacy codes such as iw and ji, which is why
        // the set holds both forms.
        return RTL.contains(locale.getLanguage());
    }

    public static boolean supportsRTL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

     /**
      * Example: "in" becomes "id", "zh-CN" becomes "zh", and "en" is unchanged; a null code throws
      * NullPointerException.
      */
     public static String getFormattedLocaleCode( String code ) {
         if( code.equals( "in" ) ){
             code = "id";
         }
         else if (code.length() > 2) {
             code = code.substring(0,2);
         }
         return code;
    }

    /**
     * Example: "zh" or "ZH" becomes "zh-CN" and "in" becomes "id"; other codes, such as "zh-TW",
     * are unchanged.
     */
    public static String getExpandedLocaleCode( String code ) {
        if( code.equals( "in" ) ){
            code = "id";
        }
        else if( code.toLowerCase().equals("zh") ){
            code = "zh-CN";
        }
        return code;
    }

    /**
     * Compares only the two-letter forms, so "zh-CN" and "zh-TW" count as equal.
     */
    public static boolean compareCodes( String code1, String code2 ) {
        return getFormattedLocaleCode(code1).equals(getFormattedLocaleCode(code2));
    }

    public static Language languageForCode( String code, Context context ){

        // The resource is looked up by the raw code while the Language gets the expanded code;
        // with no string of that name getIdentifier returns 0 and getString throws.
        int resourceID = context.getResources().getIdentifier(code, "string", context.getPackageName());
        String display = context.getString( resourceID );
        return new Language(getExpandedLocaleCode(code), display);
    }
}
