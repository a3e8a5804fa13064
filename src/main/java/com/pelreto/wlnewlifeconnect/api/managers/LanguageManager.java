package com.pelreto.wlnewlifeconnect.api.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.pelreto.wlnewlifeconnect.R;
import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.service.Languages;
import com.pelreto.wlnewlifeconnect.model.Language;
import com.pelreto.wlnewlifeconnect.util.LanguageHelper;

import java.util.List;
import java.util.Locale;

import retrofit.Callback;

/**
 * Keeps the preferred language in preferences, applies a language to the app's resources and
 * default locale, and fetches the languages the server offers.
 */
public class LanguageManager {

    public static final String PREFERRED_LANGUAGE = "preferred_language";

    private static LanguageManager mInstance;
    private Languages languagesServices;
    private Context applicationContext;

    /**
     * Lazily creates the single instance; the rest adapter must already be set up.
     */
    public static LanguageManager getInstance() {
        if (mInstance == null)
            mInstance = new LanguageManager();

        return mInstance;
    }

    private LanguageManager() {
        languagesServices = PelreToApi.getInstance().getRestAdapter().create(Languages.class);
    }

    public void setApplicationContext(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Reads the preference through the context given to setApplicationContext.
     */
    public String getPreferredLanguage() {
        return getPreferredLanguage(applicationContext);
    }

    public void getAvailableLanguages(Callback<List<Language>> callback, Context context) {
        languagesServices.listLanguages(callback);
    }

    /**
     * Null until a language has been applied with setLanguageResourceConfiguration.
     */
    public static String getPreferredLanguage(Context context) {
        return SharedPreferenceManager.getStringPreference(context, PREFERRED_LANGUAGE, null);
    }

    /**
     * Makes the code the default locale and the locale of the context's resources, and stores it
     * as the preferred language. A code such as "zh-CN" keeps its region.
     */
    public static void setLanguageResourceConfiguration(String languageCode, Context context) {
        String[] parts = languageCode.split("[-_]");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(languageCode);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());

        SharedPreferenceManager.saveString(context, PREFERRED_LANGUAGE, languageCode);
    }

    /**
     * True when the app has a language pack, an entry of R.array.language_code_array, for the
     * code; regions are ignored.
     */
    public static boolean isLanguagePackAvailable(String languageCode, Context context) {
        for (String packCode : context.getResources().getStringArray(R.array.language_code_array)) {
            if (LanguageHelper.compareCodes(languageCode, packCode))
                return true;
        }
        return false;
    }

    public static boolean isLocalLanguageAvailable(String[] languageCodes) {
        for (String code : languageCodes) {
            if (LanguageHelper.compareCodes(getLocalLanguage(), code))
                return true;
        }
        return false;
    }

    public static boolean isLocalLanguageAvailable(List<Language> languages) {
        for (Language language : languages) {
            if (LanguageHelper.compareCodes(getLocalLanguage(), language.getCode()))
                return true;
        }
        return false;
    }

    /**
     * The language of the default locale: the device's, or the one last applied.
     */
    public static String getLocalLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
