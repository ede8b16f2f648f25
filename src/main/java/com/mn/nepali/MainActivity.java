/*
 * Builds the Retrofit client for R.string.base_url, stores it in the static apiService, then runs
 * up to two chained asynchronous requests. With no saved user id, it first asks the server for one
 * keyed by the device's ANDROID_ID, and it fetches settings whether that request succeeds or
 * fails. With an id already saved, it fetches settings at once. The settings request sends the
 * user id and the current open count. A non-null settings body goes to Util.saveSetting; a null
 * body or a failed call goes to Util.updateAppOpenCount. onCreate returns before either request
 * finishes.
 */
package com.mn.nepali;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.mn.nepali.model.Setting;
import com.mn.nepali.services.ApiService;
import com.mn.nepali.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's start: builds the ApiService, makes sure a user id is saved, then saves the server's
 * settings, counting the open either way.
 */
public class MainActivity extends Activity {
    /**
     * Replaced by every onCreate and null until the first one runs; the tests read the client from
     * here.
     */
    public static ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scalars first, so that the String calls take the body as plain text.
        apiService = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
        // Util.getUserId gives an empty string, not null, until an id is saved, so this check is
        // true only before the first id is stored.
        if (Util.getUserId(this).isEmpty()) {
            // The server returns the same id for the same device id, so a repeated first launch on
            // one device gets the same user.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            apiService.getUserId(deviceId).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Util.saveUserId(MainActivity.this, response.body());
                    // Settings are requested only after the id is saved, so this request carries
                    // the new id.
                    getSettings();
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    // Settings are still fetched on failure, with the empty id, so the open is
                    // counted anyway.
                    getSettings();
                }
            });
        } else {
            getSettings();
        }
    }

    private void getSettings() {
        // The count sent is the value read before this launch updates it.
        apiService.getSettings(Util.getUserId(this), Util.getAppOpenCount(this)).enqueue(new Callback<Setting>() {
            @Override
            public void onResponse(Call<Setting> call, Response<Setting> response) {
                if (response.body() != null)
                    Util.saveSetting(MainActivity.this, response.body());
                else
                    Util.updateAppOpenCount(MainActivity.this);
            }

            @Override
            public void onFailure(Call<Setting> call, Throwable t) {
                Util.updateAppOpenCount(MainActivity.this);
            }
        });
    }
}
