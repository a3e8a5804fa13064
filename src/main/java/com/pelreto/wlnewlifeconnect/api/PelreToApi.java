/*
 * Holds one process-wide Retrofit RestAdapter that init configures. It uses an OkHttp client with
 * a response cache in the app cache directory and a Gson converter that has custom adapters for
 * LocalTime and Date. getInstance returns null until init has run, and each init call replaces the
 * instance.
 */
package com.pelreto.wlnewlifeconnect.api;

import android.app.Application;
import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelreto.wlnewlifeconnect.api.serializers.LocalTimeSerializer;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.Date;

import org.joda.time.LocalTime;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class PelreToApi {

    /**
     * Set only by init.
     */
    private static PelreToApi API;

    private RestAdapter mRestAdapter;
    
    public static PelreToApi getInstance() {
        return API;
    }
    
    public static void init(Application application, long cacheSize, String endpoint) {
        API = new PelreToApi(application, cacheSize, endpoint);
    }

    private PelreToApi(Application application, long cacheSize, String endpoint) {
        final OkHttpClient client = initOkHttpClient(application, cacheSize);
        final Gson gson = new GsonBuilder()
                .registerTypeAdapter(LocalTime.class, new LocalTimeSerializer())
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .registerTypeAdapter(Date.class, new DateAdapter())
                .create();

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(gson))
                .setEndpoint(endpoint);

        mRestAdapter = builder.build();
    }

    /**
     * If the Cache constructor throws, the stack trace is printed and cache stays null, and that
     * null is still passed to setCache.
     */
    private OkHttpClient initOkHttpClient(Context context, long cacheSize) {
        final OkHttpClient okHttpClient = new OkHttpClient();

        Cache cache = null;
        try {
            cache = new Cache(context.getCacheDir(), cacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }


        okHttpClient.setCache(cache);
        return okHttpClient;
    }

    public RestAdapter getRestAdapter() {
        return mRestAdapter;
    }
}
