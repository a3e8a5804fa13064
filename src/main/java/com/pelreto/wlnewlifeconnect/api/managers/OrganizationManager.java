/*
 * Loads organization data from the Organizations rest service and keeps a local copy of an
 * organization's custom navigation links. getOrganizationCustomLinks fetches the links, stores
 * them as JSON in shared preferences under MENU_CUSTOM_LINKS and then hands them on.
 * getOrganizationCustomLinksFromArchive reads that copy back, so it only has data after a
 * successful fetch. The organization lookups send an auth token only when UserManager has a user
 * and pass null otherwise. The instance is created on the first getInstance call.
 */
package com.pelreto.wlnewlifeconnect.api.managers;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelreto.wlnewlifeconnect.api.PelreToApi;
import com.pelreto.wlnewlifeconnect.api.service.Organizations;
import com.pelreto.wlnewlifeconnect.model.NavigationDrawerItem;
import com.pelreto.wlnewlifeconnect.model.Organization;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrganizationManager {

    public static final String MENU_CUSTOM_LINKS = "menu_custom_links";


    private static OrganizationManager mInstance;
    private Organizations organizationsServices = PelreToApi.getInstance().getRestAdapter().create(Organizations.class);

    public static OrganizationManager getInstance() {
        if (mInstance == null) {
            mInstance = new OrganizationManager();
        }

        return mInstance;
    }

    private OrganizationManager() {
    }

    public void getOrganizationCustomLinks(final Context context, String orgId, final Callback<List<NavigationDrawerItem>> onCallback) {
        organizationsServices.getOrganizationCustomLinks(UserManager.getInstance().getAuthToken(), orgId,
                new Callback<List<NavigationDrawerItem>>() {
                    @Override
                    public void success(List<NavigationDrawerItem> navigationDrawerItems, Response response) {
                        // The whole list is serialized and overwrites any earlier cache before the
                        // caller's callback runs; a null list is written by Gson as the text null
                        // and reads back as null.
                        Gson gson = new Gson();
                        String jsonCache = gson.toJson(navigationDrawerItems);
                        SharedPreferenceManager.saveString(context, MENU_CUSTOM_LINKS, jsonCache);

                        // onCallback may be null, in which case the fetch only refreshes the
                        // cache.
                        if (onCallback != null) {
                            onCallback.success(navigationDrawerItems, response);
                        }
                    }

                    // On failure the cached links are left as they were.
                    @Override
                    public void failure(RetrofitError error) {
                        if (onCallback != null) {
                            onCallback.failure(error);
                        }
                    }
                });
    }

    /**
     * Returns null when nothing was ever saved; otherwise it returns a list rebuilt from the
     * stored JSON, holding the items of the last successful fetch.
     */
    public List<NavigationDrawerItem> getOrganizationCustomLinksFromArchive(Context context) {
        List<NavigationDrawerItem> navigationDrawerItems = null;
        String customLinksHistoryRaw = SharedPreferenceManager.getStringPreference(context, MENU_CUSTOM_LINKS, null);
        if (customLinksHistoryRaw != null) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // NavigationDrawerItem objects rather than generic maps.
            Type customLinksType = new TypeToken<ArrayList<NavigationDrawerItem>>() {
            }.getType();
            navigationDrawerItems = new Gson().fromJson(customLinksHistoryRaw, customLinksType);
        }
        return navigationDrawerItems;
    }

    /**
     * Note the argument order: the service takes the language code before the organization id.
     */
    public void getOrganizationById(String organizationId, String languageCode, Callback<Organization> callback) {
        String authToken = null;
        if (UserManager.getInstance().hasUser()) {
            authToken = UserManager.getInstance().getAuthToken();
        }

        organizationsServices.getOrganizationById(authToken, languageCode, organizationId, callback);
    }

    /**
     * Uses LanguageManager's preferred language rather than a code supplied by the caller, unlike
     * getOrganizationById.
     */
    public void getOrganizations(Callback<List<Organization>> callback) {
        String authToken = null;
        if (UserManager.getInstance().hasUser()) {
            authToken = UserManager.getInstance().getAuthToken();
        }
        organizationsServices.getOrganizations(authToken, LanguageManager.getInstance().getPreferredLanguage(), callback);
    }
}
